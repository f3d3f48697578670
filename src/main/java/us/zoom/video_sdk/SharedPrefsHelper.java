/*
 * Static wrappers around Context.getSharedPreferences in MODE_PRIVATE, each opening the named
 * store on every call and holding no state of its own. Writers come in pairs: the Sync variants
 * commit and return whether the write reached disk, blocking the caller, while the others apply,
 * which updates memory at once and writes in the background without reporting failure. Readers
 * without a default return fixed fallbacks (null, -1, -1L, -1f or false) when a key is absent, so
 * a stored value equal to the fallback looks the same as a missing key; the OrDefault readers take
 * the fallback from the caller.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SharedPrefsHelper {

    /**
     * Blocks until the store is written; returns false if the write fails.
     */
    public static boolean putStringSync(@NonNull Context context,
            String spName, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * The new value is visible to readers in this process immediately, but no result tells the
     * caller whether the later disk write worked.
     */
    public static void putString(@NonNull Context context,
            String spName, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Synchronous removal; the returned flag reports whether the commit succeeded.
     */
    public static boolean removeSync(@NonNull Context context,
            String spName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Asynchronous removal, following the same apply rules as putString.
     */
    public static void remove(@NonNull Context context,
            String spName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Returns null for a missing key; a key stored under another type makes SharedPreferences
     * throw ClassCastException.
     */
    public static String getString(@NonNull Context context,
            String spName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * def comes back only when the key is absent, and may itself be null, hence the annotation.
     */
    @Nullable
    public static String getStringOrDefault(@NonNull Context context,
            String spName, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getString(key, def);
    }

    /**
     * Synchronous int write with a success flag, as in putStringSync.
     */
    public static boolean putIntSync(@NonNull Context context,
            String spName, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Asynchronous int write via apply.
     */
    public static void putInt(@NonNull Context context,
            String spName, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * -1 means either a missing key or a stored -1; use getIntOrDefault with another fallback to
     * tell them apart.
     */
    public static int getInt(@NonNull Context context,
            String spName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getInt(key, -1);
    }

    public static int getIntOrDefault(@NonNull Context context,
            String spName, String key, int def) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getInt(key, def);
    }

    /**
     * Synchronous long write returning the commit result.
     */
    public static boolean putLongSync(@NonNull Context context,
            String spName, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Asynchronous long write via apply.
     */
    public static void putLong(@NonNull Context context,
            String spName, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Falls back to -1L, with the same ambiguity as getInt.
     */
    public static long getLong(@NonNull Context context,
            String spName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getLong(key, -1);
    }

    public static long getLongOrDefault(@NonNull Context context,
            String spName, String key, long def) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getLong(key, def);
    }

    /**
     * Synchronous float write returning the commit result.
     */
    public static boolean putFloatSync(@NonNull Context context,
            String spName, String key, float value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Asynchronous float write via apply.
     */
    public static void putFloat(@NonNull Context context,
            String spName, String key, float value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Returns a fresh editor; nothing is saved until the caller calls commit or apply, which lets
     * several changes go out in one write.
     */
    public static SharedPreferences.Editor edit(@NonNull Context context,
            String spName) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.edit();
    }

    /**
     * Falls back to -1.0f, so a stored -1.0f reads the same as a missing key.
     */
    public static float getFloat(@NonNull Context context,
            String spName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getFloat(key, -1.f);
    }

    public static float getFloatOrDefault(@NonNull Context context,
            String spName, String key, float def) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getFloat(key, def);
    }

    /**
     * Synchronous boolean write returning the commit result.
     */
    public static boolean putBooleanSync(@NonNull Context context,
            String spName, String key,boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Asynchronous boolean write via apply.
     */
    public static void putBoolean(@NonNull Context context,
            String spName, String key,boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as false, the same as a stored false.
     */
    public static boolean getBoolean(@NonNull Context context,
            String spName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * Returns def only when the key is absent.
     */
    public static boolean getBooleanOrDefault(@NonNull Context context,
            String spName, String key,boolean def) {
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, def);
    }
}
