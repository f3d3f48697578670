/*
 * Records crash and freeze events in two separate preference stores, chosen by getListName, and
 * reads them back as grouped counts. saveCrashFreezeInfo adds each event as a numbered
 * "process,module" entry and raises a counter kept under KEY_COUNT in the same store. getCrashList
 * walks entries 1 to that counter and folds equal strings into CrashFreezeInfo objects with their
 * counts. clearCrashList wipes a store, which resets the counter so numbering restarts at 1.
 */
package us.zoom.video_sdk;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.crashreport.CrashFreezeInfo;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.storage.ZmSharePreferenceHelper;
import us.zoom.libtools.utils.ZmStringUtils;

public class CrashFreezeManager {
    public static final String TAG = "CrashReportManager";

    /**
     * Entry keys are the decimal strings "1" up to the value stored here, so they cannot collide
     * with this key.
     */
    public final static String KEY_COUNT = "KEY_NUM";
    public final static String SEPARATOR = ",";
    public final static int MAX_SIZE = 50;

    @NonNull
    public static final String getListName(boolean isCrash) {
        return isCrash ? "crashList" : "freezeList";
    }

    /**
     * Reads the counter (0 when absent), writes the event under the next number, then stores the
     * new counter; e.g. with a counter of 4, "procA,modB" goes to key "5" and the counter becomes
     * 5.
     */
    public static void saveCrashFreezeInfo(boolean isCrash, String processName, String moduleName) {
        if (!TextUtils.equals(processName, "zVideoApp")) {
            TextUtils.equals(processName, "zChatApp");
        }
        int size = PreferenceUtil.readIntValue(getListName(isCrash),KEY_COUNT,0);
        size++;
        String key = String.valueOf(size);
        String value = processName + SEPARATOR + moduleName;
        saveString(isCrash,key, value);
        saveInt(isCrash,KEY_COUNT,size);
        ZMLog.i(TAG, "saveCrashFreezeInfo isCrash=%s procName=%s modName=%s", isCrash, processName, moduleName);
    }

    @NonNull
    public static List<CrashFreezeInfo> getCrashList(boolean isCrash) {
        List<CrashFreezeInfo> crashFreezeInfoList = new ArrayList<>();
        Map<String, Integer> crashFreezeMap = new HashMap<>();

        // Missing or empty entries (read with default "") are skipped rather than ending the scan.
        int size = PreferenceUtil.readIntValue(getListName(isCrash),KEY_COUNT,0);
        for (int i = 1; i <= size; i++) {
            String key = String.valueOf(i);
            String value = PreferenceUtil.readStringValue(getListName(isCrash),key,"");
            if (ZmStringUtils.isEmptyOrNull(value)) {
                continue;
            }
            Integer count = crashFreezeMap.get(value);
            count = (count != null) ? count + 1 : 1;
            crashFreezeMap.put(value, count);
            // Checked after each insert, so at most MAX_SIZE distinct pairs are kept; once the
            // 50th appears, later entries, even repeats of pairs already counted, are not read.
            if (crashFreezeMap.size() >= MAX_SIZE)
                break;
        }
        try {
            for (Map.Entry<String, Integer> entry : crashFreezeMap.entrySet()) {
                String key = entry.getKey();
                // Limit -1 keeps a trailing empty field, so "proc," gives an empty module name; a
                // value without a separator makes index 1 throw, and the catch returns the pairs
                // added before it in map order.
                String[] splitValue = key.split(SEPARATOR, -1);
                String processName = splitValue[0];
                String moduleName = splitValue[1];
                int count = entry.getValue();
                crashFreezeInfoList.add(new CrashFreezeInfo(processName, moduleName, count));
            }
        } catch (Exception e) {
        }
        ZMLog.i(TAG, "getCrashList isCrash=%s size=%s", isCrash, crashFreezeInfoList.size());
        return crashFreezeInfoList;
    }

    public static void clearCrashList(boolean isCrash) {
        ZMLog.i(TAG, "clearCrashList isCrash=%s", isCrash);
        clearStore(isCrash);
    }

    public static void saveString(boolean isCrash,@Nullable String key, String value) {
        // Null or empty keys are dropped, so nothing is written for them.
        if (key == null || key.length() == 0) return;
        PreferenceUtil.saveStringValue(getListName(isCrash), key, value);
    }

    public static String readString(boolean isCrash,@Nullable String key, String defaultValue) {
        return PreferenceUtil.readStringValue(getListName(isCrash), key, defaultValue);
    }

    public static void saveInt(boolean isCrash,@Nullable String key, int value) {
        if (key == null || key.length() == 0) return;
        PreferenceUtil.saveIntValue(getListName(isCrash), key, value);
    }

    public static int readInt(boolean isCrash,@Nullable String key, int defaultValue) {
        return PreferenceUtil.readIntValue(getListName(isCrash), key, defaultValue);
    }

    /**
     * Clears every key in the store, KEY_COUNT included, with a synchronous commit; does nothing
     * when no preferences object is returned.
     */
    public static void clearStore(boolean isCrash) {
        SharedPreferences sharedPreferences = ZmSharePreferenceHelper.getSharedPreferences(getListName(isCrash));
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
        }
    }
}
