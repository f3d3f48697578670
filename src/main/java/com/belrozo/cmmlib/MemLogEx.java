/*
 * Buffers log calls in a static list until init() is called, then hands them to the native
 * memlogImpl as string arrays. Before init, memlog stores the raw arguments with their capture
 * time. After init, memlog converts the arguments and writes them at once. flushLogCache replays
 * the buffered entries, each stamped with its original time. memlog and flushLogCache are
 * synchronized on the class and share the same list, so a flush does nothing until init() has run.
 */
package com.belrozo.cmmlib;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class MemLogEx {
    /**
     * Holds calls made before init(); it is emptied only by a successful flushLogCache.
     */
    @NonNull
    private static final List<LogInfo> logs = new ArrayList<>();

    private static final String DATE_FORMAT_YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static boolean isInitialized = false;

    /**
     * Null or empty argument lists are dropped, so every cached entry has at least one element for
     * flushLogCache to prefix.
     */
    public static synchronized void memlog(String id, int module, int level, Object... message) {
        if (message == null || message.length == 0) {
            return;
        }

        if (!isInitialized) {
            logs.add(new LogInfo(id, module, level, message));
            return;
        }

        String[] msg = new String[message.length];
        for (int i = 0; i < message.length; i++) {
            msg[i] = String.valueOf(message[i]);
        }

        memlogImpl(id, module, level, msg);
    }

    public synchronized static void flushLogCache() {
        if (logs.isEmpty()) {
            return;
        }

        // Without init() the cache is kept intact, so a later flush can still send it.
        if (!isInitialized) {
            return;
        }

        DateFormat utcFormat = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD_T_HH_MM_SS_Z);
        // Times are rendered in the device's default zone with a numeric offset, for example
        // "+0100".
        utcFormat.setTimeZone(TimeZone.getDefault());
        Iterator<LogInfo> iterator = logs.iterator();
        while (iterator.hasNext()) {
            LogInfo log = iterator.next();
            String[] message = new String[log.log.length];
            for (int i = 0; i < log.log.length; i++) {
                message[i] = String.valueOf(log.log[i]);
            }
            // Uses the time the entry was captured, not the flush time, so replayed lines keep
            // their real order in time.
            String dateStr = utcFormat.format(new Date(log.ts));
            String firstMsg = message[0];
            message[0] = String.format("[%s] %s", dateStr, firstMsg);
            memlogImpl(log.id, log.logModule, log.level, message);
        }

        logs.clear();
    }

    private static native void memlogImpl(String id, int module, int level, String[] message);

    public static void init() {
        isInitialized = true;
    }

    public static void unInit() {
        isInitialized = false;
    }

    public static class LogInfo {
        long ts;

        String id;

        int logModule;

        @NonNull
        Object[] log;

        int level;

        public LogInfo(String id, int module, int level, @NonNull Object[] log) {
            this.id = id;
            this.logModule = module;
            this.log = log;
            this.level = level;
            // The time is captured when the entry is built, which is when memlog buffers it.
            ts = System.currentTimeMillis();
        }
    }
}
