package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;

/**
 * Error log of the ZMDB code: lines go to the logger handed to {@link #setLogger}, or to ZMLog
 * while none is set.
 */
public class ZmdbLog {
    private static final ZmdbLog sInstance = new ZmdbLog();
    @Nullable
    private volatile ZmdbLogger mLogger;

    @NonNull
    public static ZmdbLog getInstance() {
        return sInstance;
    }

    public void setLogger(@Nullable ZmdbLogger logger) {
        mLogger = logger;
    }

    public void error(@NonNull String tag, @NonNull String msg) {
        ZmdbLogger logger = mLogger;
        if (logger != null) {
            logger.error(tag, msg);
        } else {
            ZMLog.e(tag, msg);
        }
    }
}
