package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.ILiveTranscriptionLanguage;

/** Stands in for the SDK's native engine: a transcription language's natives, read from {@link TranscriptionService.Language}. */
@Implements(value = ILiveTranscriptionLanguage.class, isInAndroidSdk = false)
public class ShadowILiveTranscriptionLanguage {

    private static TranscriptionService.Language language(long handle) {
        return Engine.lookup(handle, TranscriptionService.Language.class);
    }

    @Implementation
    protected static int getLTTLanguageIDImpl(long handle) {
        TranscriptionService.Language language = language(handle);
        return language == null ? -1 : language.id;
    }

    @Implementation
    protected static String getLTTLanguageNameImpl(long handle) {
        TranscriptionService.Language language = language(handle);
        return language == null ? "" : language.name;
    }
}
