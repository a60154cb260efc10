/*
 * Interleaved 2 of 5: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Interleaved2of5Config extends SymbologyConfig {
    public Interleaved2of5Config() { super("CDSDK_SYM_Interleaved2Of5_Enable", 113); }
}
