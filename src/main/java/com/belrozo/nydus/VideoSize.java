package com.belrozo.nydus;

import us.zoom.sdk.ZoomVideoSDKViewSize;

/**
 * Size of a video or share content in pixels.
 */
public class VideoSize extends ZoomVideoSDKViewSize {
    public VideoSize(int width, int height) {
        super(width, height);
    }
}
