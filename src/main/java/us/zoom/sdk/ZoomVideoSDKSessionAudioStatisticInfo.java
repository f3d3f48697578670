package us.zoom.sdk;

public interface ZoomVideoSDKSessionAudioStatisticInfo {
    /**
     * @return what my client sends.
     */
    ZoomVideoSDKAudioStatisticInfo getSendInfo();

    /**
     * @return what my client receives.
     */
    ZoomVideoSDKAudioStatisticInfo getRecvInfo();
}
