package us.zoom.internal;

import java.util.List;

/**
 * The pipe of one of a user's multi-camera streams.
 */
public class ZoomVideoSDKMultiSteamPipeProxy extends ZoomVideoSDKRawDataPipeProxy {

    public ZoomVideoSDKMultiSteamPipeProxy(ZoomVideoSDKUserImpl user, long pipe) {
        super(user, pipe);
    }

    /**
     * Drops the streams of a user who left. Call it while the user still has its handle: the
     * streams are kept per user, and a user's hash follows its handle.
     */
    public static void onUserLeave(ZoomVideoSDKUserImpl user) {
        List<ZoomVideoSDKMultiSteamPipeProxy> pipes = ZoomVideoSDKDelegateJNI.userMultiStreamPipes.remove(user);
        if (pipes == null) {
            return;
        }
        for (ZoomVideoSDKMultiSteamPipeProxy proxy : pipes) {
            ZoomVideoSDKDelegateJNI.multiStreamPipes.remove(proxy.getPipe());
            proxy.onRemovePipe();
        }
    }
}
