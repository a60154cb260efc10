/*
 * Hong Kong 2 of 5: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class HongKong2of5Config extends SymbologyConfig {
    public HongKong2of5Config() { super("CDSDK_SYM_HongKong2Of5_Enable", 152); }
}
