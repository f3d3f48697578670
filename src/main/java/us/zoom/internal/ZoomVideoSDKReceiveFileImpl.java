/*
 * Wraps a native received-file handle and sends receive, cancel and sender lookup to this class's
 * native methods. Every instance registers itself in one static list when it is built. This lets
 * onClean reach all current wrappers, zero their handles and empty the list in a single locked
 * pass.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKReceiveFile;
import us.zoom.sdk.ZoomVideoSDKUser;

/**
 * A file sent to this user. The wrappers handed out during a session lose their native handle
 * when the session ends (onClean).
 */
public class ZoomVideoSDKReceiveFileImpl extends ZoomVideoSDKFileTransferBaseInfoImpl implements ZoomVideoSDKReceiveFile {
    private static final List<ZoomVideoSDKReceiveFileImpl> files = new ArrayList<>();

    public ZoomVideoSDKReceiveFileImpl(long nativeHandle) {
        super(nativeHandle);
        // Construction and onClean lock the same list. A wrapper built during cleanup is therefore
        // either zeroed in that pass or kept for the next one.
        synchronized (files) {
            files.add(this);
        }
    }

    public static void onClean() {
        synchronized (files) {
            for (ZoomVideoSDKReceiveFileImpl file : files) {
                file.nativeHandle = 0;
            }
            // Clearing drops the list's references, so old wrappers are no longer reachable
            // through it.
            files.clear();
        }
    }

    @Override
    public int startReceive(String fileSavePath) {
        return startReceiveImpl(nativeHandle, fileSavePath);
    }

    @Override
    public int cancelReceive() {
        return cancelReceiveImpl(nativeHandle);
    }

    @Override
    public ZoomVideoSDKUser getSender() {
        // The sender handle returned by native code is resolved to a user object by
        // JNIMappingHelper.
        return JNIMappingHelper.getUserByHandle(getSenderImpl(nativeHandle));
    }

    private static native int startReceiveImpl(long nativeHandle, String fileSavePath);

    private static native int cancelReceiveImpl(long nativeHandle);

    private static native long getSenderImpl(long nativeHandle);
}
