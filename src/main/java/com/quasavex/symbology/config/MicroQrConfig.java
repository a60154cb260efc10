/*
 * Micro QR symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class MicroQrConfig extends SymbologyConfig {
    public MicroQrConfig() { super("CDSDK_SYM_MicroQR_Enable", 128); }
}
