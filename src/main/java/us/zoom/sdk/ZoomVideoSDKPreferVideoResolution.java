package us.zoom.sdk;

/**
 * Preferred video resolution; read by the engine from ZoomVideoSDKExtendParams.
 */
public enum ZoomVideoSDKPreferVideoResolution {
	ZoomVideoSDKPreferVideoResolution_720P
}
