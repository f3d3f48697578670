/*
 * Reads and writes string preferences through PreferenceUtil. The key-based pair passes the
 * caller's key and default straight through. The boolean pair picks one of two fixed keys:
 * ZM_MEETING_DB_ENC_KEY when isFromMeeting is true, ZM_DB_ENC_KEY otherwise. A read and a save
 * given the same flag therefore address the same entry.
 */
package us.zoom.reflection.utils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.storage.PreferenceUtil;

@Keep
public class PreferenceReflection {

    private static final String TAG = "PreferenceReflection";

    @Nullable
    public static String readStringValue(@Nullable String key, @Nullable String defPrefVal) {
        ZMLog.i(TAG, "[readStringValue] is called, key=%s, defValue=%s", key, defPrefVal);
        return PreferenceUtil.readStringValue(key, defPrefVal);
    }

    public static void saveStringValue(@Nullable String key, @Nullable String value) {
        ZMLog.i(TAG, "[saveStringValue] is called, key=%s, value=%s", key, value);
        PreferenceUtil.saveStringValue(key, value);
    }

    @Nullable
    public static String readStringValue(boolean isFromMeeting) {
        ZMLog.i(TAG, "[readStringValue] is called, isFromMeeting=%b", isFromMeeting);
        return PreferenceUtil.readStringValue(isFromMeeting ? "ZM_MEETING_DB_ENC_KEY" : "ZM_DB_ENC_KEY", "");
    }

    /**
     * Only the flag is logged; the value is passed on but left out of the log line.
     */
    public static void saveStringValue(boolean isFromMeeting, @Nullable String value) {
        ZMLog.i(TAG, "[saveStringValue] is called, isFromMeeting=%b", isFromMeeting);
        PreferenceUtil.saveStringValue(isFromMeeting ? "ZM_MEETING_DB_ENC_KEY" : "ZM_DB_ENC_KEY", value);
    }
}
