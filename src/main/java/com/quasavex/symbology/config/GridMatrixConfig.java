/*
 * Grid Matrix symbology: a SymbologyConfig given its enable-setting name and id.
 */
package com.quasavex.symbology.config;

public class GridMatrixConfig extends SymbologyConfig {
    public GridMatrixConfig() { super("CDSDK_SYM_GridMatrix_Enable", 130); }
}
