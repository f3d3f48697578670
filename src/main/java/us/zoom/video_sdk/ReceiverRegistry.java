/*
 * Wraps Context.registerReceiver so callers need not branch on the platform release. When
 * ZmOsUtils.isAtLeastU reports true, the export flag that Android 14 and later require is
 * supplied; older releases use the overload without a flag. Each method returns what
 * registerReceiver returns: the current sticky Intent or null.
 */
package us.zoom.video_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.libtools.utils.ZmOsUtils;

public class ReceiverRegistry {

    public static Intent registerReceiver(@NonNull Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter) {
        if (ZmOsUtils.isAtLeastU()) {
            // On these releases the receiver is always marked exported, so broadcasts from other
            // apps can reach it.
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return context.registerReceiver(receiver, filter);
        }
    }

    public static Intent registerReceiverWithExport(@NonNull Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (ZmOsUtils.isAtLeastU()) {
            // exported=false maps to RECEIVER_NOT_EXPORTED. On older releases the flag is dropped.
            int flag = exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;
            return context.registerReceiver(receiver, filter, flag);
        } else {
            return context.registerReceiver(receiver, filter);
        }
    }

    public static Intent registerReceiverPlain(@NonNull Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // Uses the overload without a flag on every release, unlike the other methods here.
        return context.registerReceiver(receiver, filter);
    }

    public static Intent registerReceiverWithPermission(@NonNull Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        if (ZmOsUtils.isAtLeastU()) {
            // Same export rule as registerReceiver, with the permission and handler passed through
            // unchanged.
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED);
        } else {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

}
