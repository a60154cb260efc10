/*
 * Enable settings for the three composite-code components A, B and C. Each apply method hands
 * SymbologyConfig.apply the context, the component's setting name, its id and the flag. Each
 * readDefault method returns SymbologyConfig.read for the same name.
 */
package com.quasavex.symbology.config;

import android.content.Context;

public class CompositeCodeConfig {
    private static final String A = "CDSDK_SYM_CompositeCode_ComponentAEnable";
    private static final String B = "CDSDK_SYM_CompositeCode_ComponentBEnable";
    private static final String C = "CDSDK_SYM_CompositeCode_ComponentCEnable";

    /**
     * The names A, B and C are shared with the read methods below, so apply and read address the
     * same setting for each component.
     */
    public void applyComponentA(Context context, boolean enabled) { SymbologyConfig.apply(context, A, 107, enabled); }
    public void applyComponentB(Context context, boolean enabled) { SymbologyConfig.apply(context, B, 108, enabled); }
    public void applyComponentC(Context context, boolean enabled) { SymbologyConfig.apply(context, C, 109, enabled); }
    public boolean readDefaultA(Context context) { return SymbologyConfig.read(context, A); }
    public boolean readDefaultB(Context context) { return SymbologyConfig.read(context, B); }
    public boolean readDefaultC(Context context) { return SymbologyConfig.read(context, C); }
}
