/*
 * Lets Java code control incoming live streams. A single lazily created instance forwards each
 * call to IZoomVideoSDKIncomingLiveStreamHelper, together with the helper handle fetched from
 * IZoomVideoSDK. The class keeps no state of its own besides the singleton reference.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKIncomingLiveStreamHelper;

public class ZoomVideoSDKIncomingLiveStreamHelperImpl implements ZoomVideoSDKIncomingLiveStreamHelper {
    private static final String TAG = "ZoomVideoSDKIncomingLiveStreamHelperImpl";

    /**
     * The field is volatile so that double-checked locking in getInstance publishes a fully
     * constructed object. Without volatile, another thread could see a non-null reference before
     * construction has finished.
     */
    private static volatile ZoomVideoSDKIncomingLiveStreamHelperImpl sInstance;

    public static ZoomVideoSDKIncomingLiveStreamHelperImpl getInstance() {
        if (sInstance == null) {
            synchronized (ZoomVideoSDKIncomingLiveStreamHelperImpl.class) {
                if (sInstance == null) {
                    sInstance = new ZoomVideoSDKIncomingLiveStreamHelperImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private ZoomVideoSDKIncomingLiveStreamHelperImpl() {
    }

    @Override
    public int bindIncomingLiveStream(String streamKeyID) {
        return IZoomVideoSDKIncomingLiveStreamHelper.bindIncomingLiveStream(IZoomVideoSDK.getIncomingLiveStreamHelper(),streamKeyID);
    }

    @Override
    public int unbindIncomingLiveStream(String streamKeyID) {
        return IZoomVideoSDKIncomingLiveStreamHelper.unbindIncomingLiveStream(IZoomVideoSDK.getIncomingLiveStreamHelper(),streamKeyID);
    }

    @Override
    public int getIncomingLiveStreamStatus() {
        return IZoomVideoSDKIncomingLiveStreamHelper.getIncomingLiveStreamStatus(IZoomVideoSDK.getIncomingLiveStreamHelper());
    }

    @Override
    public int startIncomingLiveStream(String streamKeyID) {
        return IZoomVideoSDKIncomingLiveStreamHelper.startIncomingLiveStream(IZoomVideoSDK.getIncomingLiveStreamHelper(),streamKeyID);
    }

    @Override
    public int stopIncomingLiveStream(String streamKeyID) {
        return IZoomVideoSDKIncomingLiveStreamHelper.stopIncomingLiveStream(IZoomVideoSDK.getIncomingLiveStreamHelper(),streamKeyID);
    }
}
