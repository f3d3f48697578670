/*
 * Routes the library's log calls through one private log method. That method filters by the
 * installed logger's enabled flag and level, formats the message, and hands it either to the
 * logger or to Android's Log.println. The public d, i, w and e overloads only fix the priority and
 * whether a Throwable is attached. The logger is a volatile static read once per call, so
 * setLogger affects later messages from any thread.
 */
package us.zoom.core.helper;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;

import us.zoom.core.interfaces.ILogger;

/**
 * The library's log front: messages go to the logger handed to {@link #setLogger}, or to
 * Android's log while none is set. Priorities are Android's ({@link Log#VERBOSE} ..
 * {@link Log#ERROR}); a message with no arguments is taken as plain text, not as a format.
 */
public class ZMLog {
    @Nullable
    private static volatile ILogger sLogger;

    public static void setLogger(@Nullable ILogger logger) {
        sLogger = logger;
    }

    public static void d(@NonNull String tag, @NonNull String msg, Object... args) {
        log(Log.DEBUG, tag, null, msg, args);
    }

    public static void d(@NonNull String tag, @Nullable Throwable t, @NonNull String msg, Object... args) {
        log(Log.DEBUG, tag, t, msg, args);
    }

    public static void i(@NonNull String tag, @NonNull String msg, Object... args) {
        log(Log.INFO, tag, null, msg, args);
    }

    public static void i(@NonNull String tag, @Nullable Throwable t, @NonNull String msg, Object... args) {
        log(Log.INFO, tag, t, msg, args);
    }

    public static void w(@NonNull String tag, @NonNull String msg, Object... args) {
        log(Log.WARN, tag, null, msg, args);
    }

    public static void w(@NonNull String tag, @Nullable Throwable t, @NonNull String msg, Object... args) {
        log(Log.WARN, tag, t, msg, args);
    }

    public static void e(@NonNull String tag, @NonNull String msg, Object... args) {
        log(Log.ERROR, tag, null, msg, args);
    }

    public static void e(@NonNull String tag, @Nullable Throwable t, @NonNull String msg, Object... args) {
        log(Log.ERROR, tag, t, msg, args);
    }

    @NonNull
    public static String getStackTraceString(@Nullable Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static void log(int priority, @Nullable String tag, @Nullable Throwable t, @Nullable String msg, Object... args) {
        ILogger logger = sLogger;
        // With a logger installed, messages below its level are dropped before any formatting. For
        // example, a level of WARN (5) drops DEBUG (3). With no logger, nothing is filtered.
        if (logger != null && (!logger.isEnabled() || priority < logger.getLevel())) {
            return;
        }
        // Formatting comes after the filter, so dropped messages never pay for String.format.
        String text = format(msg, args);
        String safeTag = tag == null ? "" : tag;
        if (logger != null) {
            logger.log(priority, safeTag, text, t);
        } else if (t != null) {
            // Log.println takes no Throwable, so the stack trace is appended to the text after a
            // newline.
            Log.println(priority, safeTag, text + '\n' + getStackTraceString(t));
        } else {
            Log.println(priority, safeTag, text);
        }
    }

    @NonNull
    private static String format(@Nullable String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        // With no arguments, msg is used verbatim, so a literal '%' in plain text is never parsed
        // as a format specifier.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
