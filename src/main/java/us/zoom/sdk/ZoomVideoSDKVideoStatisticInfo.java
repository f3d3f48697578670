package us.zoom.sdk;

public interface ZoomVideoSDKVideoStatisticInfo {
}
