/*
 * Code 39 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Code39Config extends SymbologyConfig {
    public Code39Config() { super("CDSDK_SYM_Code39_Enable", 111); }
}
