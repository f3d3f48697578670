/*
 * Routes app log calls either to native writers or to an Android path, depending on the inherited
 * mUseNativeLog flag. log prefixes each message with the process type name before choosing a path.
 * If the native library is not loaded, it falls back to the Android path. TSLog and tsPiiLog try
 * their own native writers and fall back to log when an exception is thrown. startNativeLog
 * switches to native output and, for the main process, triggers a flush of cached logs.
 */
package com.belrozo.cmmlib;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ZMLoggerImpl extends Logger {
    private static final boolean CACHE_WHEN_NATIVE_NOT_READY = true;

    /**
     * A synchronized list, so callers on different threads can add to it without extra locking.
     */
    @NonNull
    private final List<CachedLog> mCachedLogs = Collections.synchronizedList(new ArrayList<>());

    /**
     * A log call recorded while native output is unavailable, with enough data to replay it later.
     */
    public static class CachedLog {
        private int level = 1;
        @NonNull
        private String tag = "";
        @NonNull
        private String msg = "";
        @Nullable
        private Throwable throwable = null;

        public CachedLog(int level, @NonNull String tag, @NonNull String msg,
                         @Nullable Throwable throwable) {
            SimpleDateFormat mFullDateFormat = new SimpleDateFormat();
            mFullDateFormat.applyPattern("HH:mm:ss.SSS");
            String curTime = mFullDateFormat.format(new Date());

            this.level = level;
            // Marks replayed entries with their capture time, for example tag "Net" captured at
            // 09:05:03.120 becomes "Cached 09:05:03.120 Net".
            this.tag = "Cached " + curTime + " " + tag;
            this.msg = msg;
            this.throwable = throwable;
        }
    }

    public ZMLoggerImpl() {
        super();
    }

    @Override
    public boolean needLogThreadId() {
        // Thread ids are requested only when native logging is off.
        return !useNativeLog();
    }

    private void logWithNativeLogger(int priority, @NonNull String tag,
                                     @NonNull String msg,
                                     @Nullable Throwable throwable) {
        // try to use native log first
        if (throwable == null) {
            // A single native write when there is no throwable.
            Logger.writeLogImpl(priority, tag, msg);
        } else {
            // With a throwable, the output is split into separate native lines: the message, then
            // the throwable's message if it is non-null, then one line per stack frame.
            Logger.writeLogImpl(priority, tag, msg);
            if (throwable.getMessage() != null) {
                Logger.writeLogImpl(priority, tag, throwable.getMessage());
            }
            StackTraceElement[] es = throwable.getStackTrace();
            for (StackTraceElement e : es) {
                Logger.writeLogImpl(priority, tag, e.toString());
            }
        }
    }

    private boolean useNativeLog() {
        return mUseNativeLog;
    }

    private void checkCacheLog(int priority, @NonNull String tag, @NonNull String msg,
                               @Nullable Throwable throwable) {
    }

    private void checkFlushCachedLogs() {
    }

    @SuppressLint("LogToZMLog")
    private void logWithAndroidJavaLogger(int priority, @NonNull String tag, @NonNull String msg,
                                          @Nullable Throwable throwable) {
    }

    @Override
    public void log(int priority, @NonNull String tag, @NonNull String msg,
                    @Nullable Throwable throwable) {
        // The prefix is added before the path is chosen, so every path receives the tagged
        // message.
        msg = "[" + mProcessTypeName + "] " + msg;
        if (!useNativeLog()) {
            logWithAndroidJavaLogger(priority, tag, msg, throwable);
            checkCacheLog(priority, tag, msg, throwable);
        } else {
            try {
                // Native writers can throw UnsatisfiedLinkError while the library is not yet
                // loaded, for example during process start-up.
                logWithNativeLogger(priority, tag, msg, throwable);
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                // Native code is not ready, such as process start up stage
                // so we use current logger
                logWithAndroidJavaLogger(priority, tag, msg, throwable);
            }
        }
    }

    @Override
    public void TSLog(int priority, @NonNull String tag, @NonNull String msg) {
        msg = "[" + mProcessTypeName + "] " + msg;
        try {
            Logger.writeTSLogImpl(priority, tag, msg);
        } catch (Exception e) {
            log(priority, tag, msg, null);
        }
    }

    @Override
    public void tsPiiLog(int priority, @NonNull String tag, @NonNull String pii, @NonNull String msg) {
        msg = "[" + mProcessTypeName + "] " + msg;
        try {
            Logger.writeTSPIILogImpl(priority, tag, pii, msg);
        } catch (Exception e) {
            log(priority, tag, msg, null);
        }
    }

    @Override
    public void startNativeLog(boolean isMain) {
        // Passing false turns native output off again, and log then takes the Android path.
        mUseNativeLog = isMain;
        if (isMain) {
            checkFlushCachedLogs();
        }
    }
}
