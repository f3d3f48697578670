/*
 * Collects device, OS, locale, input method, telephony, CPU and memory figures through helper and
 * adapter classes, and hands them back as strings, numbers or arrays. GetPAAPDeviceInfo calls
 * several of these getters in turn to fill one PAAPDeviceEntityInfo. The three secret methods
 * store, read and clear string values in the preference store, keyed by the caller's key.
 * Context-dependent getters fetch the app context from ZMContextUtil on each call and fall back to
 * null or zero values when it is absent. The class keeps no state of its own.
 */
package us.zoom.reflection.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.reflection.model.PAAPDeviceEntityInfo;
import us.zoom.video_sdk.AdapterManager;
import us.zoom.video_sdk.DeviceIdentity;
import us.zoom.video_sdk.CompatUtils;

@Keep
public class SystemApiReflection {
    private static final String TAG = "SystemApiReflection";

    @NonNull
    public static String getMacAddress() {
        ZMLog.i(TAG, "[getMacAddress] is called");
        // Every call logs and asks DeviceIdentity again; nothing is cached here.
        return DeviceIdentity.getMacAddress();
    }


    @NonNull
    private static String getHardwareFingerprint() {
        ZMLog.i(TAG, "[getHardwareFingerprint] is called");
        return AdapterManager.Holder.INSTANCE.getAdapter().getHardwareFingerprint();
    }

    @NonNull
    private static String getDeviceName() {
        ZMLog.i(TAG, "[getDeviceName] is called");
        return AdapterManager.Holder.INSTANCE.getAdapter().getDeviceName();
    }

    @NonNull
    public static String getOSInfo() {
        ZMLog.i(TAG, "[getOSInfo] is called");
        // For example, a RELEASE value of 13 gives the text Android 13.
        return "Android " + Build.VERSION.RELEASE;
    }

    @NonNull
    public static String getClientInfo() {
        ZMLog.i(TAG, "[getClientInfo] is called");
        // The returned text is the fixed word Android and does not depend on the adapter fetched
        // above.
        AdapterManager.Holder.INSTANCE.getAdapter();
        return "Android";
    }

    @NonNull
    public static String getHardwareInfo() {
        ZMLog.i(TAG, "[getHardwareInfo] is called");
        return DeviceIdentity.getHardwareInfo();
    }

    @NonNull
    private static String getSystemManufacturer() {
        ZMLog.i(TAG, "[getSystemManufacturer] is called");
        return ZmDeviceUtils.getManufacturer();
    }

    @NonNull
    private static String getSystemProductName() {
        ZMLog.i(TAG, "[getSystemProductName] is called");
        return ZmDeviceUtils.getProductName();
    }

    @NonNull
    private static String getRegionName() {
        ZMLog.i(TAG, "[getRegionName] is called");
        // Wrapped in ZmStringUtils.safeString before being returned under @NonNull, as the CPU and
        // language getters are.
        return ZmStringUtils.safeString(DeviceIdentity.getRegionName());
    }

    @NonNull
    private static String getGPUModel() {
        ZMLog.i(TAG, "[getGPUModel] is called");
        return AdapterManager.Holder.INSTANCE.getAdapter().getGpuModel();
    }

    @NonNull
    private static String getCPUType() {
        ZMLog.i(TAG, "[getCPUType] is called");
        return ZmStringUtils.safeString(ZmDeviceUtils.getPreferredCpuABI());
    }

    @NonNull
    private static String getScreenSizeIn() {
        ZMLog.i(TAG, "[getScreenSizeIn] is called");
        return DeviceIdentity.getScreenSizeIn();
    }

    @NonNull
    private static String getResolution() {
        ZMLog.i(TAG, "[getResolution] is called");
        Context context = ZMContextUtil.getContext();
        // Both sizes start at 0, so without a context the result is 0x0 and not null.
        int width = 0;
        int height = 0;
        if (context != null) {
            width = ZmAppUtils.getDisplayWidth(context);
            height = ZmAppUtils.getDisplayHeight(context);
        }
        // For example, 1080 wide and 2340 high gives 1080x2340.
        return width + "x" + height;
    }

    @NonNull
    private static String getNetworkType() {
        ZMLog.i(TAG, "[getNetworkType] is called");
        String[] strings = DeviceIdentity.getMccMnc();
        // Requires getMccMnc to return at least two entries; for example, {"310","260"} gives
        // mcc:310;mnc:260.
        return "mcc:" + strings[0] + ";mnc:" + strings[1];
    }

    @NonNull
    private static String getLanguageSetting() {
        ZMLog.i(TAG, "[getLanguageSetting] is called");
        return ZmStringUtils.safeString(CompatUtils.getDefaultLocale().getLanguage());
    }

    @Nullable
    private static String getCurrentTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    @Nullable
    private static String[] getCurrentKeyboardLayout() {
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            // Null here, and when the input method service is missing, is distinct from an empty
            // array, which means no enabled subtypes were found.
            return null;
        }
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm == null) {
            return null;
        }
        List<String> inputMethodList = new ArrayList<>();
        List<InputMethodInfo> mInputMethodPropertyList = imm.getEnabledInputMethodList();
        for (InputMethodInfo imi : mInputMethodPropertyList) {
            // Passing true includes subtypes that are enabled implicitly as well as those the user
            // picked; an input method with no subtypes adds nothing.
            List<InputMethodSubtype> subtypes = imm.getEnabledInputMethodSubtypeList(imi, true);
            for (InputMethodSubtype subtype : subtypes) {
                // Each entry is the subtype locale, a dash, then its display name, for example
                // en_US - English (US).
                String obj = subtype.getLocale() +
                        " - " +
                        subtype.getDisplayName(context, imi.getPackageName(), imi.getServiceInfo().applicationInfo);
                inputMethodList.add(obj);
            }
        }
        return inputMethodList.toArray(new String[inputMethodList.size()]);
    }

    private static String[] getSystemPreferredLanguages() {
        ZMLog.i(TAG, "[getSystemPreferredLanguages] is called");
        // LocaleList exists only from API 24; older systems report just the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = LocaleList.getDefault();
            String[] languages = new String[locales.size()];
            for (int i = 0; i < locales.size(); i++) {
                // Locale.toString form, such as en_US, in the user's order of preference.
                languages[i] = locales.get(i).toString();
            }
            return languages;
        } else {
            String locale = Locale.getDefault().toString();
            return new String[]{locale};
        }
    }

    @Nullable
    private static String getSystemRegionCode() {
        ZMLog.i(TAG, "[getSystemRegionCode] is called");
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        String countryCode = telephonyManager.getSimCountryIso();
        // Upper-cases the SIM country code, so us becomes US; a null code gives an empty string
        // rather than null.
        if (countryCode != null) {
            return countryCode.toUpperCase();
        }
        return "";
    }

    @Nullable
    private static String getCurrentTimeZoneDisplayName() {
        ZMLog.i(TAG, "[getCurrentTimeZoneDisplayName] is called");
        // The name is localised in the default locale, for example Pacific Standard Time.
        return TimeZone.getDefault().getDisplayName(Locale.getDefault());
    }

    private static long elapsedRealTime() {
        // Milliseconds since boot, deep sleep included, so it does not jump when the wall clock is
        // changed.
        return SystemClock.elapsedRealtime();
    }

    private static int getTotalRAMGB() {
        ZMLog.i(TAG, "[getTotalRAMGB] is called");

        // Integer division by 1,048,576 truncates; 3,900,000 KB gives 3, not 4.
        return ZmDeviceUtils.getTotalMemorySizeInKB() / (1024 * 1024);
    }

    private static double getCpuFrequency() {
        ZMLog.i(TAG, "[getCpuFrequency] is called");
        return convertToGHz(ZmDeviceUtils.getCpuFreqAvg());
    }

    private static double getCpuMaximumFrequency() {
        ZMLog.i(TAG, "[getCpuMaximumFrequency] is called");
        return convertToGHz(ZmDeviceUtils.getMaxCpuFreq());
    }

    private static double convertToGHz(double cpuFreq) {
        //Khz to ghz
        double value = cpuFreq / 1000000;
        // Floors to two decimals: 2,457,600 kHz becomes 2.4576, then 245.76 is floored to 245,
        // giving 2.45.
        return Math.floor(value * 100) / 100;
    }

    private static int getCpuUsage() {
        // The cast drops the fraction, so 37.9 becomes 37.
        return (int) ZmDeviceUtils.getCpuUsage();
    }

    private static int getProcessCpuUsage(int pid) {
        // Same truncation as getCpuUsage, for the given process id.
        return (int) ZmDeviceUtils.getProcessCpuUsage(pid);
    }

    private static String getCpuInfoByKey(String key, int cpuID) {
        ZMLog.i(TAG, "[getCpuInfoByKey] is called");
        // The key and cpu id are passed through unchanged.
        return ZmDeviceUtils.getCPUInfo(key, cpuID);

    }

    private static int getCpuCores() {
        ZMLog.i(TAG, "[getCpuCores] is called");
        return ZmDeviceUtils.getCpuCores();
    }

    @NonNull
    private static PAAPDeviceEntityInfo GetPAAPDeviceInfo() {
        ZMLog.i(TAG, "[GetPAAPDeviceInfo] is called");
        // A new object is built on each call; each nested getter writes its own log line.
        PAAPDeviceEntityInfo info = new PAAPDeviceEntityInfo();
        info.os_version = ZmDeviceUtils.getOSVersion();
        // Model and vendor come straight from ZmDeviceUtils, so they are not logged as
        // getSystemProductName and getSystemManufacturer would be.
        info.model = ZmDeviceUtils.getProductName();
        info.vendor = ZmDeviceUtils.getManufacturer();
        info.region_name = getRegionName();
        info.gpu_model = ZmStringUtils.safeString(getGPUModel());
        info.cpu_type = getCPUType();
        info.total_RAM_gb = getTotalRAMGB();
        info.screen_size_in = getScreenSizeIn();
        info.resolution = getResolution();
        info.network_type = getNetworkType();
        info.language_setting = getLanguageSetting();
        // Lower-case android here, unlike the Android returned by getClientInfo.
        info.os = "android";
        return info;
    }

    private static void setSecretWithKey(@Nullable String key, @Nullable String secret) {
        // Only the key is logged, never the secret.
        ZMLog.d(TAG, "setSecretWithKey: " + ZmStringUtils.safeString(key));
        //check key is not null or empty
        if (!ZmStringUtils.isEmptyOrNull(key)) {
            // A null or empty key makes the whole call a no-op; the secret itself may be null.
            PreferenceUtil.saveStringValue(key, secret);
        }
    }

    private static String getSecretWithKey(@Nullable String key) {
        ZMLog.d(TAG, "getSecretWithKey: " + ZmStringUtils.safeString(key));
        if (ZmStringUtils.isEmptyOrNull(key)) {
            // An empty or null key returns an empty string without reading preferences, and a
            // missing key also yields the empty default, so callers cannot tell these cases from a
            // stored empty value.
            return "";
        }
        return PreferenceUtil.readStringValue(key, "");
    }

    private static void deleteSecretWithKey(@Nullable String key) {
        ZMLog.d(TAG, "deleteSecretWithKey: " + ZmStringUtils.safeString(key));
        // Clearing is done by saving null, so the same empty-key guard applies.
        setSecretWithKey(key, null);
    }
}
