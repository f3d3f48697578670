package us.zoom.cptshare;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Holds the application context for the share module. Set after the native libraries are loaded.
 */
public class AndroidContext {
    @Nullable
    private static Context sContext;

    public static void initialize(@Nullable Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
