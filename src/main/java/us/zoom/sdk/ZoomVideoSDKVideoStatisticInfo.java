package us.zoom.sdk;

public interface ZoomVideoSDKVideoStatisticInfo {
    ZoomVideoSDKNetworkStatus getVideoNetworkStatus();

    int getWidth();

    int getHeight();

    int getFps();

    /**
     * @return the bits per frame.
     */
    int getBpf();
}
