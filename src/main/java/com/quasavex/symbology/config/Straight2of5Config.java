/*
 * Straight2of5 enable flag: SymbologyConfig stores it under this key and applies it by id.
 */
package com.quasavex.symbology.config;

public class Straight2of5Config extends SymbologyConfig {
    public Straight2of5Config() { super("CDSDK_SYM_Straight2Of5_Enable", 148); }
}
