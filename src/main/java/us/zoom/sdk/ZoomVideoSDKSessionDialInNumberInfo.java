package us.zoom.sdk;

public interface ZoomVideoSDKSessionDialInNumberInfo {
}
