package us.zoom.sdk;

public interface ZoomVideoSDKSessionASVStatisticInfo {
}
