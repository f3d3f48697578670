/*
 * Reads the fields of one live transcription message by passing its native handle to one native
 * method per field. Each public method forwards the handle and returns the native result
 * unchanged, with no checks or caching in Java. Every call crosses JNI, so reading all six fields
 * means six native calls.
 */
package us.zoom.internal;

/**
 * Static bridge over a native live transcription message handle. The message type is the
 * ordinal of ZoomVideoSDKLiveTranscriptionOperationType.
 */
public class ILiveTranscriptionMessageInfo {
    public static String getMessageID(long nativeHandle) {
        return getMessageIDImpl(nativeHandle);
    }

    private static native String getMessageIDImpl(long nativeHandle);

    public static String getSpeakerID(long nativeHandle) {
        return getSpeakerIDImpl(nativeHandle);
    }

    private static native String getSpeakerIDImpl(long nativeHandle);

    public static String getSpeakerName(long nativeHandle) {
        return getSpeakerNameImpl(nativeHandle);
    }

    private static native String getSpeakerNameImpl(long nativeHandle);

    public static String getMessageContent(long nativeHandle) {
        return getMessageContentImpl(nativeHandle);
    }

    private static native String getMessageContentImpl(long nativeHandle);

    public static long getTimeStamp(long nativeHandle) {
        return getTimeStampImpl(nativeHandle);
    }

    private static native long getTimeStampImpl(long nativeHandle);

    /**
     * Returns the raw int. LiveTranscriptionMessageInfoImpl.getMessageType turns it into the enum
     * through JNIMappingHelper.
     */
    public static int getMessageType(long nativeHandle) {
        return getMessageTypeImpl(nativeHandle);
    }

    private static native int getMessageTypeImpl(long nativeHandle);
}
