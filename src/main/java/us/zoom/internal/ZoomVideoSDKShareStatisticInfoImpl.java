/*
 * Adds nothing of its own: the five statistic values go unchanged to the video statistics parent,
 * which holds them.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKShareStatisticInfo;

/**
 * Share statistics hold the same values as video statistics.
 */
public class ZoomVideoSDKShareStatisticInfoImpl extends ZoomVideoSDKVideoStatisticInfoImpl implements ZoomVideoSDKShareStatisticInfo {
    public ZoomVideoSDKShareStatisticInfoImpl(int width, int height, int fps, int bpf, ZoomVideoSDKNetworkStatus networkStatus) {
        super(width, height, fps, bpf, networkStatus);
    }
}
