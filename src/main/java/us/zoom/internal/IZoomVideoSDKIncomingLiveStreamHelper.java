/*
 * Drives an incoming live stream through a native helper handle: binding or unbinding a stream
 * key, starting or stopping it, and reading its status. Each static method passes its arguments
 * straight to a private native method and returns the int it yields. No Java state is kept.
 */
package us.zoom.internal;

public class IZoomVideoSDKIncomingLiveStreamHelper {
    public static int bindIncomingLiveStream(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey) {
        return bindIncomingLiveStreamImpl(iZoomSDKSessionLiveStreamHelper, pIncomingStreamKey);
    }

    private static native int bindIncomingLiveStreamImpl(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey);        //绑定直播流

    public static int unbindIncomingLiveStream(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey) {
        return unbindIncomingLiveStreamImpl(iZoomSDKSessionLiveStreamHelper, pIncomingStreamKey);
    }

    private static native int unbindIncomingLiveStreamImpl(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey);

    /**
     * Status takes no stream key, so the caller cannot choose which stream it asks about.
     */
    public static int getIncomingLiveStreamStatus(long iZoomSDKSessionLiveStreamHelper) {
        return getIncomingLiveStreamStatusImpl(iZoomSDKSessionLiveStreamHelper);
    }

    private static native int getIncomingLiveStreamStatusImpl(long iZoomSDKSessionLiveStreamHelper);

    /**
     * Start and stop forward the same key argument as bind and unbind. Nothing here checks that
     * the key was bound first.
     */
    public static int startIncomingLiveStream(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey) {
        return startIncomingLiveStreamImpl(iZoomSDKSessionLiveStreamHelper, pIncomingStreamKey);
    }

    private static native int startIncomingLiveStreamImpl(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey);

    public static int stopIncomingLiveStream(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey) {
        return stopIncomingLiveStreamImpl(iZoomSDKSessionLiveStreamHelper, pIncomingStreamKey);
    }

    private static native int stopIncomingLiveStreamImpl(long iZoomSDKSessionLiveStreamHelper, String pIncomingStreamKey);
}
