/*
 * Gives SymbologyConfig the store key and decoder id for the UspsPlanet enable flag.
 */
package com.quasavex.symbology.config;

public class UspsPlanetConfig extends SymbologyConfig {
    public UspsPlanetConfig() { super("CDSDK_SYM_USPSPlanet_Enable", 154); }
}
