package com.belrozo.cmmlib;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Holds the application context for cmmlib's proxy settings.
 */
public class CmmProxySettings {
    @Nullable
    private static Context sContext;

    public static void initialize(@Nullable Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
