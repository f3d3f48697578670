package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSessionASVStatisticInfo;

/**
 * The session's video or share send and receive statistics as the engine reported them.
 */
public class ZoomVideoSDKSessionASVStatisticInfoImpl implements ZoomVideoSDKSessionASVStatisticInfo {
    private final Object sendInfo;
    private final Object recvInfo;

    public ZoomVideoSDKSessionASVStatisticInfoImpl(Object sendInfo, Object recvInfo) {
        this.sendInfo = sendInfo;
        this.recvInfo = recvInfo;
    }
}
