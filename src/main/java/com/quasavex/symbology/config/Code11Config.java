/*
 * Code 11 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Code11Config extends SymbologyConfig {
    public Code11Config() { super("CDSDK_SYM_Code11_Enable", 140); }
}
