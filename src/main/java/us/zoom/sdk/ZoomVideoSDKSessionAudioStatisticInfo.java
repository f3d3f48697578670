package us.zoom.sdk;

public interface ZoomVideoSDKSessionAudioStatisticInfo {
}
