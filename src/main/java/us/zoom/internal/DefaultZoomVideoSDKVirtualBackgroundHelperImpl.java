/*
 * Answers every virtual background call as if the feature were absent. Support is reported false,
 * add and the selection lookup return null, and the item list is empty. Remove and set both return
 * Errors_SessionModule_Not_Found. No state is kept, so calls may come in any order and any number
 * of times.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;

/**
 * Fallback virtual background helper for when the engine provides none.
 */
public class DefaultZoomVideoSDKVirtualBackgroundHelperImpl implements ZoomVideoSDKVirtualBackgroundHelper {

    @Override
    public boolean isSupportVirtualBackground() {
        return false;
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(String imageFilePath) {
        return null;
    }

    @Override
    public int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        return ZoomVideoSDKErrors.Errors_SessionModule_Not_Found;
    }

    @Override
    public List<ZoomVideoSDKVirtualBackgroundItem> getVirtualBackgroundItemList() {
        // A new list is built on each call, so a caller that adds to it changes nothing seen by
        // later calls.
        return new ArrayList<>();
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem() {
        return null;
    }

    @Override
    public int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        // Always returns the fixed code 2001, as the default mask helper does.
        return ZoomVideoSDKErrors.Errors_SessionModule_Not_Found;
    }
}
