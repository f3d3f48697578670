package us.zoom.sdk;

/**
 * The raw data pipe of a user's video or share.
 */
public interface ZoomVideoSDKRawDataPipe {
    ZoomVideoSDKVideoStatus getVideoStatus();

    ZoomVideoSDKShareStatus getShareStatus();
}
