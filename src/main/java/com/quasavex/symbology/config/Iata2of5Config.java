/*
 * IATA 2 of 5: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Iata2of5Config extends SymbologyConfig {
    public Iata2of5Config() { super("CDSDK_SYM_Iata2Of5_Enable", 163); }
}
