/*
 * Reads one supported country's ID, name and dialling code from its native handle. Each getter
 * forwards the handle to its own native method and returns the string unchanged.
 */
package us.zoom.internal;

/**
 * Static bridge over a native phone support country handle.
 */
public class IZoomVideoSDKPhoneSupportCountryInfo {
    public static String getCountryID(long nativeHandle) {
        return getCountryIDImpl(nativeHandle);
    }

    private static native String getCountryIDImpl(long nativeHandle);

    public static String getCountryName(long nativeHandle) {
        return getCountryNameImpl(nativeHandle);
    }

    private static native String getCountryNameImpl(long nativeHandle);

    public static String getCountryCode(long nativeHandle) {
        return getCountryCodeImpl(nativeHandle);
    }

    private static native String getCountryCodeImpl(long nativeHandle);
}
