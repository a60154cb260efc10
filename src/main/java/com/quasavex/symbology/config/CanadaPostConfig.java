/*
 * Canada Post symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class CanadaPostConfig extends SymbologyConfig {
    public CanadaPostConfig() { super("CDSDK_SYM_CanadaPost_Enable", 164); }
}
