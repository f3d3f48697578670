/*
 * Gives static Java entry points for reading a native file-transfer record by its handle. Each
 * public method passes straight through to a private native counterpart of the same shape.
 */
package us.zoom.internal;

public class ZoomVideoSDKFileTransferBaseInfoJNI {
    public static long getTimeStamp(long nativeHandle) {
        return getTimeStampImpl(nativeHandle);
    }

    public static boolean isSendToAll(long nativeHandle) {
        return isSendToAllImpl(nativeHandle);
    }

    public static long getFileSize(long nativeHandle) {
        return getFileSizeImpl(nativeHandle);
    }

    public static String getFileName(long nativeHandle) {
        return getFileNameImpl(nativeHandle);
    }

    public static FileStatus getStatus(long nativeHandle) {
        return getStatusImpl(nativeHandle);
    }
    /**
     * The native methods are implemented in the loaded native library. The public wrappers keep
     * them private, so callers in this package never bind to the native signatures directly.
     */
    private static native long getTimeStampImpl(long nativeHandle);
    private static native boolean isSendToAllImpl(long nativeHandle);
    private static native long getFileSizeImpl(long nativeHandle);
    private static native String getFileNameImpl(long nativeHandle);
    private static native FileStatus getStatusImpl(long nativeHandle);
}
