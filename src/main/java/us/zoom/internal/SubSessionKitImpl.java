/*
 * Wraps a native sub-session handle and forwards each SubSessionKit call to static ISubSessionKit
 * methods with that handle. The user list arrives as native handles, which JNIMappingHelper turns
 * into SubSessionUser objects kept in the same order.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.SubSessionUser;

public class SubSessionKitImpl implements SubSessionKit {
    private final long nativeHandle;
    public SubSessionKitImpl(long handle) {
        this.nativeHandle = handle;
    }

    @Override
    public String getSubSessionName() {
        return ISubSessionKit.getSubSessionName(this.nativeHandle);
    }

    @Override
    public String getSubSessionID() {
        return ISubSessionKit.getSubSessionID(this.nativeHandle);
    }

    @Override
    public List<SubSessionUser> getSubSessionUserList() {
        // Returned even when the native side gives no list, so callers get an empty list rather
        // than null.
        List<SubSessionUser> list = new ArrayList<>();
        List<Long> handleList = ISubSessionKit.getSubSessionUserList(this.nativeHandle);
        if(handleList == null){
            return list;
        }
        for(long handle : handleList){
            SubSessionUser subSessionUser = JNIMappingHelper.getSubSessionUser(handle);
            list.add(subSessionUser);
        }
        return list;
    }

    @Override
    public int joinSubSession() {
        return ISubSessionKit.joinSubSession(this.nativeHandle);
    }
}
