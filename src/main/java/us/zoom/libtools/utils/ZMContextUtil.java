/*
 * Holds one process-wide Context in a public static field that setAppContext fills and getContext
 * reads back; it stays null until a non-null context is set.
 */
package us.zoom.libtools.utils;

import android.content.Context;

import androidx.annotation.Nullable;

public class ZMContextUtil {

    /**
     * 保存的 ApplicationContext
     */
    @Nullable
    public static Context appContext;

    /**
     * 设置 context
     * @param context
     */
    public static void setAppContext(Context context) {
        if (context != null) {
            // Only the application context is stored, so passing an Activity keeps its application
            // rather than the Activity itself.
            appContext = context.getApplicationContext();
        } else {
            appContext = null;
        }
    }

    /**
     * 获取 Application context
     * @return Application Context
     */
    @Nullable
    public static Context getContext() {
        return appContext;
    }
}
