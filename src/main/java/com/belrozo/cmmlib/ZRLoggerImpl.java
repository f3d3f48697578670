/*
 * Logs through native writers once startNativeLog(true) has been called. Before that, it keeps a
 * text record of every message in a static buffer and sends only warnings and errors to Android's
 * Log. On the first native log after the switch, the whole buffer is written as one debug entry
 * and then cleared. The timestamped and PII variants do nothing.
 */
package com.belrozo.cmmlib;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZRLoggerImpl extends Logger {

    public ZRLoggerImpl() {
        super();
    }

    private static final String TAG = "Logger";

    private boolean useNativeLog() {
        return mUseNativeLog;
    }

    private void logWithNativeLogger(int priority, String tag, String msg, Throwable throwable) {
        // try to use native log first
        if (throwable == null) {
            Logger.writeLogImpl(priority, tag, msg);
        } else {
            // With a throwable, output is one line for the message, one for the throwable's
            // non-null message, and one per stack frame.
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

    @SuppressLint("LogToZMLog")
    private void logWithAndroidJavaLogger(int priority, String tag, String msg, Throwable throwable) {
        // Log.wtf receives only WARN and ERROR; lower priorities are kept only in the buffer.
        if (priority == Log.WARN || priority == Log.ERROR) {
            Log.wtf(tag, msg, throwable);
        }
    }

    @Override
    public boolean needLogThreadId() {
        return !useNativeLog();
    }

    @Override
    public int getLevel() {
        // A level of -1 means unset and maps to VERBOSE, so everything is logged.
        return mLevel == -1 ? Log.VERBOSE : mLevel;
    }

    // Buffers messages logged before the native logger is ready
    private static StringBuffer stringBuffer = new StringBuffer(TAG).append("\n");

    @Override
    public void log(int priority, @NonNull String tag, @NonNull String msg,
                    @Nullable Throwable throwable) {
        if (!useNativeLog()) {
            // For example, tag "Net" and msg "up" add the line "Net---up\n".
            stringBuffer.append(tag).append("---").append(msg).append("\n");
            logWithAndroidJavaLogger(priority, tag, msg, throwable);
        } else {
            try {
                // The buffer starts with the "Logger" header, so the first native call always
                // flushes it once. An empty buffer is skipped after that.
                if (stringBuffer.length() > 0) {
                    logWithNativeLogger(Log.DEBUG, TAG, stringBuffer.toString(), null);
                    // It is cleared only after a successful write; if the write throws
                    // UnsatisfiedLinkError, the buffer is kept for the next attempt.
                    stringBuffer.setLength(0);
                }
                logWithNativeLogger(priority, tag, msg, throwable);
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                // Only the current message falls back here; the buffer is kept.
                logWithAndroidJavaLogger(priority, tag, msg, throwable);
            }
        }
    }

    @Override
    public void TSLog(int priority, @NonNull String tag, @NonNull String msg) {
        //no op
    }

    @Override
    public void tsPiiLog(int priority, @NonNull String tag, @NonNull String pii, @NonNull String msg) {
        //no op
    }

    @Override
    public void startNativeLog(boolean isMain) {
        mUseNativeLog = isMain;
    }
}
