/*
 * Reads one dial-in number entry from its native handle: country ID, code and name, the number,
 * its display form and its type. Each getter forwards the handle to its own native method and
 * returns the result unchanged.
 */
package us.zoom.internal;

/**
 * Static bridge over a native dial-in number handle. The type is the ordinal of
 * ZoomVideoSDKDialInNumberType.
 */
public class IZoomVideoSDKSessionDialInNumberInfo {
    public static String getCountryId(long nativeHandle) {
        return getCountryIdImpl(nativeHandle);
    }

    private static native String getCountryIdImpl(long nativeHandle);

    public static String getCountryCode(long nativeHandle) {
        return getCountryCodeImpl(nativeHandle);
    }

    private static native String getCountryCodeImpl(long nativeHandle);

    public static String getCountryName(long nativeHandle) {
        return getCountryNameImpl(nativeHandle);
    }

    private static native String getCountryNameImpl(long nativeHandle);

    public static String getNumber(long nativeHandle) {
        return getNumberImpl(nativeHandle);
    }

    private static native String getNumberImpl(long nativeHandle);

    /**
     * Fetched by its own native call, so the display form is not derived in Java from getNumber.
     */
    public static String getDisplayNumber(long nativeHandle) {
        return getDisplayNumberImpl(nativeHandle);
    }

    private static native String getDisplayNumberImpl(long nativeHandle);

    /**
     * Returns the raw int, with no enum conversion here.
     */
    public static int getType(long nativeHandle) {
        return getTypeImpl(nativeHandle);
    }

    private static native int getTypeImpl(long nativeHandle);
}
