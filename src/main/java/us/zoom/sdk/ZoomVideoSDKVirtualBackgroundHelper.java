package us.zoom.sdk;

public interface ZoomVideoSDKVirtualBackgroundHelper {
    boolean isSupportVirtualBackground();

    ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem();

    /**
     * @return the error code, see {@link ZoomVideoSDKErrors}.
     */
    int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item);
}
