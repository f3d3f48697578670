/*
 * Return-to-main and help requests go to native code with the handle fixed at construction, and
 * the engine's result code is returned as is. A 0 handle is not checked here.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSubSessionParticipant;

/**
 * Wraps the native sub-session participant handle; every call forwards it unchanged.
 */
public class ZoomVideoSDKSubSessionParticipantImpl implements ZoomVideoSDKSubSessionParticipant {
    private final long nativeHandle;

    public ZoomVideoSDKSubSessionParticipantImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public int returnToMainSession() {
        return IZoomVideoSDKSubSessionParticipant.returnToMainSession(nativeHandle);
    }

    @Override
    public int requestForHelp() {
        return IZoomVideoSDKSubSessionParticipant.requestForHelp(nativeHandle);
    }
}
