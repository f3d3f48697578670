package us.zoom.sdk;

/**
 * The engine reports 1 Horizontal, 2 Vertical; any other value reads as None.
 */
public enum ZoomVideoSDKVideoSourceDataMode {
	videoSourceDataMode_None,
	videoSourceDataMode_Horizontal,
	videoSourceDataMode_Vertical
}
