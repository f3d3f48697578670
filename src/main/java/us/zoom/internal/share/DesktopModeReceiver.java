/*
 * Filters for the two desktop-mode actions and, on each broadcast, calls its one listener with
 * true for enter and false for exit. Registration goes through ReceiverRegistry with a filter
 * holding just those actions, so registerReceiver must run before any change is reported.
 */
package us.zoom.internal.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.video_sdk.ReceiverRegistry;

/**
 * Tells its listener when the device enters or leaves desktop mode (a phone driving an external
 * desktop screen), which the system announces by broadcast.
 */
public class DesktopModeReceiver extends BroadcastReceiver {
    public static final String ACTION_ENTER_DESKTOP_MODE = "android.app.action.ENTER_KNOX_DESKTOP_MODE";
    public static final String ACTION_EXIT_DESKTOP_MODE = "android.app.action.EXIT_KNOX_DESKTOP_MODE";

    public interface DesktopModeListener {
        void onDesktopModeChange(boolean bDesktopMode);
    }

    @Nullable
    private DesktopModeListener mListener;

    /**
     * Replaces any earlier listener; passing null makes onReceive drop every broadcast.
     */
    public void setListener(@Nullable DesktopModeListener listener) {
        mListener = listener;
    }

    public void registerReceiver(@NonNull Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ENTER_DESKTOP_MODE);
        filter.addAction(ACTION_EXIT_DESKTOP_MODE);
        ReceiverRegistry.registerReceiver(context, this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action, or arriving while no listener is set, are ignored rather
        // than queued.
        if (mListener == null || action == null) {
            return;
        }
        // Actions other than the two constants fall through both tests and do nothing.
        if (ACTION_ENTER_DESKTOP_MODE.equals(action)) {
            mListener.onDesktopModeChange(true);
        } else if (ACTION_EXIT_DESKTOP_MODE.equals(action)) {
            mListener.onDesktopModeChange(false);
        }
    }
}
