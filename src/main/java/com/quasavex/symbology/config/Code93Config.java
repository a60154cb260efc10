/*
 * Code 93 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Code93Config extends SymbologyConfig {
    public Code93Config() { super("CDSDK_SYM_Code93_Enable", 112); }
}
