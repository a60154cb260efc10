/*
 * Japan Post symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class JapanPostConfig extends SymbologyConfig {
    public JapanPostConfig() { super("CDSDK_SYM_JapanPost_Enable", 159); }
}
