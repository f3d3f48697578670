package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSessionContext;

/**
 * What joinSession hands to the native engine, which reads the app's session context from it.
 */
public class ZoomVideoSDKSessionContextWrap {
    public final ZoomVideoSDKSessionContext sessionContext;

    public ZoomVideoSDKSessionContextWrap(ZoomVideoSDKSessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }
}
