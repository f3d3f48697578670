/*
 * All calls read or change the one TranscriptionService.State given for an in-session helper
 * rather than native code, and a helper outside the session gives 0, false, an empty list or an
 * error code. The status is set here only to 0 or 1. The translation language list is the same
 * list as the spoken one.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.IZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: the live transcription helper's natives, over {@link TranscriptionService}. */
@Implements(value = IZoomVideoSDKLiveTranscriptionHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKLiveTranscriptionHelper {

    /** The session's state when the helper is the engine's and myself is in the session, else null. */
    private static TranscriptionService.State state(long helper) {
        return Engine.helperInSession(helper, "liveTranscription") ? TranscriptionService.state() : null;
    }

    @Implementation
    protected static boolean canStartLiveTranscriptionImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state != null && !state.languages.isEmpty();
    }

    @Implementation
    protected static int getLiveTranscriptionStatusImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state == null ? 0 : state.status;
    }

    /** Transcribes the first offered language until another is set. */
    @Implementation
    protected static int startLiveTranscriptionImpl(long helper) {
        if (!canStartLiveTranscriptionImpl(helper)) {
            return ZoomVideoSDKErrors.Errors_Dont_Support_Feature;
        }
        TranscriptionService.State state = state(helper);
        if (state.status == 1) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        state.status = 1;
        if (state.spoken == 0) {
            state.spoken = state.languages.get(0);
        }
        Engine.emit(d -> d.onLiveTranscriptionStatus(1));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int stopLiveTranscriptionImpl(long helper) {
        TranscriptionService.State state = state(helper);
        if (state == null || state.status != 1) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        state.status = 0;
        Engine.emit(d -> d.onLiveTranscriptionStatus(0));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static List<Long> getAvailableSpokenLanguagesImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state == null ? new ArrayList<>() : new ArrayList<>(state.languages);
    }

    @Implementation
    protected static int setSpokenLanguageImpl(long helper, int languageID) {
        long language = state(helper) == null ? 0 : TranscriptionService.language(languageID);
        if (language == 0) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        state(helper).spoken = language;
        Engine.emit(d -> d.onSpokenLanguageChanged(language));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static long getSpokenLanguageImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state == null ? 0 : state.spoken;
    }

    @Implementation
    protected static List<Long> getAvailableTranslationLanguagesImpl(long helper) {
        return getAvailableSpokenLanguagesImpl(helper);
    }

    @Implementation
    protected static int setTranslationLanguageImpl(long helper, int languageID) {
        long language = state(helper) == null ? 0 : TranscriptionService.language(languageID);
        if (language == 0) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        state(helper).translation = language;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static long getTranslationLanguageImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state == null ? 0 : state.translation;
    }

    @Implementation
    protected static int enableReceiveSpokenLanguageContentImpl(long helper, boolean enable) {
        TranscriptionService.State state = state(helper);
        if (state == null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        state.receiveSpoken = enable;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isReceiveSpokenLanguageContentEnabledImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state != null && state.receiveSpoken;
    }

    @Implementation
    protected static boolean isAllowViewHistoryTranslationMessageEnabledImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state != null && state.allowHistory;
    }

    @Implementation
    protected static List<Long> getHistoryTranslationMessageListImpl(long helper) {
        TranscriptionService.State state = state(helper);
        return state == null || !state.allowHistory ? new ArrayList<>() : new ArrayList<>(state.history);
    }
}
