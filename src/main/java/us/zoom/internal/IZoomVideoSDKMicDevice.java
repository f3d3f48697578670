package us.zoom.internal;

/**
 * Read-only queries on one native microphone device handle.
 */
public class IZoomVideoSDKMicDevice {
    public static String getDeviceId(long nativeHandle) {
        return getDeviceIdImpl(nativeHandle);
    }

    private static native String getDeviceIdImpl(long nativeHandle);
}
