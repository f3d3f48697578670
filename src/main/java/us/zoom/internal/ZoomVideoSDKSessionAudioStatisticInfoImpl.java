package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSessionAudioStatisticInfo;

/**
 * The session's audio send and receive statistics as the engine reported them.
 */
public class ZoomVideoSDKSessionAudioStatisticInfoImpl implements ZoomVideoSDKSessionAudioStatisticInfo {
    private final Object sendInfo;
    private final Object recvInfo;

    public ZoomVideoSDKSessionAudioStatisticInfoImpl(Object sendInfo, Object recvInfo) {
        this.sendInfo = sendInfo;
        this.recvInfo = recvInfo;
    }
}
