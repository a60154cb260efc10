/*
 * Pdf417 enable flag: one store key and one decoder id, handled by SymbologyConfig.
 */
package com.quasavex.symbology.config;

public class Pdf417Config extends SymbologyConfig {
    public Pdf417Config() { super("CDSDK_SYM_PDF417_Enable", 105); }
}
