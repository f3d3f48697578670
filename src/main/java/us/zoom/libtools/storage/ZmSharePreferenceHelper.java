/*
 * Hands out SharedPreferences backed by ZMEncryptedSharedPreferences, caching one instance per
 * name under an "enc_" prefix. When an instance is first created, entries from the plain
 * preference file of the same name move into it. Values stored under legacy encryption are
 * decrypted through LegacyStringDecryptor before being rewritten, including the key fields inside
 * the notification JSON that getStoredPSN parses. If no context exists the lookup yields null. If
 * creating or migrating throws, the plain file is returned instead.
 */
package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

import us.zoom.core.helper.ZMLog;
import us.zoom.core.interfaces.ITrackEventCallback;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.video_sdk.LegacyStringDecryptor;

public class ZmSharePreferenceHelper {

  private static final String TAG = "ZmSharePreferenceHelper";
  private static final String PREFERENCE_NAME_ENC_PRE = "enc_";
  /**
   * Plain preference names that migrateData has already attempted in this process; a name is added
   * before its data is read, so an empty or interrupted migration is not retried.
   */
  private static final Set<String> mMigratedSP = new HashSet<>();
  public static final String ZM_DB_ENC_KEY = "ZM_DB_ENC_KEY";
  public static final String ZM_MEETING_DB_ENC_KEY = "ZM_MEETING_DB_ENC_KEY";
  public static final String MOBILE_NOTIFICATION_PREFERENCE_NAME = "MOBILE_NOTIFICATION_PREFERENCE_NAME";
  public static final String MOBILE_NOTIFICATION_PSN = "MOBILE_NOTIFICATION_PSN_KEY";
  public static final String MOBILE_NOTIFICATION_SPSN = "MOBILE_NOTIFICATION_SPSN_KEY";
  public static final String MOBILE_NOTIFICATION_PSN_PENDING = "MOBILE_NOTIFICATION_PSN_PENDING";
  public static final String MOBILE_NOTIFICATION_PSI_PREFERENCE_NAME = "MOBILE_NOTIFICATION_PSI_PREFERENCE_NAME";
  public static final String MOBILE_NOTIFICATION_PSI_KEY = "MOBILE_NOTIFICATION_PSI_KEY";
  public static final String MOBILE_NOTIFICATION_PSI_SCHEMA = "MOBILE_NOTIFICATION_PSI_SCHEMA";
  public static final String MOBILE_NOTIFICATION_PSI_DEVICE_TOKEN = "MOBILE_NOTIFICATION_PSI_DEVICE_TOKEN";
  public static final String KEY_ID = "KEY_ID";
  public static final String KEY_SERVER_ID = "KEY_SERVER_ID";
  public static final String KEY_PRIVATE = "KEY_PRIVATE";
  public static final String KEY_TOKEN = "KEY_TOKEN";
  public static final String KEY_PUB = "KEY_PUB";
  public static final String KEY_SERVER_PUB = "KEY_SERVER_PUB";
  public static final String KEY_CREATE_TIME = "CREATE_PUB";
  public static final String KEY_AUDIO_API_TYPE = "audioAPIType";

  public static final String SAY_HI_PREFERENCE_NAME = "say_hi";
  public static final String FINGER_KEY = "FingerprintOption";

  /**
   * Encrypted instances keyed by the prefixed name, so "foo" and "enc_foo" resolve to the same
   * entry.
   */
  private static final @NonNull ConcurrentHashMap<String, SharedPreferences> mSharedPreferences = new ConcurrentHashMap<>();
  /**
   * Serializes creation so that concurrent first calls for a name build only one encrypted
   * instance.
   */
  private static final ReentrantLock spLock = new ReentrantLock();
  /**
   * Shared by every lookup; passed into each new encrypted instance and used to report creation
   * failures.
   */
  private static ITrackEventCallback mTrackEventCallback = null;

  public static void setTrackEventCallback(ITrackEventCallback trackEventCallback) {
    mTrackEventCallback = trackEventCallback;
  }

  public static ITrackEventCallback getTrackEventCallback() {
    return mTrackEventCallback;
  }

  public static @Nullable SharedPreferences getSharedPreferences(@NonNull String name, @Nullable ITrackEventCallback trackEventCallback) {
    // Replaces the shared callback for all later lookups, not only this one, even when null is
    // passed.
    mTrackEventCallback = trackEventCallback;
    return getSharedPreferences(name);
  }

  public static @Nullable SharedPreferences getSharedPreferences(@NonNull String name) {

    Context cx = ZMContextUtil.getContext();
    if (cx == null) {
      return null;
    }
    try {
      // Prefix only when missing: "say_hi" becomes "enc_say_hi", while "enc_say_hi" stays as is.
      String encName = name.startsWith(PREFERENCE_NAME_ENC_PRE) ? name : PREFERENCE_NAME_ENC_PRE + name;
      // Lock-free fast path for names already cached; the check is repeated under the lock because
      // another thread may have created the entry in between.
      if (mSharedPreferences.containsKey(encName)) {
        return mSharedPreferences.get(encName);
      }
      spLock.lock();
      try{
        ZMLog.e(TAG, "getSharedPreferences enter lock");
        if(mSharedPreferences.containsKey(encName)){
          return mSharedPreferences.get(encName);
        }
        ZMLog.e(TAG, "getSharedPreferences not contain " + encName);
        SharedPreferences encryptedPrefs = ZMEncryptedSharedPreferences.create(
            encName,
            "_androidx_security_master_key_",
            cx,
            ZMEncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            ZMEncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            mTrackEventCallback);
        mSharedPreferences.put(encName, encryptedPrefs);
        // Migration uses the name as passed, so a caller giving "enc_x" migrates from a plain file
        // named "enc_x", not "x".
        migrateData(name, encryptedPrefs);
        return encryptedPrefs;
      }finally {
        spLock.unlock();
      }

    } catch (Exception e) {
      ZMLog.e(TAG, e, "getSharedPreferences failed");
      if(mTrackEventCallback!=null){
        mTrackEventCallback.reportException(ITrackEventCallback.ExceptionType.CREATE);
      }
    }
    // Reached when creating or migrating throws: falls back to the unencrypted file under the
    // original name in multi-process mode, so callers still get a usable store.
    return cx.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);

  }

  /**
   * Synchronized on the class, so migrations of different names never run at once; blank names are
   * skipped.
   */
  private static synchronized void migrateData(@NonNull String name, @NonNull SharedPreferences esp) {
    Context cx = ZMContextUtil.getContext();
    if (cx == null) {
      return;
    }
    if (!ZmStringUtils.isEmptyOrSpace(name) && !mMigratedSP.contains(name)) {
      mMigratedSP.add(name);
      ZMLog.i(TAG, "migrateData start " + name);
      SharedPreferences srcSP = cx.getSharedPreferences(name, Context.MODE_PRIVATE);
      Map<String, ?> all = srcSP.getAll();
      if (all == null || all.size() == 0) {
        ZMLog.i(TAG, "migrateData no data");
        return;
      }
      // Writes go to the encrypted editor and removals to the plain one; neither takes effect
      // until both are committed at the end.
      SharedPreferences.Editor esped = esp.edit();
      SharedPreferences.Editor srcSPed = srcSP.edit();
      // The notification file moves only its PSN entry, as a rewritten JSON string; any other keys
      // in it stay in the plain file.
      if (MOBILE_NOTIFICATION_PREFERENCE_NAME.equals(name)) {
        try {
          JSONObject psn = getStoredPSN();
          Iterator<String> keys = psn.keys();
          String pkgName = cx.getPackageName();
          while (keys.hasNext()) {
            String k = keys.next();
            JSONArray arr = psn.optJSONArray(k);
            if (arr == null) {
              continue;
            }
            for (int i = 0; i < arr.length(); i++) {
              JSONObject schema = arr.optJSONObject(i);
              if (schema == null) {
                continue;
              }
              // Within each array, every schema object has these three key fields decrypted in
              // place; its other fields pass through unchanged.
              if (schema.has(KEY_PUB)) {
                schema.put(KEY_PUB, LegacyStringDecryptor.decrypt(cx, schema.getString(KEY_PUB), pkgName));
              }
              if (schema.has(KEY_PRIVATE)) {
                schema.put(KEY_PRIVATE, LegacyStringDecryptor.decrypt(cx, schema.getString(KEY_PRIVATE), pkgName));
              }
              if (schema.has(KEY_SERVER_PUB)) {
                schema.put(KEY_SERVER_PUB, LegacyStringDecryptor.decrypt(cx, schema.getString(KEY_SERVER_PUB), pkgName));
              }
            }
          }
          // Reached only if the whole traversal succeeds; on any exception the PSN entry is
          // neither removed nor copied, and the error is swallowed.
          srcSPed.remove(MOBILE_NOTIFICATION_PSN);
          esped.putString(MOBILE_NOTIFICATION_PSN, psn.toString());
        } catch (Exception ignore) {
        }
      } else {
        String pkgName = cx.getPackageName();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
          String k = entry.getKey();
          // Keys beginning with FINGER_KEY are neither copied nor removed, so they remain only in
          // the plain file.
          if (k.startsWith(FINGER_KEY)) {
            continue;
          }
          Object v = entry.getValue();
          if (v == null) {
            continue;
          }
          if (v instanceof String) {
            String str = (String) v;
            // Legacy-encrypted strings lose their marker: "ENCRYPT_token" is stored decrypted as
            // "token", because substring(8) cuts off the 8 characters of "ENCRYPT_".
            if (k.startsWith("ENCRYPT_")) {
              str = LegacyStringDecryptor.decrypt(cx, str, pkgName);
              k = k.substring(8);
            } else if (ZmStringUtils.isSameString(k, ZM_DB_ENC_KEY) || ZmStringUtils.isSameString(k, ZM_MEETING_DB_ENC_KEY)) {
              String dec = LegacyStringDecryptor.decrypt(cx, str, pkgName);
              if (ZmStringUtils.isEmptyOrSpace(dec)) {
                // not decryptable: keep the raw value, capped at 50 chars
                if (str.length() > 50) {
                  str = str.substring(0, 50);
                }
              } else {
                str = dec;
              }
            }
            esped.putString(k, str);
            // Removes by the original entry key, because k may have been shortened above.
            srcSPed.remove(entry.getKey());
          } else if (v instanceof Boolean) {
            esped.putBoolean(k, (Boolean) v);
            srcSPed.remove(k);
          } else if (v instanceof Float) {
            esped.putFloat(k, (Float) v);
            srcSPed.remove(k);
          } else if (v instanceof Integer) {
            esped.putInt(k, (Integer) v);
            srcSPed.remove(k);
          } else if (v instanceof Long) {
            esped.putLong(k, (Long) v);
            srcSPed.remove(k);
          } else if (v instanceof Set) {
            @SuppressWarnings("unchecked") Set<String> sv = (Set<String>) v;
            esped.putStringSet(k, sv);
            srcSPed.remove(k);
          } else {
            // Values of unrecognized types stay in the plain file, since nothing is removed for
            // them.
            ZMLog.e(TAG, "migrateData unsupport data");
          }
        }
      }
      ZMLog.i(TAG, "migrateData end");
      // The encrypted copies are committed before the plain entries are removed.
      esped.commit();
      srcSPed.commit();
    }
  }

  /**
   * Parses the stored PSN JSON; an empty, blank or unparsable value yields a new empty object, so
   * the result is never null.
   */
  public static @NonNull JSONObject getStoredPSN() {
    JSONObject obj = null;
    String str = PreferenceUtil.readStringValue(MOBILE_NOTIFICATION_PREFERENCE_NAME, MOBILE_NOTIFICATION_PSN, "");
    if (ZmStringUtils.isEmptyOrSpace(str)) {
      return new JSONObject();
    }
    try {
      obj = new JSONObject(str);
    } catch (Exception e) {
      ZMLog.e(TAG, e, "storePSN get stored psn failed");
    }
    if (obj == null) {
      return new JSONObject();
    }
    return obj;
  }
}
