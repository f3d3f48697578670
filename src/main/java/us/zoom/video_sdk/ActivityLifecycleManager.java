package us.zoom.video_sdk;

import android.app.Activity;

import androidx.annotation.NonNull;

import us.zoom.core.helper.ZMLog;

/**
 * Told when an activity of the app has handed the UI on, e.g. after it started another one.
 */
public class ActivityLifecycleManager {
    public static final String TAG = "ActivityLifecycleManager";

    public static final class Holder {
        public static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    @NonNull
    public static ActivityLifecycleManager getInstance() {
        return Holder.INSTANCE;
    }

    public void onUiActivityIdle(@NonNull Activity activity) {
        ZMLog.d(TAG, "onUiActivityIdle activity=%s", activity.getClass().getName());
    }
}
