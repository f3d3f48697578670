package us.zoom.internal;

/**
 * Reference counting of a native I420 frame, like AudioRawData for audio frames. release
 * returns the remaining count.
 */
public class YUVRawDataI420 {
    public static boolean canAddRef(long nativeHandle) {
        return canAddRefImpl(nativeHandle);
    }

    private static native boolean canAddRefImpl(long nativeHandle);

    public static boolean addRef(long nativeHandle) {
        return addRefImpl(nativeHandle);
    }

    private static native boolean addRefImpl(long nativeHandle);

    public static int release(long nativeHandle) {
        return releaseImpl(nativeHandle);
    }

    private static native int releaseImpl(long nativeHandle);
}
