/*
 * UspsIntelligentMail enable flag: SymbologyConfig stores it under this key and applies it by id.
 */
package com.quasavex.symbology.config;

public class UspsIntelligentMailConfig extends SymbologyConfig {
    public UspsIntelligentMailConfig() { super("CDSDK_SYM_USPSIntelligentMail_Enable", 155); }
}
