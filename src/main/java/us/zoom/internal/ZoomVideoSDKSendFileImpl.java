/*
 * Every new wrapper adds itself to a static list under the list's lock. onClean takes the same
 * lock, sets each listed handle to 0 and empties the list, so wrappers made later are not
 * affected. getReceiver and cancelSend pass whatever handle the instance holds at call time, so
 * after onClean they pass 0 to native code.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKSendFile;
import us.zoom.sdk.ZoomVideoSDKUser;

/**
 * A file this user sends. The wrappers handed out during a session lose their native handle when
 * the session ends (onClean).
 */
public class ZoomVideoSDKSendFileImpl extends ZoomVideoSDKFileTransferBaseInfoImpl implements ZoomVideoSDKSendFile {
    private static final List<ZoomVideoSDKSendFileImpl> files = new ArrayList<>();

    public ZoomVideoSDKSendFileImpl(long nativeHandle) {
        super(nativeHandle);
        synchronized (files) {
            files.add(this);
        }
    }

    public static void onClean() {
        synchronized (files) {
            for (ZoomVideoSDKSendFileImpl file : files) {
                file.nativeHandle = 0;
            }
            files.clear();
        }
    }

    @Override
    public ZoomVideoSDKUser getReceiver() {
        // The native call yields a user handle, which JNIMappingHelper turns into the user object.
        return JNIMappingHelper.getUserByHandle(getReceiverImpl(nativeHandle));
    }

    @Override
    public int cancelSend() {
        return cancelSendImpl(nativeHandle);
    }

    private static native long getReceiverImpl(long nativeHandle);

    private static native int cancelSendImpl(long nativeHandle);
}
