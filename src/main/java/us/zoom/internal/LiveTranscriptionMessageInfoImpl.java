/*
 * Holds six message fields as final values handed to the constructor. Five getters return the
 * stored value with no native call. Only getMessageType does work: it converts the stored int on
 * each call.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;

/**
 * A live transcription message, read from its native handle at once. The engine's message type
 * int is mapped when it is asked for.
 */
public class LiveTranscriptionMessageInfoImpl implements ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo {
    private final String messageID;
    private final String speakerID;
    private final String speakerName;
    private final String messageContent;
    private final long timeStamp;
    /**
     * The int as the native side reported it, before it is mapped to the operation-type enum.
     */
    private final int messageType;

    public LiveTranscriptionMessageInfoImpl(String messageID, String speakerID, String speakerName, String messageContent, long timeStamp, int messageType) {
        this.messageID = messageID;
        this.speakerID = speakerID;
        this.speakerName = speakerName;
        this.messageContent = messageContent;
        this.timeStamp = timeStamp;
        this.messageType = messageType;
    }

    @Override
    public String getMessageID() {
        return messageID;
    }

    @Override
    public String getSpeakerID() {
        return speakerID;
    }

    @Override
    public String getSpeakerName() {
        return speakerName;
    }

    @Override
    public String getMessageContent() {
        return messageContent;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType getMessageType() {
        // The mapped enum is not stored, so each call runs JNIMappingHelper again on the same int.
        return JNIMappingHelper.mappingLiveTranscriptionOperationType(messageType);
    }
}
