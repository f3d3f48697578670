package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;

/**
 * Wraps the native handle the engine handed up.
 */
public class ZoomVideoSDKRecordingConsentHandlerImpl implements ZoomVideoSDKRecordingConsentHandler {
    private final long nativeHandle;

    public ZoomVideoSDKRecordingConsentHandlerImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
