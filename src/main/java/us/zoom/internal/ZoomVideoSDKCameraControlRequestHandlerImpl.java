package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;

/**
 * Wraps the native handle the engine handed up.
 */
public class ZoomVideoSDKCameraControlRequestHandlerImpl implements ZoomVideoSDKCameraControlRequestHandler {
    private final long nativeHandle;

    public ZoomVideoSDKCameraControlRequestHandlerImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
