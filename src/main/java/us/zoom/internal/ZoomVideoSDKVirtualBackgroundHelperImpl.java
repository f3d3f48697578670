/*
 * Forwards virtual background calls to the video helper handle that IZoomVideoSDK returns at each
 * call, and wraps the native item handles it hands back in new item objects. Handles go back to
 * native code through getNativeHandle, so only ZoomVideoSDKVirtualBackgroundItemImpl items can be
 * removed or selected.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;

/**
 * The virtual background helper that the engine builds (RTCConfVBHelper.createHelperImpl). Its
 * items are the video helper's native items, read through ZoomVideoSDKVirtualBackgroundItemImpl.
 */
public class ZoomVideoSDKVirtualBackgroundHelperImpl implements ZoomVideoSDKVirtualBackgroundHelper {

    /**
     * Supported while the engine has a video helper, whose natives keep the items.
     */
    @Override
    public boolean isSupportVirtualBackground() {
        // A handle of 0 means the engine has no video helper at the moment.
        return IZoomVideoSDK.getVideoHelper() != 0;
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(String imageFilePath) {
        // The native call fills this output object, and the new item's handle comes back in its
        // imageItem field.
        JNIOutPut out = new JNIOutPut();
        int ret = IZoomVideoSDKVideoHelper.addVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(), out, imageFilePath);
        // Both checks are needed: a failure code, or a success code with a 0 item, yields null.
        if (ret != ZoomVideoSDKErrors.Errors_Success || out.imageItem == 0) {
            return null;
        }
        return new ZoomVideoSDKVirtualBackgroundItemImpl(out.imageItem);
    }

    @Override
    public int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        // Another implementation of the item interface makes this cast throw ClassCastException,
        // and a null item causes a NullPointerException.
        long itemHandle = ((ZoomVideoSDKVirtualBackgroundItemImpl) item).getNativeHandle();
        return IZoomVideoSDKVideoHelper.removeVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(), itemHandle);
    }

    @Override
    public List<ZoomVideoSDKVirtualBackgroundItem> getVirtualBackgroundItemList() {
        List<Long> retArr = IZoomVideoSDKVideoHelper.getVirtualBackgroundItemList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKVirtualBackgroundItem> resultList = new ArrayList<>();
        // A null native list yields an empty list, never null.
        if (retArr == null) return resultList;
        for (Long handle : retArr) {
            // Each call builds new wrapper objects, so two calls give distinct objects for the
            // same native item.
            resultList.add(new ZoomVideoSDKVirtualBackgroundItemImpl(handle));
        }
        return resultList;
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem() {
        long itemHandle = IZoomVideoSDKVideoHelper.getSelectedVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper());
        return itemHandle == 0 ? null : new ZoomVideoSDKVirtualBackgroundItemImpl(itemHandle);
    }

    @Override
    public int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        long itemHandle = ((ZoomVideoSDKVirtualBackgroundItemImpl) item).getNativeHandle();
        return IZoomVideoSDKVideoHelper.setVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(), itemHandle);
    }
}
