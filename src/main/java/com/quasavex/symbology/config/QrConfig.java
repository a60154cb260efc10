/*
 * QR enable flag via SymbologyConfig; applyModel1 stores and applies a separate Model1 flag under
 * its own key and id.
 */
package com.quasavex.symbology.config;

import android.content.Context;

public class QrConfig extends SymbologyConfig {
    public QrConfig() { super("CDSDK_SYM_QR_ENABLE", 102); }

    public void applyModel1(Context context, boolean enabled) { apply(context, "CDSDK_SYM_QR_Model1", 129, enabled); }
}
