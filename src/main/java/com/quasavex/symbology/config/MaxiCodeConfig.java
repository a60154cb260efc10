/*
 * MaxiCode symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class MaxiCodeConfig extends SymbologyConfig {
    public MaxiCodeConfig() { super("CDSDK_SYM_MaxiCode_Enable", 104); }
}
