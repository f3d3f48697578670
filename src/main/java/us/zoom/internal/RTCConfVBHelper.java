/*
 * Wraps native setup and teardown, and exposes native factories that build virtual background,
 * mask and annotation helper objects.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;

public class RTCConfVBHelper {
	/**
	 * init runs initImpl and then initAnnotateImpl, in that fixed order, so one call does both.
	 */
	public static void init(){
		RTCConfVBHelper.initImpl();
		
		RTCConfVBHelper.initAnnotateImpl();
	}
	
	public static native void initImpl();
	
	public static void destroyZoomVideoSDKObj(){
		destroyZoomVideoSDKObjImpl();
	}
	
	public static native void destroyZoomVideoSDKObjImpl();
	
	public static native void initAnnotateImpl();
	
	public static native ZoomVideoSDKVirtualBackgroundHelper createHelperImpl();
	
	public static native ZoomVideoSDKMaskHelper createMaskHelperImpl();
	
	/**
	 * Takes both the Java view and a native canvas long.
	 */
	public static native ZoomVideoSDKAnnotationHelper createAnnotationHelperImpl (ZoomVideoSDKVideoView view, long pVideoCanvas);
}
