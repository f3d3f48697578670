/*
 * Static helpers that each look up a store by name through ZmSharePreferenceHelper and read or
 * write one key in it. Every method checks for a null store: reads then return the caller's
 * default and writes do nothing. Writes go through apply(), so the new value is visible in memory
 * at once while the disk write happens later. Only strings and booleans have forms that use the
 * default store; ints always need a store name.
 */
package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.libtools.utils.ZMContextUtil;

/**
 * Static reads and writes of the preference stores that {@link ZmSharePreferenceHelper} hands
 * out. The two-argument forms use the default store. Without a context, reads return the default
 * and writes are dropped.
 */
public class PreferenceUtil {
    /**
     * Store name used by the forms that take no name.
     */
    private static final String DEFAULT_PREFERENCE_NAME = "sdk_preferences";

    /**
     * Gives the stores the context they are opened with.
     */
    public static void initialize(@NonNull Context context) {
        // The stores are opened with this context, so call this before the first read or write.
        ZMContextUtil.setAppContext(context);
    }

    @Nullable
    public static String readStringValue(@Nullable String key, @Nullable String defValue) {
        return readStringValue(DEFAULT_PREFERENCE_NAME, key, defValue);
    }

    public static void saveStringValue(@Nullable String key, @Nullable String value) {
        saveStringValue(DEFAULT_PREFERENCE_NAME, key, value);
    }

    public static boolean readBooleanValue(@Nullable String key, boolean defValue) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(DEFAULT_PREFERENCE_NAME);
        // With a store present, the platform getBoolean throws ClassCastException if the key holds
        // a value of another type.
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void saveBooleanValue(@Nullable String key, boolean value) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(DEFAULT_PREFERENCE_NAME);
        if (sp != null) {
            // apply() returns before the disk write finishes, and no result is reported back.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    @Nullable
    public static String readStringValue(@NonNull String name, @Nullable String key, @Nullable String defValue) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(name);
        // As with getBoolean, a value of another type under this key throws ClassCastException.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void saveStringValue(@NonNull String name, @Nullable String key, @Nullable String value) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(name);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static int readIntValue(@NonNull String name, @Nullable String key, int defValue) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(name);
        // Returns defValue when the key is absent, and also when no store can be had.
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void saveIntValue(@NonNull String name, @Nullable String key, int value) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(name);
        if (sp != null) {
            // A new editor is used for each write, so each call is applied on its own.
            sp.edit().putInt(key, value).apply();
        }
    }
}
