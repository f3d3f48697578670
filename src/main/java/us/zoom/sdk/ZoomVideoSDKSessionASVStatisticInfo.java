package us.zoom.sdk;

public interface ZoomVideoSDKSessionASVStatisticInfo {
    /**
     * @return what my client sends.
     */
    ZoomVideoSDKVideoStatisticInfo getSendInfo();

    /**
     * @return what my client receives.
     */
    ZoomVideoSDKVideoStatisticInfo getRecvInfo();
}
