package com.belrozo.cmmlib;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Holds the application context for the cmmlib property store.
 */
public class AppContext {
    @Nullable
    private static Context sContext;

    public static void initialize(@Nullable Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    @Nullable
    static Context getContext() {
        return sContext;
    }
}
