/*
 * Defines the logging contract: ordered level constants, queries for whether logging is on, its
 * current level and whether thread ids are needed, and three entry points taking a level, tag or
 * id, and a message.
 */
package us.zoom.core.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ILogger {

    int LEVEL_VERBOSE = 0;
    int LEVEL_DEBUG = 1;
    int LEVEL_INFO = 2;
    int LEVEL_WARN = 3;
    int LEVEL_ERROR = 4;
    int LEVEL_FATAL = 5;
    int LEVEL_OFF = 6;

    boolean isEnabled();
    int getLevel();
    boolean needLogThreadId();

    void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
    void TSLog(int level, @NonNull String AndroidId, @NonNull String message);
    void tsPiiLog(int tsLevel, @NonNull String tag, @NonNull String message, @NonNull String piiLabel);
}
