/*
 * Plessey enable flag: SymbologyConfig stores it under this key and applies it by id.
 */
package com.quasavex.symbology.config;

public class PlesseyConfig extends SymbologyConfig {
    public PlesseyConfig() { super("CDSDK_SYM_Plessey_Enable", 142); }
}
