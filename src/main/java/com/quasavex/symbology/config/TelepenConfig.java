/*
 * Gives SymbologyConfig the store key and decoder id for the Telepen enable flag.
 */
package com.quasavex.symbology.config;

public class TelepenConfig extends SymbologyConfig {
    public TelepenConfig() { super("CDSDK_SYM_Telepen_Enable", 144); }
}
