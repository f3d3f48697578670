/*
 * Offers static typed read and write helpers over named key-value stores, plus constant store and
 * key names. Each getXOrDefault picks a path from multiProcess: true reads through
 * SharedPrefsHelper, false opens the SharedPreferences file named storeName in private mode and
 * reads it directly. Each getX is getXOrDefault with a fixed default of null, -1, -1L, -1F or
 * false. Each putX writes through a synchronous SharedPrefsHelper method and returns its boolean
 * result. No state is kept beyond the constants.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 底层存储工具类
 * 作用: 封装 SharedPreferences/MultiProcessPrefs
 */

/** @noinspection AlibabaConstantFieldShouldBeUpperCase, AlibabaAbstractMethodOrInterfaceMethodMustUseJavadoc */
public class PreferenceProvider {

    /**
     * Any string passed as storeName is the file name given to getSharedPreferences on the
     * single-process paths, so renaming one of these store values sends reads to a different file.
     */
    @NonNull
    public static final String DEFAULT_SP_NAME = "PREFERENCE_PROVIDER_DEFAULT_SP_NAME";

    // 可折叠设备信息相关
    @NonNull
    public static final String FOLDABLE_DEVICE_INFO_SP_NAME = "PREFERENCE_PROVIDER_FOLDABLE_DEVICE_INFO";
    @NonNull
    public static final String IS_FOLDABLE_KEY = "KEY_IS_FOLDABLE";
    @NonNull
    public static final String FOLD_STATE_KEY = "KEY_FOLD_STATE";
    @NonNull
    public static final String SMALLEST_WIDTH_KEY = "KEY_SMALLEST_WIDTH";
    @NonNull
    public static final String IS_COMPLETELY_FOLDED_KEY = "KEY_IS_COMPLETELY_FOLDED";

    @NonNull
    public static final String CONNECTION_SERVICE_KEY = "CONNECTION_SERVICE";
    @NonNull
    public static final String CONNECTION_SERVICE_OP_FLAG_KEY = "CONNECTION_SERVICE_OP_FLAG";

    // 会议静音提示音相关
    @NonNull
    public static final String MEETING_AUDIO_MUTE_TONE_NAME = "MEETING_AUDIO_MUTE_TONE";
    @NonNull
    public static final String MEETING_AUDIO_MUTE_TONE_ENABLED_KEY = "MEETING_AUDIO_MUTE_TONE_ENABLED";

    /**
     * Equals the value of Context.MODE_PRIVATE (0), so the files opened here belong to the calling
     * app alone.
     */
    public static final int MODE_PRIVATE = 0;

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;

    // ----------------- public methods -----------------------------------------------------------

    public static boolean putString(
            @NonNull Context context,
            String storeName,
            String key,
            String value,
            boolean multiProcess) {
        // The boolean result comes straight from SharedPrefsHelper.putStringSync.
        return multiProcess ?
                SharedPrefsHelper.putStringSync(context, storeName, key, value) 
                : SharedPrefsHelper.putStringSync(context, storeName, key, value);
    }

    public static boolean hasKey(
            @NonNull Context context,
            String storeName,
            String key,
            boolean multiProcess) {
        // True when key exists in the private file named storeName, whatever type its value has;
        // nothing is read or converted.
        return context.getSharedPreferences(storeName, MODE_PRIVATE).contains(key);
    }

    @Nullable
    public static String getString(
            @NonNull Context context,
            String storeName,
            String key,
            boolean multiProcess) {
        // Passing null as the default means a missing key yields null, which is why the result is
        // @Nullable.
        return getStringOrDefault(context, storeName, key, null, multiProcess);
    }

    @Nullable
    public static String getStringOrDefault(
            @NonNull Context context,
            String storeName,
            String key,
            @Nullable String defVal,
            boolean multiProcess) {
        String result;

        // True reads through SharedPrefsHelper with the same default; false opens the private file
        // named storeName and asks it directly, e.g. a missing key with defVal "x" returns "x".
        if (multiProcess) {
            result = SharedPrefsHelper.getStringOrDefault(context, storeName, key, defVal);
        } else {
            SharedPreferences sp =
                    context.getSharedPreferences(storeName, MODE_PRIVATE);
            // SharedPreferences.getString throws ClassCastException when the key holds a
            // non-string value, rather than returning defVal.
            result = sp.getString(key, defVal);
        }

        return result;
    }

    public static boolean putInt(
            @NonNull Context context,
            String storeName,
            String key,
            int value,
            boolean multiProcess) {
        return multiProcess ?
                SharedPrefsHelper.putIntSync(context, storeName, key, value)
                : SharedPrefsHelper.putIntSync(context, storeName, key, value);
    }

    public static int getInt(
            @NonNull Context context,
            String storeName,
            String key,
            boolean multiProcess) {
        // The default of -1 makes a missing key look the same as a stored -1. Use
        // getIntOrDefault with another default when -1 is a real value.
        return getIntOrDefault(context, storeName, key, -1, multiProcess);
    }

    /**
     * Works like getStringOrDefault: for example a stored 5 returns 5, and an absent key with
     * defVal 0 returns 0.
     */
    public static int getIntOrDefault(
            @NonNull Context context,
            String storeName,
            String key,
            int defVal,
            boolean multiProcess) {
        int result;

        if (multiProcess) {
            result = SharedPrefsHelper.getIntOrDefault(context, storeName, key, defVal);
        } else {
            SharedPreferences sp =
                    context.getSharedPreferences(storeName, MODE_PRIVATE);
            // A value stored under key as another type, such as a long, makes getInt throw
            // ClassCastException instead of returning defVal.
            result = sp.getInt(key, defVal);
        }

        return result;
    }

    /**
     * Returns the boolean result of SharedPrefsHelper.putLongSync unchanged.
     */
    public static boolean putLong(
            @NonNull Context context,
            String storeName,
            String key,
            long value,
            boolean multiProcess) {
        return multiProcess ?
                SharedPrefsHelper.putLongSync(context, storeName, key, value)
                : SharedPrefsHelper.putLongSync(context, storeName, key, value);
    }

    public static long getLong(
            @NonNull Context context,
            String storeName,
            String key,
            boolean multiProcess) {
        // The default of -1L makes a missing key look the same as a stored -1L. Call
        // getLongOrDefault with another default where that matters.
        return getLongOrDefault(context, storeName, key, -1L, multiProcess);
    }

    /**
     * Same branch on multiProcess as the other getters; here a key absent from the store with
     * defVal 0L returns 0L.
     */
    public static long getLongOrDefault(
            @NonNull Context context,
            String storeName,
            String key,
            long defVal,
            boolean multiProcess) {
        long result;

        if (multiProcess) {
            result = SharedPrefsHelper.getLongOrDefault(context, storeName, key, defVal);
        } else {
            SharedPreferences sp =
                    context.getSharedPreferences(storeName, MODE_PRIVATE);
            // getLong does not widen a stored int, so an int under this key throws
            // ClassCastException.
            result = sp.getLong(key, defVal);
        }

        return result;
    }

    public static boolean putFloat(
            @NonNull Context context,
            String storeName,
            String key,
            float value,
            boolean multiProcess) {
        return multiProcess ?
                SharedPrefsHelper.putFloatSync(context, storeName, key, value)
                : SharedPrefsHelper.putFloatSync(context, storeName, key, value);
    }

    public static float getFloat(
            @NonNull Context context,
            String storeName,
            String key,
            boolean multiProcess) {
        // The default of -1F makes a missing key look the same as a stored -1F. Call
        // getFloatOrDefault with another default where that matters.
        return getFloatOrDefault(context, storeName, key, -1F, multiProcess);
    }

    /**
     * For example a stored 1.5F returns 1.5F, and a missing key returns defVal.
     */
    public static float getFloatOrDefault(
            @NonNull Context context,
            String storeName,
            String key,
            float defVal,
            boolean multiProcess) {
        float result;

        if (multiProcess) {
            result = SharedPrefsHelper.getFloatOrDefault(context, storeName, key, defVal);
        } else {
            SharedPreferences sp =
                    context.getSharedPreferences(storeName, MODE_PRIVATE);
            // A stored int or long is not converted to float here; any non-float value throws
            // ClassCastException.
            result = sp.getFloat(key, defVal);
        }

        return result;
    }

    /**
     * Returns the boolean result of SharedPrefsHelper.putBooleanSync unchanged.
     */
    public static boolean putBoolean(
            @NonNull Context context,
            String storeName,
            String key,
            boolean value,
            boolean multiProcess) {
        return multiProcess ? 
                SharedPrefsHelper.putBooleanSync(context, storeName, key, value)
                : SharedPrefsHelper.putBooleanSync(context, storeName, key, value);
    }

    public static boolean getBoolean(
            @NonNull Context context,
            String storeName,
            String key,
            boolean multiProcess) {
        // A missing key returns false.
        return getBooleanOrDefault(context, storeName, key, false, multiProcess);
    }

    /**
     * Chooses the read path from multiProcess like the other getters; with defVal true, an absent
     * key reads as true, which getBoolean cannot express.
     */
    public static boolean getBooleanOrDefault(
            @NonNull Context context,
            String storeName,
            String key,
            boolean defVal,
            boolean multiProcess) {
        boolean result;

        if (multiProcess) {
            result = SharedPrefsHelper.getBooleanOrDefault(context, storeName, key, defVal);
        } else {
            SharedPreferences sp =
                    context.getSharedPreferences(storeName, MODE_PRIVATE);
            // A non-boolean value under key throws ClassCastException from getBoolean rather than
            // falling back to defVal.
            result = sp.getBoolean(key, defVal);
        }

        return result;
    }

}
