/*
 * Code 32 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Code32Config extends SymbologyConfig {
    public Code32Config() { super("CDSDK_SYM_Code32_Enable", 141); }
}
