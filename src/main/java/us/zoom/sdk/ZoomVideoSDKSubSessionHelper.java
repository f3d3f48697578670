package us.zoom.sdk;

public interface ZoomVideoSDKSubSessionHelper {
}
