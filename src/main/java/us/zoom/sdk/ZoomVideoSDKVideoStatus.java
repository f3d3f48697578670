package us.zoom.sdk;

public interface ZoomVideoSDKVideoStatus {
    /**
     * @return true if the video is on.
     */
    boolean isOn();
}
