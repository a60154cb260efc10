/*
 * Five GS1 DataBar decoding options, each with a private setting name and a matching apply and
 * read method. Apply passes the context, the name, a fixed id and the flag to
 * SymbologyConfig.apply. Read returns SymbologyConfig.read for the same name.
 */
package com.quasavex.symbology.config;

import android.content.Context;

public class DataBarConfig {
    /**
     * Each name serves both its apply and its read method, so changing one name changes both calls
     * for that option.
     */
    private static final String DB14 = "CDSDK_SYM_GS1DataBar14_OmniTruncatedDecoding";
    private static final String STACKED = "CDSDK_SYM_GS1DataBar14_StackedDecoding";
    private static final String LIMITED = "CDSDK_SYM_GS1DataBar14_LimitedDecoding";
    private static final String EXPANDED = "CDSDK_SYM_GS1DataBar14_ExpandedDecoding";
    private static final String EXPANDED_STACKED = "CDSDK_SYM_GS1DataBar14_ExpandedStackDecoding";

    /**
     * The ids 119 to 123 follow the same order as the names above.
     */
    public void applyDb14(Context context, boolean enabled) { SymbologyConfig.apply(context, DB14, 119, enabled); }
    public void applyStacked(Context context, boolean enabled) { SymbologyConfig.apply(context, STACKED, 120, enabled); }
    public void applyLimited(Context context, boolean enabled) { SymbologyConfig.apply(context, LIMITED, 121, enabled); }
    public void applyExpanded(Context context, boolean enabled) { SymbologyConfig.apply(context, EXPANDED, 122, enabled); }
    public void applyExpandedStacked(Context context, boolean enabled) { SymbologyConfig.apply(context, EXPANDED_STACKED, 123, enabled); }
    /**
     * Read methods take only the setting name, with no id.
     */
    public boolean readDb14Default(Context context) { return SymbologyConfig.read(context, DB14); }
    public boolean readStackedDefault(Context context) { return SymbologyConfig.read(context, STACKED); }
    public boolean readLimitedDefault(Context context) { return SymbologyConfig.read(context, LIMITED); }
    public boolean readExpandedDefault(Context context) { return SymbologyConfig.read(context, EXPANDED); }
    public boolean readExpandedStackedDefault(Context context) { return SymbologyConfig.read(context, EXPANDED_STACKED); }
}
