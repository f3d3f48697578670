/*
 * Static JNI wrappers for an annotation session identified by a long native handle, with no Java
 * state. Commands such as start, stop, clear, undo and redo return int result codes. The getters
 * for tool type, color and width also return an int, and they hand a caller-supplied JNIOutPut to
 * native code along with the handle.
 */
package us.zoom.internal;

public class IZoomVideoSDKAnnotationHelper {

	/**
	 * canDoAnnotation and isSenderDisableAnnotation return booleans straight from native code,
	 * unlike the int-returning commands below.
	 */
	public static boolean canDoAnnotation(long nativeHandle){
		return canDoAnnotationImpl(nativeHandle);
	}
	private static native boolean canDoAnnotationImpl(long nativeHandle);


	public static boolean isSenderDisableAnnotation(long nativeHandle){
		return isSenderDisableAnnotationImpl(nativeHandle);
	}
	private static native boolean isSenderDisableAnnotationImpl(long nativeHandle);

	public static int startAnnotation(long nativeHandle){
		return startAnnotationImpl(nativeHandle);
	}
	private static native int startAnnotationImpl(long nativeHandle);

	public static int stopAnnotation(long nativeHandle){
		return stopAnnotationImpl(nativeHandle);
	}
	private static native int stopAnnotationImpl(long nativeHandle);


	/**
	 * The tool type is an int, while setToolColor and setToolWidth take long values; each is
	 * passed through unchanged.
	 */
	public static int setToolType(long nativeHandle,int type){
		return setToolTypeImpl(nativeHandle, type);
	}
	private static native int setToolTypeImpl(long nativeHandle, int type);

	/**
	 * The int return is the call's code and is separate from the JNIOutPut object passed in.
	 * getToolColor and getToolWidth follow the same pattern.
	 */
	public static int getToolType(long nativeHandle,us.zoom.internal.JNIOutPut value){
		return getToolTypeImpl(nativeHandle, value);
	}
	private static native int getToolTypeImpl(long nativeHandle,us.zoom.internal.JNIOutPut value);

	public static int  setToolColor(long nativeHandle,long color){
		return setToolColorImpl(nativeHandle, color);
	}
	private static native int setToolColorImpl(long nativeHandle, long color);

	public static int getToolColor(long nativeHandle,us.zoom.internal.JNIOutPut value){
		return getToolColorImpl(nativeHandle, value);
	}
	private static native int getToolColorImpl(long nativeHandle,us.zoom.internal.JNIOutPut value);

	public static int  setToolWidth(long nativeHandle,long lineWidth){
		return setToolWidthImpl(nativeHandle, lineWidth);
	}
	private static native int setToolWidthImpl(long nativeHandle, long lineWidth);

	public static int getToolWidth(long nativeHandle,us.zoom.internal.JNIOutPut value){
		return getToolWidthImpl(nativeHandle, value);
	}
	private static native int getToolWidthImpl(long nativeHandle,us.zoom.internal.JNIOutPut value);


	/**
	 * clear takes an int type that goes to native code unchecked; this wrapper defines no valid
	 * range for it.
	 */
	public static int clear(long nativeHandle,int type){
		return clearImpl(nativeHandle, type);
	}
	private static native int clearImpl(long nativeHandle, int type);

	/**
	 * undo and redo take only the handle, so they act on whatever state the native annotation
	 * object holds.
	 */
	public static int undo(long nativeHandle){
		return undoImpl(nativeHandle);
	}
	private static native int undoImpl(long nativeHandle);

	public static int redo(long nativeHandle){
		return redoImpl(nativeHandle);
	}
	private static native int redoImpl(long nativeHandle);

	
}
