/*
 * Reads the proxy host, port and description from a native proxy handler handle. Each getter
 * forwards to one native method and returns its result unchanged, with no validation in Java.
 */
package us.zoom.internal;

/**
 * Static bridge over a native proxy setting handler.
 */
public class IZoomVideoSDKProxySettingHandler {
    public static String getProxyHost(long nativeHandle) {
        return getProxyHostImpl(nativeHandle);
    }

    private static native String getProxyHostImpl(long nativeHandle);

    /**
     * The port comes back as a plain int, and no range check is made on it here.
     */
    public static int getProxyPort(long nativeHandle) {
        return getProxyPortImpl(nativeHandle);
    }

    private static native int getProxyPortImpl(long nativeHandle);

    public static String getProxyDescription(long nativeHandle) {
        return getProxyDescriptionImpl(nativeHandle);
    }

    private static native String getProxyDescriptionImpl(long nativeHandle);
}
