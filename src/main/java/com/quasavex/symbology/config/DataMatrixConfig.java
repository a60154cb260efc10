/*
 * Data Matrix symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class DataMatrixConfig extends SymbologyConfig {
    public DataMatrixConfig() { super("CDSDK_SYM_DataMatrix_Enable", 101); }
}
