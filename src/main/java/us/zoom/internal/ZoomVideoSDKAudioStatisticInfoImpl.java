package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioStatisticInfo;

/**
 * One reading of the audio bytes moved in one direction.
 */
public class ZoomVideoSDKAudioStatisticInfoImpl implements ZoomVideoSDKAudioStatisticInfo {
    private final long bytes;

    public ZoomVideoSDKAudioStatisticInfoImpl(long bytes) {
        this.bytes = bytes;
    }

    @Override
    public long getBytes() {
        return bytes;
    }
}
