/*
 * Codablock F symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class CodablockFConfig extends SymbologyConfig {
    public CodablockFConfig() { super("CDSDK_SYM_CodaBlock_Enable", 151); }
}
