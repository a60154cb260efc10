/*
 * Australia Post symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class AustraliaPostConfig extends SymbologyConfig {
    public AustraliaPostConfig() { super("CDSDK_SYM_AustraliaPost_Enable", 157); }
}
