/*
 * Pharmacode enable flag, stored and applied by SymbologyConfig under this key and id.
 */
package com.quasavex.symbology.config;

public class PharmacodeConfig extends SymbologyConfig {
    public PharmacodeConfig() { super("CDSDK_SYM_PharmaCode_Enable", 146); }
}
