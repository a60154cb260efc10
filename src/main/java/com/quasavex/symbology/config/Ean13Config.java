/*
 * EAN-13 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Ean13Config extends SymbologyConfig {
    public Ean13Config() { super("CDSDK_SYM_EAN13_Enable", 117); }
}
