/*
 * An immutable pair of a language ID and a name. The constructor takes values that have already
 * been read, so the getters never call into native code.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;

/**
 * A live transcription language, read from its native handle at once.
 */
public class LiveTranscriptionLanguageImpl implements ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage {
    private final int languageID;
    private final String languageName;

    public LiveTranscriptionLanguageImpl(int languageID, String languageName) {
        this.languageID = languageID;
        this.languageName = languageName;
    }

    @Override
    public int getLTTLanguageID() {
        return languageID;
    }

    @Override
    public String getLTTLanguageName() {
        return languageName;
    }
}
