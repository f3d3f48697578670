package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;

/**
 * Holds one reading of video size, frame rate, bits per frame and network status; there are no
 * setters.
 */
public class ZoomVideoSDKVideoStatisticInfoImpl implements ZoomVideoSDKVideoStatisticInfo {

    private int width = 0;
    private int height = 0;
    private int bpf = 0; //bit per frame
    private int fps = 0; // frame per second
    private ZoomVideoSDKNetworkStatus videoNetworkStatus = ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None;

    /**
     * fps comes before bpf here, the reverse of the field order, so callers must pass them in this
     * order.
     */
    public ZoomVideoSDKVideoStatisticInfoImpl(int width, int height, int fps, int bpf, ZoomVideoSDKNetworkStatus videoNetworkStatus) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bpf = bpf;
        this.videoNetworkStatus = videoNetworkStatus;
    }

    /**
     * video network status
     * return: see ZoomVideoSDKNetworkStatus
     */
    public ZoomVideoSDKNetworkStatus getVideoNetworkStatus() { return videoNetworkStatus;};


    /**
     * video width
     * return: the video width
     */
    public int getWidth() { return width;};


    /**
     * video height
     * return: the video height
     */
    public int getHeight() { return height;};


    /**
     * video fps
     * return: the video fps
     */
    public int getFps() { return fps;};


    /**
     * video bpf, bit per frame
     * return: the video bpf
     */
    public int getBpf() { return bpf;};
}
