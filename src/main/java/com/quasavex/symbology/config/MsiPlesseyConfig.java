/*
 * MSI Plessey symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class MsiPlesseyConfig extends SymbologyConfig {
    public MsiPlesseyConfig() { super("CDSDK_SYM_MSIPlessey_Enable", 143); }
}
