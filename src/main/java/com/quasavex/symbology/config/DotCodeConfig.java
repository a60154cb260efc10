/*
 * DotCode symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class DotCodeConfig extends SymbologyConfig {
    public DotCodeConfig() { super("CDSDK_SYM_DotCode_Enable", 133); }
}
