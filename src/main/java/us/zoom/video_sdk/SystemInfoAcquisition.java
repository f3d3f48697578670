/*
 * Exposes device identity, platform, carrier codes, language, display size, OS version and country
 * as static getters. Each is a one-line call into shared helpers, with no caching.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;

import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmStringUtils;

/**
 * Static facade over DeviceIdentity, ZmDeviceUtils and CompatUtils. Every getter is declared non-null.
 */
public class SystemInfoAcquisition {

    public static final String TAG = "SystemInfoAcquisition";

    @NonNull
    public static String getDeviceIdentity() {
        return DeviceIdentity.getDeviceId();
    }
    @NonNull
    public static String getPlatformName() {
        return DeviceIdentity.getPlatformName();
    }

    @NonNull
    public static String[] getMccMnc() {
        // The array comes straight from DeviceIdentity; DeviceInfoBuilderImpl reads index 0 as MCC
        // and index 1 as MNC.
        return DeviceIdentity.getMccMnc();
    }

    @NonNull
    public static String getLanguage() {
        // Only this getter adds safeString, which keeps the non-null contract for the locale's
        // language.
        return ZmStringUtils.safeString(CompatUtils.getDefaultLocale().getLanguage());
    }

    @NonNull
    public static String getDisplaySize() {
        return DeviceIdentity.getDisplaySize();
    }

    @NonNull
    public static String getOsVersion() {
        return ZmDeviceUtils.getOSVersion();
    }

    @NonNull
    public static String getCountry() {
        return DeviceIdentity.getCountry();
    }
}
