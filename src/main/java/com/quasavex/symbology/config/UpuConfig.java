/*
 * UPU enable flag, stored and applied by SymbologyConfig under this key and id.
 */
package com.quasavex.symbology.config;

public class UpuConfig extends SymbologyConfig {
    public UpuConfig() { super("CDSDK_SYM_UPU_Enable", 156); }
}
