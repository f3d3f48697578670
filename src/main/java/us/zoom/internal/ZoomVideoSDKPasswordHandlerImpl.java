package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKPasswordHandler;

/**
 * Wraps the native handle the engine handed up.
 */
public class ZoomVideoSDKPasswordHandlerImpl implements ZoomVideoSDKPasswordHandler {
    private final long nativeHandle;

    public ZoomVideoSDKPasswordHandlerImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
