package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.ILiveTranscriptionMessageInfo;

/** Stands in for the SDK's native engine: a transcribed message's natives, read from {@link TranscriptionService.Message}. */
@Implements(value = ILiveTranscriptionMessageInfo.class, isInAndroidSdk = false)
public class ShadowILiveTranscriptionMessageInfo {

    private static TranscriptionService.Message message(long handle) {
        return Engine.lookup(handle, TranscriptionService.Message.class);
    }

    @Implementation
    protected static String getMessageIDImpl(long handle) {
        TranscriptionService.Message message = message(handle);
        return message == null ? "" : message.id;
    }

    @Implementation
    protected static String getSpeakerIDImpl(long handle) {
        TranscriptionService.Message message = message(handle);
        return message == null ? "" : message.speakerId;
    }

    @Implementation
    protected static String getSpeakerNameImpl(long handle) {
        TranscriptionService.Message message = message(handle);
        return message == null ? "" : message.speakerName;
    }

    @Implementation
    protected static String getMessageContentImpl(long handle) {
        TranscriptionService.Message message = message(handle);
        return message == null ? "" : message.content;
    }

    @Implementation
    protected static long getTimeStampImpl(long handle) {
        TranscriptionService.Message message = message(handle);
        return message == null ? 0 : message.timeStamp;
    }

    /** ZoomVideoSDKLiveTranscriptionOperationType ordinal: 1 (Add) for a message, 0 for none. */
    @Implementation
    protected static int getMessageTypeImpl(long handle) {
        return message(handle) == null ? 0 : 1;
    }
}
