/*
 * Trioptic enable flag, stored and applied by SymbologyConfig under this key and id.
 */
package com.quasavex.symbology.config;

public class TriopticConfig extends SymbologyConfig {
    public TriopticConfig() { super("CDSDK_SYM_Trioptic_Enable", 145); }
}
