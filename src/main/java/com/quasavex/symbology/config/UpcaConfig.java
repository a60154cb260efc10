/*
 * UPC-A enable flag: SymbologyConfig stores it under this key and applies it by id.
 */
package com.quasavex.symbology.config;

public class UpcaConfig extends SymbologyConfig {
    public UpcaConfig() { super("CDSDK_SYM_UPCA_Enable", 115); }
}
