/*
 * Matrix 2 of 5: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class Matrix2of5Config extends SymbologyConfig {
    public Matrix2of5Config() { super("CDSDK_SYM_Matrix2Of5_Enable", 147); }
}
