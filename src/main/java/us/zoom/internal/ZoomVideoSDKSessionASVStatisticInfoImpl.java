/*
 * Converts two engine outputs, one for sending and one for receiving, into video statistics
 * objects once, in the constructor, and the getters then return those same objects. Both arguments
 * must be non-null, or reading their fields throws a NullPointerException.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSessionASVStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;

/**
 * The session's video or share send and receive statistics as the engine reported them.
 */
public class ZoomVideoSDKSessionASVStatisticInfoImpl implements ZoomVideoSDKSessionASVStatisticInfo {
    private final ZoomVideoSDKVideoStatisticInfo sendInfo;
    private final ZoomVideoSDKVideoStatisticInfo recvInfo;

    public ZoomVideoSDKSessionASVStatisticInfoImpl(JNIOutPut sendInfo, JNIOutPut recvInfo) {
        this.sendInfo = info(sendInfo);
        this.recvInfo = info(recvInfo);
    }

    /**
     * Copies width, height, fps and bpf as they are, and maps the raw videoNetworkStatus to the
     * SDK's network status through JNIMappingHelper.
     */
    private static ZoomVideoSDKVideoStatisticInfo info(JNIOutPut out) {
        return new ZoomVideoSDKVideoStatisticInfoImpl(out.width, out.height, out.fps, out.bpf, JNIMappingHelper.mappingNetworkStatus(out.videoNetworkStatus));
    }

    @Override
    public ZoomVideoSDKVideoStatisticInfo getSendInfo() {
        return sendInfo;
    }

    @Override
    public ZoomVideoSDKVideoStatisticInfo getRecvInfo() {
        return recvInfo;
    }
}
