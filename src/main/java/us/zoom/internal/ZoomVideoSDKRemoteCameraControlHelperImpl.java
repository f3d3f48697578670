package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;

/**
 * Wraps the native handle the engine handed up.
 */
public class ZoomVideoSDKRemoteCameraControlHelperImpl implements ZoomVideoSDKRemoteCameraControlHelper {
    private final long nativeHandle;

    public ZoomVideoSDKRemoteCameraControlHelperImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
