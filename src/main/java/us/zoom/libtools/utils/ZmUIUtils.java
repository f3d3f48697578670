package us.zoom.libtools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;

public class ZmUIUtils {
    private static final String TAG = "ZmUIUtils";

    /**
     * Opens the URL in the app that handles it. False without a context or URL, or when no app
     * can open it.
     */
    public static boolean openURL(@Nullable Context context, @Nullable String url) {
        if (context == null || ZmStringUtils.isEmptyOrNull(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "openURL failed");
            return false;
        }
    }
}
