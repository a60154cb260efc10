/*
 * Han Xin symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class HanXinConfig extends SymbologyConfig {
    public HanXinConfig() { super("CDSDK_SYM_HanXin_Enable", 127); }
}
