/*
 * Reads a transcription language's ID and name by passing its native handle to a JNI method. Each
 * public method forwards to its native counterpart and returns the result unchanged.
 */
package us.zoom.internal;

/**
 * Static bridge over a native live transcription language handle.
 */
public class ILiveTranscriptionLanguage {
    public static int getLTTLanguageID(long nativeHandle) {
        return getLTTLanguageIDImpl(nativeHandle);
    }

    private static native int getLTTLanguageIDImpl(long nativeHandle);

    public static String getLTTLanguageName(long nativeHandle) {
        return getLTTLanguageNameImpl(nativeHandle);
    }

    private static native String getLTTLanguageNameImpl(long nativeHandle);
}
