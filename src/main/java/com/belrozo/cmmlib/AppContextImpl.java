package com.belrozo.cmmlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import us.zoom.core.helper.ZMLog;

/**
 * A named property store in the preferences file of that name. A key belongs to an app name
 * ("appName.key"). Writes made inside a transaction, or with a delayed commit, are kept in memory
 * (and read back from there) until they are committed together.
 */
public class AppContextImpl {
    private static final String TAG = "AppContextImpl";
    private static final Map<String, AppContextImpl> sInstances = new HashMap<>();

    @Nullable
    private final String mName;
    private final Map<String, String> mPending = new HashMap<>();
    private boolean mInTransaction = false;
    private boolean mCommitScheduled = false;

    private AppContextImpl(@Nullable String name) {
        mName = name;
    }

    @NonNull
    public static synchronized AppContextImpl getContextImpl(@Nullable String preferenceName) {
        AppContextImpl impl = sInstances.get(preferenceName);
        if (impl == null) {
            impl = new AppContextImpl(preferenceName);
            sInstances.put(preferenceName, impl);
        }
        return impl;
    }

    /**
     * False when a transaction is open already.
     */
    public synchronized boolean beginTransaction() {
        if (mInTransaction) {
            return false;
        }
        mInTransaction = true;
        return true;
    }

    /**
     * Commits what the transaction wrote; false when none is open or the commit fails.
     */
    public synchronized boolean endTransaction() {
        if (!mInTransaction) {
            return false;
        }
        mInTransaction = false;
        return commit();
    }

    /**
     * The value, or "" when the key has none.
     */
    @NonNull
    public synchronized String queryWithKey(@Nullable String key, @Nullable String appName) {
        String name = keyOf(key, appName);
        if (mPending.containsKey(name)) {
            String value = mPending.get(name);
            return value == null ? "" : value;
        }
        SharedPreferences preferences = preferences();
        String value = preferences == null ? null : preferences.getString(name, "");
        return value == null ? "" : value;
    }

    /**
     * A null value removes the key. The write is committed at once unless a transaction or a
     * delayed commit is pending.
     */
    public synchronized boolean setKeyValue(@Nullable String key, @Nullable String value, @Nullable String appName) {
        if (key == null || preferences() == null) {
            return false;
        }
        mPending.put(keyOf(key, appName), value);
        return mInTransaction || mCommitScheduled || commit();
    }

    /**
     * Keeps the write and commits it, with any others made meanwhile, minDelayMs from the first
     * such write.
     */
    public synchronized boolean setKeyValueDelayCommit(@Nullable String key, @Nullable String value, @Nullable String appName, long minDelayMs) {
        if (key == null || preferences() == null) {
            return false;
        }
        mPending.put(keyOf(key, appName), value);
        if (!mCommitScheduled) {
            mCommitScheduled = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (AppContextImpl.this) {
                        mCommitScheduled = false;
                        if (!mInTransaction) {
                            commit();
                        }
                    }
                }
            }, Math.max(0, minDelayMs));
        }
        return true;
    }

    /**
     * Drops every key of this store, pending writes included.
     */
    public synchronized boolean eraseAll() {
        mPending.clear();
        SharedPreferences preferences = preferences();
        return preferences != null && preferences.edit().clear().commit();
    }

    private boolean commit() {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : mPending.entrySet()) {
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        mPending.clear();
        boolean committed = editor.commit();
        if (!committed) {
            ZMLog.e(TAG, "commit of %s failed", mName);
        }
        return committed;
    }

    @Nullable
    private SharedPreferences preferences() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    @NonNull
    private static String keyOf(@Nullable String key, @Nullable String appName) {
        return appName == null || appName.isEmpty() ? String.valueOf(key) : appName + "." + key;
    }
}
