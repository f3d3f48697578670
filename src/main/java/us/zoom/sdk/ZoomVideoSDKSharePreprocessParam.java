package us.zoom.sdk;

public class ZoomVideoSDKSharePreprocessParam {
}
