/*
 * Wraps a native virtual background item handle, reading its file path, name, deletability and
 * type once at construction through IVirtualBackgroundItem, then serving those cached values
 * through the SDK item interface.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundDataType;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;

public class ZoomVideoSDKVirtualBackgroundItemImpl implements ZoomVideoSDKVirtualBackgroundItem {

    private long nativeHandle;
    private String imageFilePath;
    String imageName;
    ZoomVideoSDKVirtualBackgroundDataType type;
    boolean canBeDelete;


    public ZoomVideoSDKVirtualBackgroundItemImpl(long nativeHandle) {
        // A zero handle makes no native calls and leaves every field at its default: handle 0,
        // null strings and type, and false.
        if(nativeHandle==0)
            return;
        this.nativeHandle=nativeHandle;
        imageFilePath = IVirtualBackgroundItem.getImageFilePath(nativeHandle);
        imageName=IVirtualBackgroundItem.getImageName(nativeHandle);
        canBeDelete=IVirtualBackgroundItem.canVirtualBackgroundBeDeleted(nativeHandle);
        // The native type code is converted to the SDK enum by JNIMappingHelper.
        this.type=JNIMappingHelper.mappingVbType(IVirtualBackgroundItem.getType(nativeHandle));
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public String getImageFilePath() {
        return imageFilePath;
    }

    @Override
    public String getImageName() {
        return imageName;
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundDataType getType() {
        return type;
    }

    @Override
    public boolean canVirtualBackgroundBeDeleted() {
        return canBeDelete;
    }
}
