package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None (anyone may share, one at a time),
 * 1 LockedShare (share locked), 2 MultiShare (several may share at once); any value outside the
 * constants reads as None.
 */
public enum ZoomVideoSDKShareSetting {
	ZoomVideoSDKShareSetting_None,
	ZoomVideoSDKShareSetting_LockedShare,
	ZoomVideoSDKShareSetting_MultiShare
}
