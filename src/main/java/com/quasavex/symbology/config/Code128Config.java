/*
 * Code 128 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Code128Config extends SymbologyConfig {
    public Code128Config() { super("CDSDK_SYM_Code128_Enable", 110); }
}
