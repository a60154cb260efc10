/*
 * Codabar symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class CodabarConfig extends SymbologyConfig {
    public CodabarConfig() { super("CDSDK_SYM_Codabar_Enable", 114); }
}
