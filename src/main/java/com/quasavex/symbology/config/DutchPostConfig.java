/*
 * Dutch Post symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class DutchPostConfig extends SymbologyConfig {
    public DutchPostConfig() { super("CDSDK_SYM_DutchPost_Enable", 158); }
}
