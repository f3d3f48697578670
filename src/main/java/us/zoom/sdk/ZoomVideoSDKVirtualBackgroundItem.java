/*
 * One virtual background: its image path and name, data type, and whether it can be deleted.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKVirtualBackgroundItem {
    String getImageFilePath();

    String getImageName();

    ZoomVideoSDKVirtualBackgroundDataType getType();

    boolean canVirtualBackgroundBeDeleted();
}
