/*
 * EAN-8 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Ean8Config extends SymbologyConfig {
    public Ean8Config() { super("CDSDK_SYM_EAN8_Enable", 118); }
}
