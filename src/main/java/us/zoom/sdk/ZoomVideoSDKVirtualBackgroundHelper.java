package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKVirtualBackgroundHelper {
    boolean isSupportVirtualBackground();

    /**
     * Adds the image at that local path as a virtual background.
     * @return the item added, null when the image was not added.
     */
    ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(String imageFilePath);

    /**
     * @return the error code, see {@link ZoomVideoSDKErrors}.
     */
    int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item);

    List<ZoomVideoSDKVirtualBackgroundItem> getVirtualBackgroundItemList();

    ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem();

    /**
     * @return the error code, see {@link ZoomVideoSDKErrors}.
     */
    int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item);
}
