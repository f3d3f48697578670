package us.zoom.internal;

/**
 * Holds the native sender the engine created for an app's share source until release.
 */
public class ZoomVideoSDKShareSenderImpl {
    private long nativeHandle;

    public ZoomVideoSDKShareSenderImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * Drops the native sender; it is not used afterwards.
     */
    public void release() {
        nativeHandle = 0;
    }
}
