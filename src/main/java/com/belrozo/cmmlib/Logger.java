package com.belrozo.cmmlib;

import androidx.annotation.NonNull;

import us.zoom.core.interfaces.ILogger;
import us.zoom.core.model.ZmMainboardType;

/**
 * The SDK's logger, handed to ZMLog. Levels are Android priorities; messages go to the native log
 * once {@link #startNativeLog} has turned it on.
 */
public abstract class Logger implements ILogger {
    private static Logger sInstance;

    protected boolean mUseNativeLog = false;
    @NonNull
    protected String mProcessTypeName = ZmMainboardType.zSdkApp.name();
    /**
     * -1 until {@link #setLevel} is called.
     */
    protected int mLevel = -1;
    private boolean mEnabled = false;

    @NonNull
    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new ZMLoggerImpl();
        }
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    /**
     * True turns native logging on, false turns it off.
     */
    public abstract void startNativeLog(boolean isMain);

    protected static native void writeLogImpl(int priority, @NonNull String tag, @NonNull String msg);

    protected static native void writeTSLogImpl(int priority, @NonNull String tag, @NonNull String msg);

    protected static native void writeTSPIILogImpl(int priority, @NonNull String tag, @NonNull String pii, @NonNull String msg);
}
