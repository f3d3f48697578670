/*
 * Wraps native key-value property reads and writes for boolean, long and string values behind a
 * main-thread check and a readiness flag. Every public query and setter first checks the calling
 * thread, then the ready flag that setReady controls. While ready is false, queries return a
 * failed result holding a default (false, 0 or "") and setters return false, all without touching
 * native code. Native queries hand back a plain Object, which is accepted only when it is the
 * matching QueryResult subclass; anything else collapses into the same failed default. The lazily
 * created shared instance and its ready flag are the state the methods share.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmExceptionDumpUtils;

public class ZMAppPropDataHelper {

    /**
     * Holds the object getInstance returns, so callers who go through getInstance share one ready
     * flag.
     */
    public static ZMAppPropDataHelper instance;

    /**
     * Starts false; until setReady(true) is called no query or setter reaches its native method.
     */
    public boolean ready = false;

    @NonNull
    private native Object queryBooleanDataImpl(@NonNull String key);

    @NonNull
    private native Object queryLongDataImpl(@NonNull String key);

    @NonNull
    private native Object queryStringDataImpl(@NonNull String key);

    private native boolean setBooleanDataImpl(@NonNull String key, boolean value);

    private native boolean setLongDataImpl(@NonNull String key, long value);

    private native boolean setStringDataImpl(@NonNull String key, @NonNull String value);

    @NonNull
    public static ZMAppPropDataHelper getInstance() {
        // Created on first request; later calls return the same object.
        if (instance == null) {
            instance = new ZMAppPropDataHelper();
        }
        return instance;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @NonNull
    public BooleanQueryResult queryBooleanData(@NonNull String key) {
        // The thread check runs before the ready check. The error is handed to
        // ZmExceptionDumpUtils rather than thrown by a throw statement, so whether the call stops
        // here depends on that helper.
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("called from wrong thread"));
        }
        if (!this.ready) {
            // Same value as the type-mismatch fallback below, so a caller sees not-ready and a bad
            // native reply alike as (false, false).
            return new BooleanQueryResult(false, false);
        }
        Object result = queryBooleanDataImpl(key);
        // The native reply is an Object; anything other than a BooleanQueryResult, null included,
        // falls through to the failed default.
        if (result instanceof BooleanQueryResult) {
            return (BooleanQueryResult) result;
        }
        return new BooleanQueryResult(false, false);
    }

    @NonNull
    public LongQueryResult queryLongData(@NonNull String key) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("called from wrong thread"));
        }
        if (!this.ready) {
            return new LongQueryResult(false, 0);
        }
        Object result = queryLongDataImpl(key);
        // Like the boolean case, a reply of any other type, e.g. null, yields (false, 0).
        if (result instanceof LongQueryResult) {
            return (LongQueryResult) result;
        }
        return new LongQueryResult(false, 0);
    }

    @NonNull
    public StringQueryResult queryStringData(@NonNull String key) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("called from wrong thread"));
        }
        if (!this.ready) {
            return new StringQueryResult(false, "");
        }
        Object result = queryStringDataImpl(key);
        // A reply of any other type yields (false, ""), so getResult stays non-null.
        if (result instanceof StringQueryResult) {
            return (StringQueryResult) result;
        }
        return new StringQueryResult(false, "");
    }

    public boolean setBooleanData(@NonNull String key, boolean value) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("called from wrong thread"));
        }
        if (!this.ready) {
            return false;
        }
        return setBooleanDataImpl(key, value);
    }

    public boolean setLongData(@NonNull String key, int value) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("called from wrong thread"));
        }
        if (!this.ready) {
            return false;
        }
        // The int argument widens to long for the native call, e.g. 5 becomes 5L.
        return setLongDataImpl(key, value);
    }

    public boolean setStringData(@NonNull String key, @NonNull String value) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("called from wrong thread"));
        }
        if (!this.ready) {
            return false;
        }
        return setStringDataImpl(key, value);
    }

    /**
     * Base of the three result types; when success is false the subclass value is only the
     * default, not stored data.
     */
    public static abstract class QueryResult {
        private boolean success;

        public QueryResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return this.success;
        }
    }

    public static class BooleanQueryResult extends QueryResult {
        private boolean result;

        public BooleanQueryResult(boolean success, boolean result) {
            super(success);
            this.result = result;
        }

        public boolean getResult() {
            return this.result;
        }
    }

    public static class LongQueryResult extends QueryResult {
        private long result;

        public LongQueryResult(boolean success, long result) {
            super(success);
            this.result = result;
        }

        public long getResult() {
            return this.result;
        }
    }

    public static class StringQueryResult extends QueryResult {
        @NonNull
        private String result;

        public StringQueryResult(boolean success, @NonNull String result) {
            super(success);
            this.result = result;
        }

        @NonNull
        public String getResult() {
            return this.result;
        }
    }
}
