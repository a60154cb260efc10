/*
 * Korea Post symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class KoreaPostConfig extends SymbologyConfig {
    public KoreaPostConfig() { super("CDSDK_SYM_KoreaPost_Enable", 161); }
}
