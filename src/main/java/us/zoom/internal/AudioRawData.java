/*
 * Static JNI wrappers over a native audio raw-data object named by a long handle. Each public
 * method calls its private native counterpart and returns the value unchanged, and no Java state
 * is kept. canAddRef, addRef and release expose the native reference operations, while the getters
 * read the buffer, its length, sample rate, channel count and timestamp.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

public class AudioRawData {
	 public static boolean canAddRef(long nativeHandle){
		return canAddRefImpl(nativeHandle);
	}
	private static native boolean canAddRefImpl(long nativeHandle);

	public static boolean addRef(long nativeHandle){
		return addRefImpl(nativeHandle);
	}
	private static native boolean addRefImpl(long nativeHandle);

	/**
	 * release returns an int, unlike the boolean results of canAddRef and addRef, and passes that
	 * int on unchanged.
	 */
	public static int release(long nativeHandle){
		return releaseImpl(nativeHandle);
	}
	private static native int releaseImpl(long nativeHandle);

	/**
	 * The ByteBuffer comes from native code, and a length is reported separately by getBufferLen;
	 * this wrapper does not compare the two.
	 */
	public static ByteBuffer getBuffer(long nativeHandle){
		return getBufferImpl(nativeHandle);
	}
	private static native ByteBuffer getBufferImpl(long nativeHandle);

	public static int getBufferLen(long nativeHandle){
		return getBufferLenImpl(nativeHandle);
	}
	private static native int getBufferLenImpl(long nativeHandle);

	public static int getSampleRate(long nativeHandle){
		return getSampleRateImpl(nativeHandle);
	} 
	private static native int getSampleRateImpl(long nativeHandle);

	public static int getChannelNum(long nativeHandle){
		return getChannelNumImpl(nativeHandle);
	} 
	private static native int getChannelNumImpl(long nativeHandle);

	public static long getTimeStamp(long nativeHandle){
		return getTimeStampImpl(nativeHandle);
	} 
	private static native long getTimeStampImpl(long nativeHandle);

}
