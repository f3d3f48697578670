/*
 * Passes sub-session list calls to the engine's sub-session helper, fetched anew from
 * IZoomVideoSDK on each call. Committed sub-sessions come back as native handles, and
 * JNIMappingHelper turns each one into a SubSessionKit.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.ZoomVideoSDKSubSessionHelper;

public class ZoomVideoSDKSubSessionHelperImpl implements ZoomVideoSDKSubSessionHelper {

    @Override
    public int commitSubSessionList(List<String> subSessionNameList) {
        // The name list goes to native code as given, with no checks here, and the engine's result
        // code is returned.
        return IZoomVideoSDKSubSessionHelper.commitSubSessionList(IZoomVideoSDK.getSubSessionHelper(), subSessionNameList);
    }

    /**
     * Returns an empty list, never null, when native code gives no handles.
     */
    @Override
    public List<SubSessionKit> getCommittedSubSessionList() {
        List<SubSessionKit> list = new ArrayList<>();
        List<Long> handleList = IZoomVideoSDKSubSessionHelper.getCommittedSubSessionList(IZoomVideoSDK.getSubSessionHelper());
        if(handleList == null){
            return list;
        }
        for(long handle : handleList){
            // The order follows the native list, with one kit per handle.
            list.add(JNIMappingHelper.getSubSessionKit(handle));
        }
        return list;
    }

    @Override
    public int withdrawSubSessionList() {
        return IZoomVideoSDKSubSessionHelper.withdrawSubSessionList(IZoomVideoSDK.getSubSessionHelper());
    }
}
