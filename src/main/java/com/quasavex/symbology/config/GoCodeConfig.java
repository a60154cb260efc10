/*
 * GoCode symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class GoCodeConfig extends SymbologyConfig {
    public GoCodeConfig() { super("CDSDK_SYM_GoCode_Enable", 100); }
}
