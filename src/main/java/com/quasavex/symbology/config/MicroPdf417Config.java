/*
 * MicroPDF417 symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class MicroPdf417Config extends SymbologyConfig {
    public MicroPdf417Config() { super("CDSDK_SYM_MicroPDF417_Enable", 106); }
}
