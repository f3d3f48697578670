package us.zoom.sdk;

public interface ZoomVideoSDKSSLCertificateInfo {
}
