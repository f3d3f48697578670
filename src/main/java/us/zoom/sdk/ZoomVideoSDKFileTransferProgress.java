package us.zoom.sdk;

/**
 * All fields default to 0 until assigned, and each holds at most Integer.MAX_VALUE.
 */
public class ZoomVideoSDKFileTransferProgress {
    //transferRatio
    public int    ratio;

    //transfer speed
    public int    bitPerSecond;

    //completed size
    public  int    completeSize;
}
