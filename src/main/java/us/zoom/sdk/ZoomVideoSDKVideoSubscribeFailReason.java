package us.zoom.sdk;

/**
 * Mapped from the engine's reason code by JNIMappingHelper: 8 NotSupport1080P; 4, 10 and 16
 * HasSubscribe1080POr720P; 3 TooFrequentCall; 17 HasSubscribeOneShare; 9 HasSubscribeShare;
 * 11 HasSubscribeExceededLimit; any other code None.
 */
public enum ZoomVideoSDKVideoSubscribeFailReason {
	ZoomVideoSDKSubscribeFailReason_None,
	ZoomVideoSDKSubscribeFailReason_NotSupport1080P,
	ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P,
	ZoomVideoSDKSubscribeFailReason_TooFrequentCall,
	ZoomVideoSDKSubscribeFailReason_HasSubscribeOneShare,
	ZoomVideoSDKSubscribeFailReason_HasSubscribeShare,
	ZoomVideoSDKSubscribeFailReason_HasSubscribeExceededLimit
}
