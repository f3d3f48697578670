package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the SDK's native engine: the service side of live transcription (control API),
 * with the state the live transcription natives share. The stand-in transcribes what it is told
 * was spoken and translates nothing: a message keeps the spoken text.
 */
public final class TranscriptionService {
    private TranscriptionService() {
    }

    /** A language the service transcribes. */
    static final class Language {
        final int id;
        final String name;

        Language(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** One transcribed message. */
    static final class Message {
        final String id = UUID.randomUUID().toString();
        final String speakerId;
        final String speakerName;
        final String content;
        final long timeStamp = System.currentTimeMillis() / 1000;

        Message(Engine.User speaker, String content) {
            this.speakerId = String.valueOf(speaker.id);
            this.speakerName = speaker.name;
            this.content = content;
        }
    }

    /** The state of one session's transcription. */
    static final class State {
        final Engine.Session session = Engine.session();
        final List<Long> languages = new ArrayList<>();
        final List<Long> history = new ArrayList<>();
        /** ZoomVideoSDKLiveTranscriptionStatus ordinal: 0 stopped, 1 started. */
        int status;
        long spoken;
        long translation;
        boolean receiveSpoken;
        boolean allowHistory;
    }

    private static State state;

    /** The current session's state; a new session starts with none. */
    static synchronized State state() {
        if (state == null || state.session != Engine.session()) {
            state = new State();
        }
        return state;
    }

    /** The language of that id among those offered, 0 when none. */
    static long language(int id) {
        for (long handle : state().languages) {
            if (((Language) Engine.lookup(handle)).id == id) {
                return handle;
            }
        }
        return 0;
    }

    /** The service transcribes this language. */
    public static void offerLanguage(int id, String name) {
        state().languages.add(Engine.register(new Language(id, name)));
    }

    /** The service keeps the messages for participants to see later. */
    public static void allowHistory(boolean allow) {
        state().allowHistory = allow;
    }

    /** A participant speaks: while transcription runs, the app gets the message. */
    public static void speak(Engine.User speaker, String text) {
        State state = state();
        if (state.status != 1) {
            return;
        }
        long handle = Engine.register(new Message(speaker, text));
        state.history.add(handle);
        if (state.receiveSpoken) {
            Engine.emit(d -> d.onOriginalLanguageMsgReceived(handle));
        }
        Engine.emit(d -> d.onLiveTranscriptionMsgInfoReceived(handle));
    }

    /** The service fails to translate into the translation language that was set. */
    public static void translationFails() {
        State state = state();
        if (state.translation != 0) {
            long spoken = state.spoken;
            long translation = state.translation;
            Engine.emit(d -> d.onLiveTranscriptionMsgError(spoken, translation));
        }
    }
}
