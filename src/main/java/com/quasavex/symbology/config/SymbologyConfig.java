package com.quasavex.symbology.config;

import android.content.Context;

import com.quasavex.decoder.DecoderConfig;
import com.quasavex.util.ConfigStore;

/**
 * One symbology's enable setting: the key it is stored under and the id the decoder knows it by.
 * Unless stored otherwise, a symbology is enabled.
 */
public class SymbologyConfig {
    private final String key;
    private final int id;

    protected SymbologyConfig(String key, int id) {
        this.key = key;
        this.id = id;
    }

    /** Stores and applies the default. */
    public void loadDefaults(Context context) {
        apply(context, key, id, true);
    }

    /** Applies the stored value. */
    public void applyConfig(Context context) {
        // Only the decoder is updated; an unset key reads as enabled.
        DecoderConfig.applyPerformance(id, read(context, key) ? 1 : 0);
    }

    /**
     * Both the store and the decoder get 1 for enabled and 0 for disabled.
     */
    static void apply(Context context, String key, int id, boolean enabled) {
        ConfigStore.setNumericConfig(context, key, enabled ? 1 : 0);
        DecoderConfig.applyPerformance(id, enabled ? 1 : 0);
    }

    static boolean read(Context context, String key) {
        // Only a stored 1 counts as enabled; any other number reads as disabled.
        return ConfigStore.getNumericConfig(context, key, 1) == 1;
    }
}
