package us.zoom.internal;

/**
 * Static bridge over a native raw data pipe. getVideoStatus fills isHasVideoDevice and isOn;
 * getShareStatus is the ordinal of ZoomVideoSDKShareStatus.
 */
public class IZoomVideoSDKRawDataPipe {
    public static JNIOutPut getVideoStatus(long nativeHandle) {
        return getVideoStatusImpl(nativeHandle);
    }

    private static native JNIOutPut getVideoStatusImpl(long nativeHandle);

    public static int getShareStatus(long nativeHandle) {
        return getShareStatusImpl(nativeHandle);
    }

    private static native int getShareStatusImpl(long nativeHandle);
}
