/*
 * RoyalMail enable flag, stored and applied by SymbologyConfig under this key and id.
 */
package com.quasavex.symbology.config;

public class RoyalMailConfig extends SymbologyConfig {
    public RoyalMailConfig() { super("CDSDK_SYM_RoyalMail_Enable", 160); }
}
