/*
 * Reads one virtual background item's file path, name, deletability and type. Each property is
 * read by forwarding the item's native handle to its own native method and returning the result
 * unchanged.
 */
package us.zoom.internal;

/**
 * Static bridge over a native virtual background item. The type is the ordinal of
 * ZoomVideoSDKVirtualBackgroundDataType.
 */
public class IVirtualBackgroundItem {
    public static String getImageFilePath(long nativeHandle) {
        return getImageFilePathImpl(nativeHandle);
    }

    private static native String getImageFilePathImpl(long nativeHandle);

    public static String getImageName(long nativeHandle) {
        return getImageNameImpl(nativeHandle);
    }

    private static native String getImageNameImpl(long nativeHandle);

    public static boolean canVirtualBackgroundBeDeleted(long nativeHandle) {
        return canVirtualBackgroundBeDeletedImpl(nativeHandle);
    }

    private static native boolean canVirtualBackgroundBeDeletedImpl(long nativeHandle);

    /**
     * Only the raw int comes back, and no enum conversion happens here.
     */
    public static int getType(long nativeHandle) {
        return getTypeImpl(nativeHandle);
    }

    private static native int getTypeImpl(long nativeHandle);
}
