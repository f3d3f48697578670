/*
 * Adapts native raw video callbacks to a ZoomVideoSDKRawDataPipeDelegate held from construction.
 * Frames are wrapped in a ZoomVideoSDKVideoRawDataImpl and status ints are mapped before they
 * reach the delegate.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;

public class RawDataPipeDelegateJNI {
	private ZoomVideoSDKRawDataPipeDelegate delegate;
	
	public RawDataPipeDelegateJNI (ZoomVideoSDKRawDataPipeDelegate delegate){
		this.delegate = delegate;
	}
	
	public static native void release(long handle);
	
	public void onRawDataFrameReceived(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, ByteBuffer alphaBuffer, boolean limited, int width, int height, int rotation, long timeStamp, long handle, long yPtr, long uPtr, long vPtr, long aPtr) {
		// A null delegate makes the callback a no-op, so frames are dropped rather than causing a
		// failure.
		if(delegate != null) {
			ZoomVideoSDKVideoRawDataImpl impl = new ZoomVideoSDKVideoRawDataImpl(yBuffer, uBuffer, vBuffer, alphaBuffer, limited, width, height, rotation, 0, timeStamp, handle, yPtr, uPtr, vPtr, aPtr);
			delegate.onRawDataFrameReceived(impl);
		}
	};
	
	public void onRawDataStatusChanged(int status) {
		if(delegate != null) {
			// The raw int status is translated by JNIMappingHelper before the delegate sees it.
			delegate.onRawDataStatusChanged(JNIMappingHelper.mappingRawDataStatus(status));
		}
	}
	
	public native long createRawdataDelegateImpl();
}
