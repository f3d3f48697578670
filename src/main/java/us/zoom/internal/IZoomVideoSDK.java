/*
 * Static bridge to the native SDK core: every public method forwards its arguments to a private
 * native method and returns the result unchanged, with no Java-side state. Module accessors such
 * as getAudioHelper or getSubSessionHelper return long native handles rather than Java objects,
 * and most operations return int result codes. Nothing here checks call order; any ordering
 * between initialize, joinSession, leaveSession and cleanup is left to the native side.
 */
package us.zoom.internal;

public class IZoomVideoSDK {
//------------------------------ IZoomVideoSDK ---------------------------------
	 public static int initialize(Object objInitParam){
		return initializeImpl(objInitParam);
	}
	private static native int initializeImpl(Object objInitParam);

	public static int cleanup(){
		return cleanupImpl();
	}
	private static native int cleanupImpl();

	/**
	 * addListener and removeListener both take a raw native pointer value rather than a Java
	 * listener object.
	 */
	public static void addListener(long pListener){
		addListenerImpl(pListener);
	} 
 	private static native void addListenerImpl(long pListener);

	public static void removeListener(long pListener){
		removeListenerImpl(pListener);
	}
 	private static native void removeListenerImpl(long pListener);

	/**
	 * Takes a native event handle as a long, the same type that
	 * IZoomInternalEventJNI.getNativeHandle returns.
	 */
	public static void setInternalEvent(long event) {
		setInternalEventImpl(event);
	}
	private static native void setInternalEventImpl(long event);

	 /**
	  * Like initialize, takes an untyped context object, but it returns a long native value rather
	  * than an int result code.
	  */
	 public static long joinSession(Object objSessionContext){
		return joinSessionImpl(objSessionContext);
	}
	private static native long joinSessionImpl(Object objSessionContext);

    /**
     * The end flag is handed to native code as is; this wrapper does not branch on it.
     */
    public static int leaveSession(boolean end){
        return leaveSessionImpl(end);
	}
	private static native int leaveSessionImpl(boolean end);

	 /**
	  * Returns a native handle for the session info, not a Java object.
	  */
	 public static long getSessionInfo(){
		return getSessionInfoImpl();
	}
	private static native long getSessionInfoImpl();

	public static boolean isInSession(){
		return isInSessionImpl();
	}
	private static native boolean isInSessionImpl();

	public static String getSDKVersion(){
		return getSDKVersionImpl();
	}
	private static native String getSDKVersionImpl();

	/**
	 * Each helper getter below returns a long native handle from its native counterpart. None
	 * caches the value in Java, so every call crosses JNI.
	 */
	public static long getAudioHelper(){
		return getAudioHelperImpl();
	} 
	private static native long getAudioHelperImpl();

	public static long getVideoHelper(){
		return getVideoHelperImpl();
	} 
	private static native long getVideoHelperImpl();

	public static long getRecordingHelper(){
		return getRecordingHelperImpl();
	} 
	private static native long getRecordingHelperImpl();

	public static long getUserHelper(){
		return getUserHelperImpl();
	} 
	private static native long getUserHelperImpl();


	public static long getShareHelper(){
		return getShareHelperImpl();
	} 
	private static native long getShareHelperImpl();

	public static long getLiveStreamHelper(){
		return getLiveStreamHelperImpl();
	} 
 	private static native long getLiveStreamHelperImpl();

	public static long getPhoneHelper(){
		return getPhoneHelperImpl();
	} 
	private static native long getPhoneHelperImpl();

	public static long getChatHelper(){
		return getChatHelperImpl();
	} 
 	private static native long getChatHelperImpl();

	public static long getCmdChannel(){
		return getCmdChannelImpl();
	} 
 	private static native long getCmdChannelImpl();

	public static long getAudioSettingHelper(){
		return getAudioSettingHelperImpl();
	} 
 	private static native long getAudioSettingHelperImpl();

	public static long getAudioDeviceTestHelper(){
		return getAudioDeviceTestHelperImpl();
	} 
 	private static native long getAudioDeviceTestHelperImpl();

	public static long getNetworkConnectionHelper(){
		return getNetworkConnectionHelperImpl();
	} 
	private static native long getNetworkConnectionHelperImpl();

	public static long getCRCHelper(){
		return getCRCHelperImpl();
	} 
	private static native long getCRCHelperImpl();

	public static long getVideoSettingHelper(){
		return getVideoSettingHelperImpl();
	} 
	private static native long getVideoSettingHelperImpl();

	public static long getShareSettingHelper(){
		return getShareSettingHelperImpl();
	} 
	private static native long getShareSettingHelperImpl();

	public static long getLiveTranscriptionHelper(){
		return getLiveTranscriptionHelperImpl();
	}
	private static native long getLiveTranscriptionHelperImpl();

	public static long getInternalHelper(){
		return getInternalHelperImpl();
	} 
	private static native long getInternalHelperImpl();

	public static long getIncomingLiveStreamHelper(){
		return getIncomingLiveStreamHelperImpl();
	} 
	private static native long getIncomingLiveStreamHelperImpl();
	public static long getSubSessionHelper(){
		return getSubSessionHelperImpl();
	}
	private static native long getSubSessionHelperImpl();

	/**
	 * exportLog returns a String from native code, and cleanAllExportedLogs returns an int code.
	 */
	public static String exportLog(){
		return exportLogImpl();
	} 
	private static native String exportLogImpl();

	public static int cleanAllExportedLogs(){
		return cleanAllExportedLogsImpl();
	} 
 	private static native int cleanAllExportedLogsImpl();

	/**
	 * The two flags reach native code independently, so send and receive status can be reset
	 * separately or together.
	 */
	public static void resetShareNetworkStatus(boolean bResetSend, boolean bResetRecv){
		resetShareNetworkStatusImpl(bResetSend, bResetRecv);
	} 
 	private static native void resetShareNetworkStatusImpl(boolean bResetSend, boolean bResetRecv);
}
