/*
 * BC412 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Bc412Config extends SymbologyConfig {
    public Bc412Config() { super("CDSDK_SYM_BC412_Enable", 165); }
}
