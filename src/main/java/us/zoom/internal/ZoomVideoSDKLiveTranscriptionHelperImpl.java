/*
 * Exposes live transcription and translation as one process-wide object that forwards every call
 * to the static IZoomVideoSDKLiveTranscriptionHelper bridge. Each call passes the helper handle
 * returned by IZoomVideoSDK at that moment. The engine answers with codes or handles. Status codes
 * are mapped by JNIMappingHelper. Language handles become LiveTranscriptionLanguageImpl objects
 * through toLanguage and toLanguages, and message handles become LiveTranscriptionMessageInfoImpl
 * objects. Those objects are built from values read at conversion time.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;

/**
 * Holds no handle. Every call fetches the current native helper from IZoomVideoSDK, so the
 * singleton stays usable across cleanup and initialize.
 */
public class ZoomVideoSDKLiveTranscriptionHelperImpl implements ZoomVideoSDKLiveTranscriptionHelper {
    /**
     * Volatile so a thread that sees a non-null value outside the lock also sees a fully
     * constructed object, as double-checked locking requires.
     */
    private static volatile ZoomVideoSDKLiveTranscriptionHelperImpl sInstance;

    public static ZoomVideoSDKLiveTranscriptionHelperImpl getInstance() {
        if (sInstance == null) {
            // The lock plus the second null check mean that two threads racing on first use still
            // create only one instance.
            synchronized (ZoomVideoSDKLiveTranscriptionHelperImpl.class) {
                if (sInstance == null) {
                    sInstance = new ZoomVideoSDKLiveTranscriptionHelperImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private ZoomVideoSDKLiveTranscriptionHelperImpl() {
    }

    @Override
    public boolean canStartLiveTranscription() {
        return IZoomVideoSDKLiveTranscriptionHelper.canStartLiveTranscription(IZoomVideoSDK.getLiveTranscriptionHelper());
    }

    @Override
    public ZoomVideoSDKLiveTranscriptionStatus getLiveTranscriptionStatus() {
        // The native status code is turned into the SDK enum by JNIMappingHelper; this class does
        // no range checking of its own.
        return JNIMappingHelper.mappingLiveTranscriptionStatus(IZoomVideoSDKLiveTranscriptionHelper.getLiveTranscriptionStatus(IZoomVideoSDK.getLiveTranscriptionHelper()));
    }

    @Override
    public int startLiveTranscription() {
        return IZoomVideoSDKLiveTranscriptionHelper.startLiveTranscription(IZoomVideoSDK.getLiveTranscriptionHelper());
    }

    @Override
    public int stopLiveTranscription() {
        return IZoomVideoSDKLiveTranscriptionHelper.stopLiveTranscription(IZoomVideoSDK.getLiveTranscriptionHelper());
    }

    @Override
    public List<ILiveTranscriptionLanguage> getAvailableSpokenLanguages() {
        return toLanguages(IZoomVideoSDKLiveTranscriptionHelper.getAvailableSpokenLanguages(IZoomVideoSDK.getLiveTranscriptionHelper()));
    }

    @Override
    public int setSpokenLanguage(int languageID) {
        return IZoomVideoSDKLiveTranscriptionHelper.setSpokenLanguage(IZoomVideoSDK.getLiveTranscriptionHelper(), languageID);
    }

    @Override
    public ILiveTranscriptionLanguage getSpokenLanguage() {
        // Callers must be ready for null, since toLanguage maps a zero handle to null.
        return toLanguage(IZoomVideoSDKLiveTranscriptionHelper.getSpokenLanguage(IZoomVideoSDK.getLiveTranscriptionHelper()));
    }

    @Override
    public List<ILiveTranscriptionLanguage> getAvailableTranslationLanguages() {
        return toLanguages(IZoomVideoSDKLiveTranscriptionHelper.getAvailableTranslationLanguages(IZoomVideoSDK.getLiveTranscriptionHelper()));
    }

    @Override
    public int setTranslationLanguage(int languageID) {
        return IZoomVideoSDKLiveTranscriptionHelper.setTranslationLanguage(IZoomVideoSDK.getLiveTranscriptionHelper(), languageID);
    }

    @Override
    public ILiveTranscriptionLanguage getTranslationLanguage() {
        return toLanguage(IZoomVideoSDKLiveTranscriptionHelper.getTranslationLanguage(IZoomVideoSDK.getLiveTranscriptionHelper()));
    }

    @Override
    public int enableReceiveSpokenLanguageContent(boolean enable) {
        return IZoomVideoSDKLiveTranscriptionHelper.enableReceiveSpokenLanguageContent(IZoomVideoSDK.getLiveTranscriptionHelper(), enable);
    }

    @Override
    public boolean isReceiveSpokenLanguageContentEnabled() {
        return IZoomVideoSDKLiveTranscriptionHelper.isReceiveSpokenLanguageContentEnabled(IZoomVideoSDK.getLiveTranscriptionHelper());
    }

    @Override
    public boolean isAllowViewHistoryTranslationMessageEnabled() {
        return IZoomVideoSDKLiveTranscriptionHelper.isAllowViewHistoryTranslationMessageEnabled(IZoomVideoSDK.getLiveTranscriptionHelper());
    }

    /**
     * Each message is read from its native handle at once. A missing list gives an empty one.
     */
    @Override
    public List<ILiveTranscriptionMessageInfo> getHistoryTranslationMessageList() {
        List<ILiveTranscriptionMessageInfo> messages = new ArrayList<>();
        // The handles are only used within this call; nothing in this class keeps them afterwards.
        List<Long> handles = IZoomVideoSDKLiveTranscriptionHelper.getHistoryTranslationMessageList(IZoomVideoSDK.getLiveTranscriptionHelper());
        if (handles == null) {
            return messages;
        }
        // Each Long is unboxed here, so a null element in the list would throw
        // NullPointerException.
        for (long handle : handles) {
            // Six separate native reads per message, in constructor order: message id, speaker id,
            // speaker name, content, timestamp and message type.
            messages.add(new LiveTranscriptionMessageInfoImpl(us.zoom.internal.ILiveTranscriptionMessageInfo.getMessageID(handle),
                    us.zoom.internal.ILiveTranscriptionMessageInfo.getSpeakerID(handle),
                    us.zoom.internal.ILiveTranscriptionMessageInfo.getSpeakerName(handle),
                    us.zoom.internal.ILiveTranscriptionMessageInfo.getMessageContent(handle),
                    us.zoom.internal.ILiveTranscriptionMessageInfo.getTimeStamp(handle),
                    us.zoom.internal.ILiveTranscriptionMessageInfo.getMessageType(handle)));
        }
        return messages;
    }

    /**
     * Converts each handle with toLanguage in list order. A null list gives an empty list, and a
     * zero handle becomes a null element rather than being skipped, so for example [h1, 0] gives
     * [language1, null].
     */
    private static List<ILiveTranscriptionLanguage> toLanguages(List<Long> handles) {
        List<ILiveTranscriptionLanguage> languages = new ArrayList<>();
        if (handles == null) {
            return languages;
        }
        for (long handle : handles) {
            languages.add(toLanguage(handle));
        }
        return languages;
    }

    /**
     * Handle 0 means no language and gives null.
     */
    private static ILiveTranscriptionLanguage toLanguage(long handle) {
        if (handle == 0) {
            return null;
        }
        // The full name selects the bridge class in this package, because the bare name
        // ILiveTranscriptionLanguage here refers to the interface type returned to callers.
        return new LiveTranscriptionLanguageImpl(us.zoom.internal.ILiveTranscriptionLanguage.getLTTLanguageID(handle), us.zoom.internal.ILiveTranscriptionLanguage.getLTTLanguageName(handle));
    }
}
