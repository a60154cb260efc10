/*
 * UspsPostnet enable flag, stored and applied by SymbologyConfig under this key and id.
 */
package com.quasavex.symbology.config;

public class UspsPostnetConfig extends SymbologyConfig {
    public UspsPostnetConfig() { super("CDSDK_SYM_USPSPostnet_Enable", 153); }
}
