package us.zoom.video_sdk;

import androidx.annotation.NonNull;

import us.zoom.libtools.utils.ZmStringUtils;

/**
 * Static facade over DeviceIdentity and LocaleUtils. Every getter is declared non-null.
 */
public class SystemInfoAcquisition {

    public static final String TAG = "SystemInfoAcquisition";

    @NonNull
    public static String getDeviceIdentity() {
        return DeviceIdentity.getDeviceIdentity();
    }
    @NonNull
    public static String getPlatformName() {
        return DeviceIdentity.getPlatformName();
    }

    @NonNull
    public static String[] getMccMnc() {
        return DeviceIdentity.getMccMnc();
    }

    @NonNull
    public static String getLanguage2() {
        // Passed through safeString to keep this method's @NonNull contract.
        return ZmStringUtils.safeString(LocaleUtils.getLocale().getLanguage());
    }

    @NonNull
    public static String getDisplaySize() {
        return DeviceIdentity.getDisplaySize();
    }

    @NonNull
    public static String getOsVersion() {
        return DeviceIdentity.getOsVersion();
    }

    @NonNull
    public static String getCountry() {
        return DeviceIdentity.getCountry();
    }
}
