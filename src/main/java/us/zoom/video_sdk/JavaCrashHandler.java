/*
 * Wraps an earlier uncaught-exception handler: the crash is logged first, then the same thread and
 * throwable are passed on, so whatever the earlier handler did still happens.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "JavaCrashHandler";
    @Nullable
    private final Thread.UncaughtExceptionHandler mPrevious;

    public JavaCrashHandler(@Nullable Thread.UncaughtExceptionHandler previous) {
        mPrevious = previous;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        ZMLog.e(TAG, e, "uncaught exception in thread %s", t.getName());
        // With no earlier handler, the exception goes no further than the log.
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
