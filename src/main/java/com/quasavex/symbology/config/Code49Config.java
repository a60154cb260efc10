/*
 * Code 49 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Code49Config extends SymbologyConfig {
    public Code49Config() { super("CDSDK_SYM_Code49_Enable", 149); }
}
