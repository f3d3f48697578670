/*
 * Start, stop, the started check and broadcast go to native code with the handle fixed at
 * construction. Results come back unchanged, so any error code is the engine's.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSubSessionManager;

/**
 * Wraps the native sub-session manager handle; every call forwards it unchanged.
 */
public class ZoomVideoSDKSubSessionManagerImpl implements ZoomVideoSDKSubSessionManager {
    /**
     * Final and never checked, so a 0 handle is passed to native code as is.
     */
    private final long nativeHandle;

    public ZoomVideoSDKSubSessionManagerImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public int startSubSession() {
        return IZoomVideoSDKSubSessionManager.startSubSession(nativeHandle);
    }

    @Override
    public boolean isSubSessionStarted() {
        return IZoomVideoSDKSubSessionManager.isSubSessionStarted(nativeHandle);
    }

    @Override
    public int stopSubSession() {
        return IZoomVideoSDKSubSessionManager.stopSubSession(nativeHandle);
    }

    @Override
    public int broadcastMessage(String content) {
        return IZoomVideoSDKSubSessionManager.broadcastMessage(nativeHandle, content);
    }
}
