/*
 * Reads a speaker device's ID and name from its native handle. Each getter forwards the handle to
 * a native method and returns the string unchanged.
 */
package us.zoom.internal;

/**
 * Read-only queries on one native speaker device handle.
 */
public class IZoomVideoSDKSpeakerDevice {
    public static String getDeviceId(long nativeHandle) {
        return getDeviceIdImpl(nativeHandle);
    }

    private static native String getDeviceIdImpl(long nativeHandle);

    public static String getDeviceName(long nativeHandle) {
        return getDeviceNameImpl(nativeHandle);
    }

    private static native String getDeviceNameImpl(long nativeHandle);
}
