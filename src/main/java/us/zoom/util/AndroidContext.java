package us.zoom.util;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Holds the application context for the start-up helpers. Set once when the SDK is created,
 * before any native library is loaded.
 */
public class AndroidContext {
    @Nullable
    private static Context sContext;

    public static void initialize(@Nullable Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
