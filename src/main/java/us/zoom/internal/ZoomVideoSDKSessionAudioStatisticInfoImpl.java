/*
 * Builds the send and receive audio statistics once, in the constructor, keeping only the bytes
 * field of each engine output. Every other field of the outputs is ignored, and the getters return
 * the same objects each time.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKSessionAudioStatisticInfo;

/**
 * The session's audio send and receive statistics as the engine reported them.
 */
public class ZoomVideoSDKSessionAudioStatisticInfoImpl implements ZoomVideoSDKSessionAudioStatisticInfo {
    private final ZoomVideoSDKAudioStatisticInfo sendInfo;
    private final ZoomVideoSDKAudioStatisticInfo recvInfo;

    public ZoomVideoSDKSessionAudioStatisticInfoImpl(JNIOutPut sendInfo, JNIOutPut recvInfo) {
        this.sendInfo = new ZoomVideoSDKAudioStatisticInfoImpl(sendInfo.bytes);
        this.recvInfo = new ZoomVideoSDKAudioStatisticInfoImpl(recvInfo.bytes);
    }

    @Override
    public ZoomVideoSDKAudioStatisticInfo getSendInfo() {
        return sendInfo;
    }

    @Override
    public ZoomVideoSDKAudioStatisticInfo getRecvInfo() {
        return recvInfo;
    }
}
