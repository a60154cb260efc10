/*
 * Gives SymbologyConfig the store key and decoder id for the Nec2of5 enable flag.
 */
package com.quasavex.symbology.config;

public class Nec2of5Config extends SymbologyConfig {
    public Nec2of5Config() { super("CDSDK_SYM_NEC2Of5_Enable", 162); }
}
