package us.zoom.sdk;

import java.util.List;

/**
 * Every int return is a ZoomVideoSDKErrors code, so 0 means Errors_Success. The IDs passed to
 * setSpokenLanguage and setTranslationLanguage are getLTTLanguageID values from the matching
 * available-language list. Status changes, new messages and language errors arrive through the
 * live transcription callbacks of ZoomVideoSDKDelegate; getLiveTranscriptionStatus only reads the
 * current state.
 */
public interface ZoomVideoSDKLiveTranscriptionHelper {
    /**
     * Determines whether Livetranscription can be started.
     * @return true if Livetranscription can be started
     */
    public boolean canStartLiveTranscription();

    /**
     * Gets the state of Livetranscription.
     * @return ZoomVideoSDKLiveTranscription_Status_Start => Livetranscription is started
     * @return ZoomVideoSDKLiveTranscription_Status_Stop => Livetranscription is stopped
     */
    public ZoomVideoSDKLiveTranscriptionStatus getLiveTranscriptionStatus();

    /**
     * Start Livetranscription.
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int startLiveTranscription();

    /**
     * Stop Livetranscription.
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int stopLiveTranscription();

    /**
     * Gets the all available spoken language list.
     * @return the list for ILiveTranscriptionLanguage items
     */
    public List<ILiveTranscriptionLanguage> getAvailableSpokenLanguages();

    /**
     * Sets a spoken language for Livetranscription.
     * @param languageID 	the spoken language ID
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int setSpokenLanguage(int languageID);

    /**
     * Gets a spoken language for Livetranscription.
     * @return 	ILiveTranscriptionLanguage
     */
    public ILiveTranscriptionLanguage getSpokenLanguage();

    /**
     * Gets the all available translation language list.
     * @return the list for ILiveTranscriptionLanguage items
     */
    public List<ILiveTranscriptionLanguage> getAvailableTranslationLanguages();

    /**
     * Sets a translation language for Livetranscription.
     * @param languageID 	the translation language ID
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int setTranslationLanguage(int languageID);

    /**
     * Gets a translation language for Livetranscription.
     * @return 	ILiveTranscriptionLanguage
     */
    public ILiveTranscriptionLanguage getTranslationLanguage();


    /**
     * Enables to receive spoken language contents from the translation apps
     * @param enable true is allow to receive those contents
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int enableReceiveSpokenLanguageContent(boolean enable);


    /**
     * To test if user enable receiving spoken language contents from the translation apps
     * @return  true => user set enableReceiveSpokenLanguageContent true
     */
    public boolean isReceiveSpokenLanguageContentEnabled();

    /**
     * To test if viewing history translation messages is allowed.
     * @return  true => user can see history translation messages
     */
    public boolean isAllowViewHistoryTranslationMessageEnabled();


    /**
     * Retrieve history translation messages.
     * @return list of history translation message list
     */
    public List<ILiveTranscriptionMessageInfo> getHistoryTranslationMessageList();

    /**
     * As a member of an interface, this is implicitly public and static. The ID is the value the
     * language setters take, and the name is for display.
     */
    interface ILiveTranscriptionLanguage {
        /**
         * This function will get spoken Language ID in ILiveTranscriptionLanguage
         * @return spoken language ID
         */
        	public int getLTTLanguageID();
         /**
         * This function will get spoken Language name in ILiveTranscriptionLanguage
         * @return spoken language name
         */
        public String getLTTLanguageName();
    }

    /**
     * Returned by getMessageType. A switch over it needs branches for None and NotSupported as
     * well as the four operations.
     */
    public enum ZoomVideoSDKLiveTranscriptionOperationType {
        ///<None
        ZoomVideoSDKLiveTranscription_OperationType_None,
        ///<add message operation type
        ZoomVideoSDKLiveTranscription_OperationType_Add,
        ///<Update message operation type
        ZoomVideoSDKLiveTranscription_OperationType_Update,
        ///<Delete message operation type
        ZoomVideoSDKLiveTranscription_OperationType_Delete,
        ///<complete message operation type
        ZoomVideoSDKLiveTranscription_OperationType_Complete,
        ///<not support this type
        ZoomVideoSDKLiveTranscription_OperationType_NotSupported
    }

    /**
     * One type serves onOriginalLanguageMsgReceived, onLiveTranscriptionMsgInfoReceived and
     * getHistoryTranslationMessageList.
     */
    interface ILiveTranscriptionMessageInfo {
        /**
         * This function will get message ID in ILiveTranscriptionMessageInfo
         * @return message ID
         */
        public String getMessageID();

        /**
         * This function will get speaker ID in ILiveTranscriptionMessageInfo
         * @return get speaker ID
         */
            public String getSpeakerID();

        /**
         * This function will get speaker name in ILiveTranscriptionMessageInfo
         * @return speaker name
         */
        public String getSpeakerName();

        /**
         * This function will get message content in ILiveTranscriptionMessageInfo
         * @return message content
         */
        public String getMessageContent();
        /**
         * This function will get time stamp in ILiveTranscriptionMessageInfo
         * @return time stamp of the message
         */
        public long getTimeStamp();
        /**
         * This function will get message type in ILiveTranscriptionMessageInfo
         * @return message type
         */
        public ZoomVideoSDKLiveTranscriptionOperationType getMessageType();
    }


    /**
     * Only two states; getLiveTranscriptionStatus and onLiveTranscriptionStatus both report with
     * this.
     */
    public enum ZoomVideoSDKLiveTranscriptionStatus {
        ///<message.Livetranscription is stopped
        ZoomVideoSDKLiveTranscription_Status_Stop,
        ///<message.Livetranscription is started
        ZoomVideoSDKLiveTranscription_Status_Start
    }

}
