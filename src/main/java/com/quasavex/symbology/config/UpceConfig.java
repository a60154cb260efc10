/*
 * Gives SymbologyConfig the store key and decoder id for the UPC-E enable flag.
 */
package com.quasavex.symbology.config;

public class UpceConfig extends SymbologyConfig {
    public UpceConfig() { super("CDSDK_SYM_UPCE_Enable", 116); }
}
