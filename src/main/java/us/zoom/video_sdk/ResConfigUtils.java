/*
 * Keeps one process-wide cached Configuration, which callers can set explicitly or which is filled
 * lazily from a Context's resources on first read. getConfiguration and isDeskUIMode share this
 * cache. Whichever runs first fixes the value until setConfiguration replaces it.
 */
package us.zoom.video_sdk;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmExceptionDumpUtils;

public class ResConfigUtils {
    public static final String TAG = "ZmResConfigurationUtils";
    @Nullable
    public static Configuration configuration = null;

    public static void setConfiguration(@NonNull Configuration config) {
        configuration = config;
        ZMLog.d(TAG, "setConfiguration configuration=" + config.toString());
    }

    @Nullable
    public static Configuration getConfiguration(@NonNull Context context) {
        // Calls from other threads are reported through ZmExceptionDumpUtils; isDeskUIMode makes
        // no such thread check.
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new IllegalThreadStateException("getConfiguration not main thread"));
        }

        ZMLog.d(TAG, "getConfiguration configuration=" + (configuration == null ? "" : configuration.toString()));

        if (configuration == null) {
            configuration = context.getResources().getConfiguration();
        }

        return configuration;
    }

    public static boolean isDeskUIMode(@NonNull Context context) {
        if (configuration == null) {
            configuration = context.getResources().getConfiguration();
        }

        // A uiMode of 0 means undefined, so the UiModeManager is asked instead. For example,
        // uiMode 0x22 masked with UI_MODE_TYPE_MASK gives 0x02, which is UI_MODE_TYPE_DESK, so the
        // result is true.
        if (configuration != null && configuration.uiMode != 0) {
            ZMLog.d(TAG, "isDeskUIMode uiMode=" + configuration.uiMode);
            return (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
        }
        ZMLog.d(TAG, "isDeskUIMode uiMode can not read from Configuration");
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager == null) {
            return false;
        }

        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_DESK;
    }

}
