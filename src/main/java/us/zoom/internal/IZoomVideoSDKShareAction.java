/*
 * Reads properties of one native share action, such as its type, status and content size, through
 * static pass-throughs keyed by a long handle. No state is held in Java.
 */
package us.zoom.internal;

public class IZoomVideoSDKShareAction {
    public static int getShareSourceId(long iZoomVideoSDKShareAction) {
        return getShareSourceIdImpl(iZoomVideoSDKShareAction);
    }

    private static native int getShareSourceIdImpl(long iZoomVideoSDKShareAction);

    public static long getSharePipe(long iZoomVideoSDKShareAction) {
        return getSharePipeImpl(iZoomVideoSDKShareAction);
    }

    /**
     * The native method behind getShareType is declared further down. Java resolves methods
     * regardless of declaration order, so this layout has no effect.
     */
    public static int getShareType(long iZoomVideoSDKShareAction) {
        return getShareTypeImpl(iZoomVideoSDKShareAction);
    }

    private static native long getSharePipeImpl(long iZoomVideoSDKShareAction);

    public static int getShareStatus(long iZoomVideoSDKShareAction) {
        return getShareStatusImpl(iZoomVideoSDKShareAction);
    }

    private static native int getShareStatusImpl(long iZoomVideoSDKShareAction);

    public static int getSubscribeFailReason(long iZoomVideoSDKShareAction) {
        return getSubscribeFailReasonImpl(iZoomVideoSDKShareAction);
    }

    private static native int getSubscribeFailReasonImpl(long iZoomVideoSDKShareAction);

    public static boolean isAnnotationPrivilegeEnabled(long iZoomVideoSDKShareAction) {
        return isAnnotationPrivilegeEnabledImpl(iZoomVideoSDKShareAction);
    }

    private static native boolean isAnnotationPrivilegeEnabledImpl(long iZoomVideoSDKShareAction);

    private static native int getShareTypeImpl(long iZoomVideoSDKShareAction);

    /**
     * Returns nothing. The content size is reachable only through the caller's JNIOutPut, which is
     * handed to native code unchanged.
     */
    public static void getShareSourceContentSize(long iZoomVideoSDKShareAction, JNIOutPut out) {
        getShareSourceContentSizeImpl(iZoomVideoSDKShareAction, out);
    }

    private static native void getShareSourceContentSizeImpl(long iZoomVideoSDKShareAction, JNIOutPut out);
}
