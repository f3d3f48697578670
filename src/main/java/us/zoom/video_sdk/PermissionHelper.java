/*
 * Checks one runtime permission through ContextCompat, so the answer is this app's current grant
 * state; it requests nothing and shows no dialog to the user.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * True when the app holds the permission. False without a context.
     */
    public static boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
