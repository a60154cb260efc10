/*
 * Aztec symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class AztecConfig extends SymbologyConfig {
    public AztecConfig() { super("CDSDK_SYM_Aztec_Enable", 103); }
}
