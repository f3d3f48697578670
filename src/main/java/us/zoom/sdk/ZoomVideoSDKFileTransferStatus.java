package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None (not transferred yet), 1 Complete (all bytes
 * transferred); any value outside the constants reads as None.
 */
public enum ZoomVideoSDKFileTransferStatus {
	FileTransferState_None,
	FileTransferState_Complete
}
