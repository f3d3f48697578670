/*
 * Drives the native live transcription helper. Each public method passes the helper handle, plus a
 * language ID for the two setters, to a matching native method and returns its result unchanged.
 * Start, stop, the two setters and the enable switch return native int codes. The language getters
 * and list queries return handles rather than IDs, so callers read them through the per-item
 * bridges before passing an ID back.
 */
package us.zoom.internal;

import java.util.List;

/**
 * Static bridge to the native live transcription helper. Languages and messages come back as
 * native handles, read through ILiveTranscriptionLanguage and ILiveTranscriptionMessageInfo; the
 * status is the ordinal of ZoomVideoSDKLiveTranscriptionStatus.
 */
public class IZoomVideoSDKLiveTranscriptionHelper {
    public static boolean canStartLiveTranscription(long handle) {
        return canStartLiveTranscriptionImpl(handle);
    }

    private static native boolean canStartLiveTranscriptionImpl(long handle);

    public static int getLiveTranscriptionStatus(long handle) {
        return getLiveTranscriptionStatusImpl(handle);
    }

    private static native int getLiveTranscriptionStatusImpl(long handle);

    /**
     * Nothing here checks canStartLiveTranscription first, so a call that should not start is
     * reported only through the returned code.
     */
    public static int startLiveTranscription(long handle) {
        return startLiveTranscriptionImpl(handle);
    }

    private static native int startLiveTranscriptionImpl(long handle);

    public static int stopLiveTranscription(long handle) {
        return stopLiveTranscriptionImpl(handle);
    }

    private static native int stopLiveTranscriptionImpl(long handle);

    public static List<Long> getAvailableSpokenLanguages(long handle) {
        return getAvailableSpokenLanguagesImpl(handle);
    }

    private static native List<Long> getAvailableSpokenLanguagesImpl(long handle);

    /**
     * Takes an int language ID, not a handle. Pass getLTTLanguageID of one of the handles from
     * getAvailableSpokenLanguages.
     */
    public static int setSpokenLanguage(long handle, int languageID) {
        return setSpokenLanguageImpl(handle, languageID);
    }

    private static native int setSpokenLanguageImpl(long handle, int languageID);

    /**
     * Returns a language handle, while the setter takes an ID, so reading the value back needs
     * ILiveTranscriptionLanguage.
     */
    public static long getSpokenLanguage(long handle) {
        return getSpokenLanguageImpl(handle);
    }

    private static native long getSpokenLanguageImpl(long handle);

    public static List<Long> getAvailableTranslationLanguages(long handle) {
        return getAvailableTranslationLanguagesImpl(handle);
    }

    private static native List<Long> getAvailableTranslationLanguagesImpl(long handle);

    /**
     * Works like setSpokenLanguage but sets the translation target: it takes an ID, while
     * getTranslationLanguage returns a handle.
     */
    public static int setTranslationLanguage(long handle, int languageID) {
        return setTranslationLanguageImpl(handle, languageID);
    }

    private static native int setTranslationLanguageImpl(long handle, int languageID);

    public static long getTranslationLanguage(long handle) {
        return getTranslationLanguageImpl(handle);
    }

    private static native long getTranslationLanguageImpl(long handle);

    public static int enableReceiveSpokenLanguageContent(long handle, boolean enable) {
        return enableReceiveSpokenLanguageContentImpl(handle, enable);
    }

    private static native int enableReceiveSpokenLanguageContentImpl(long handle, boolean enable);

    public static boolean isReceiveSpokenLanguageContentEnabled(long handle) {
        return isReceiveSpokenLanguageContentEnabledImpl(handle);
    }

    private static native boolean isReceiveSpokenLanguageContentEnabledImpl(long handle);

    public static boolean isAllowViewHistoryTranslationMessageEnabled(long handle) {
        return isAllowViewHistoryTranslationMessageEnabledImpl(handle);
    }

    private static native boolean isAllowViewHistoryTranslationMessageEnabledImpl(long handle);

    /**
     * Each element is a message handle to be read with ILiveTranscriptionMessageInfo. Whether
     * history viewing is allowed is a separate query, isAllowViewHistoryTranslationMessageEnabled.
     */
    public static List<Long> getHistoryTranslationMessageList(long handle) {
        return getHistoryTranslationMessageListImpl(handle);
    }

    private static native List<Long> getHistoryTranslationMessageListImpl(long handle);
}
