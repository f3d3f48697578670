package us.zoom.sdk;

public interface ZoomVideoSDKProxySettingHandler {
}
