package us.zoom.internal;

/**
 * Holds the native sender the engine created for an app's share source until release.
 */
public class ZoomVideoSDKShareAudioSenderImpl {
    private long nativeHandle;

    public ZoomVideoSDKShareAudioSenderImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * Drops the native sender; it is not used afterwards.
     */
    public void release() {
        nativeHandle = 0;
    }
}
