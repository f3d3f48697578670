/*
 * Callback interface for activity lifecycle events plus a timeout notice; every method has an
 * empty default body, so implementers override only what they need.
 */
package us.zoom.video_sdk;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivityLifecycleCallbacks {
    /**
     * Three seconds; nothing in this interface reads it.
     */
    long TIMEOUT_MS = 3000L;


    default void onActivityCreated(@NonNull Activity activity) {
    }

    default void onActivityStarted(@NonNull Activity activity) {
    }

    default void onActivityResumed(@NonNull Activity activity) {
    }

    default void onActivityPaused(@NonNull Activity activity) {
    }

    default void onActivityDestroyed(@NonNull Activity activity) {
    }

    default void onTimeout() {
    }
}
