/*
 * Drives the session feature helpers of ZoomVideoSDK while Engine and the other service classes
 * inject remote events, and checks what the app sees through a ZoomVideoSDKTest.Recorder. Each
 * test calls start to join and bring in a remote user, acts through the helpers, and asserts
 * callbacks after Engine.settle has run. Helper return values and getters are read directly, while
 * callback arguments are read by callback name through app.last as an argument array. tearDown
 * cleans up the SDK and resets Engine after every test.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CameraControlService;
import standin.ChatService;
import standin.Engine;
import standin.FileService;
import standin.PhoneService;
import standin.StreamService;
import standin.SubSessionService;
import standin.TranscriptionService;
import us.zoom.internal.RTCRecordingStatus;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.internal.ZoomVideoSDKCameraControlRequestHandlerImpl;
import us.zoom.internal.ZoomVideoSDKRecordingConsentHandlerImpl;

/**
 * Chat, command channel, live streams, recording, phone, room connector, live transcription,
 * sub-sessions, file transfer and remote camera control, as an app in a session sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionServicesTest {
    /**
     * Keeps each callback's name in calls and its arguments, so tests can count calls or read the
     * latest by name.
     */
    private final ZoomVideoSDKTest.Recorder app = new ZoomVideoSDKTest.Recorder();
    private ZoomVideoSDKSession session;
    /**
     * The engine-side handle of the remote user, used to make that user send or act.
     */
    private Engine.User ann;
    /**
     * The SDK user object the app received for the same participant, compared by identity with
     * callback arguments.
     */
    private ZoomVideoSDKUser annUser;

    @After
    public void tearDown() {
        // Both are reset after every test so no session, user or service state carries over.
        ZoomVideoSDK.getInstance().cleanup();
        Engine.reset();
    }

    private static ZoomVideoSDK sdk() {
        return ZoomVideoSDK.getInstance();
    }

    /** Joined as host "me", with "ann" in the session too. */
    private void start() {
        // join returns the session; the remote user is then added on the engine side, and
        // app.joined yields the SDK user the app was told about.
        session = app.join();
        ann = Engine.remoteUserJoins("ann");
        annUser = app.joined();
    }

    @Test
    public void chatMessagesDeletionAndPrivilegeReachTheApp() {
        start();
        // A null receiver makes this a message to everyone, so the receiver user is null and
        // isChatToAll is true.
        String id = ChatService.messageFrom(ann, null, "hello");
        Engine.settle();
        // Argument 0 of the callback is the chat helper and argument 1 the message.
        ZoomVideoSDKChatMessage message = (ZoomVideoSDKChatMessage) app.last("onChatNewMessageNotify")[1];
        assertSame(sdk().getChatHelper(), app.last("onChatNewMessageNotify")[0]);
        assertEquals(id, message.getMessageId());
        // The sender resolves to the very user object the app got on join.
        assertSame(annUser, message.getSenderUser());
        assertNull(message.getReceiverUser());
        assertEquals("hello", message.getContent());
        assertTrue(message.isChatToAll());
        assertFalse(message.isSelfSend());

        // Three events are queued before one settle, so each assertion below reads the last call
        // of its own callback.
        ChatService.messageFrom(ann, Engine.myself(), "psst");
        ChatService.deleteMessage(id);
        // Privilege code 0 maps to ChatToAll.
        ChatService.privilegeChanges(0);
        Engine.settle();
        message = (ZoomVideoSDKChatMessage) app.last("onChatNewMessageNotify")[1];
        assertEquals("psst", message.getContent());
        // A message addressed to the local user carries session.getMySelf() as its receiver.
        assertSame(session.getMySelf(), message.getReceiverUser());
        assertFalse(message.isChatToAll());
        // The deletion reports the helper, the first message's id and the BySender type.
        assertArrayEquals(new Object[]{sdk().getChatHelper(), id, ZoomVideoSDKChatMessageDeleteType.ZoomVideoSDKChatMessageDeleteType_BySender},
                app.last("onChatDeleteMessageNotify"));
        assertEquals(ZoomVideoSDKChatPrivilegeType.ZoomVideoSDKChatPrivilegeType_ChatToAll, app.last("onChatPrivilegeChanged")[1]);
    }

    @Test
    public void commandChannelConnectsAndCarriesCommands() {
        start();
        assertNotNull(sdk().getCmdChannel());
        // The connect result and the command both arrive on the next settle; the command's sender
        // again maps to annUser by identity.
        ChatService.commandChannelConnects(true);
        ChatService.commandFrom(ann, "raise-hand");
        Engine.settle();
        assertArrayEquals(new Object[]{true}, app.last("onCommandChannelConnectResult"));
        assertArrayEquals(new Object[]{annUser, "raise-hand"}, app.last("onCommandReceived"));
    }

    @Test
    public void liveStreamStatusReachesTheApp() {
        start();
        // Status code 1 arrives as Start, with the live stream helper as first argument.
        StreamService.liveStreamStatus(1);
        Engine.settle();
        assertArrayEquals(new Object[]{sdk().getLiveStreamHelper(), ZoomVideoSDKLiveStreamStatus.ZoomVideoSDKLiveStreamStatus_Start},
                app.last("onLiveStreamStatusChanged"));
    }

    @Test
    public void cloudRecordingStatusComesWithAConsentHandlerWhenOneIsHanded() {
        start();
        assertNotNull(sdk().getRecordingHelper());
        // true hands a consent handler, so argument 1 is a
        // ZoomVideoSDKRecordingConsentHandlerImpl; with false below it is null.
        StreamService.cloudRecordingStatus(RTCRecordingStatus.BridgeRecording_Start, true);
        Engine.settle();
        assertEquals(ZoomVideoSDKRecordingStatus.Recording_Start, app.last("onCloudRecordingStatus")[0]);
        assertTrue(app.last("onCloudRecordingStatus")[1] instanceof ZoomVideoSDKRecordingConsentHandlerImpl);

        StreamService.cloudRecordingStatus(RTCRecordingStatus.BridgeRecording_Pause, false);
        // Consent is kept per user: only the consenting user reports
        // hasIndividualRecordingConsent.
        StreamService.userConsents(ann);
        Engine.settle();
        assertArrayEquals(new Object[]{ZoomVideoSDKRecordingStatus.Recording_Pause, null}, app.last("onCloudRecordingStatus"));
        assertArrayEquals(new Object[]{annUser}, app.last("onUserRecordingConsent"));
        assertTrue(annUser.hasIndividualRecordingConsent());
        assertFalse(session.getMySelf().hasIndividualRecordingConsent());
        // Connecting has no SDK status.
        StreamService.cloudRecordingStatus(RTCRecordingStatus.BridgeRecording_Connecting, false);
        Engine.settle();
        assertArrayEquals(new Object[]{null, null}, app.last("onCloudRecordingStatus"));
    }

    @Test
    public void phoneInviteAndDialIn() {
        start();
        ZoomVideoSDKPhoneHelper phone = sdk().getPhoneHelper();
        // The phone feature counts as supported only after a country is offered.
        assertFalse(phone.isSupportPhoneFeature());
        // The arguments are country ID, name, code, dial-in number and a number type; type 2
        // becomes TollFree.
        PhoneService.offerCountry("US", "United States", "1", "5550199", 2);
        assertTrue(phone.isSupportPhoneFeature());
        ZoomVideoSDKPhoneSupportCountryInfo country = phone.getSupportCountryInfo().get(0);
        assertEquals(List.of("US", "United States", "1"), List.of(country.getCountryID(), country.getCountryName(), country.getCountryCode()));
        ZoomVideoSDKSessionDialInNumberInfo dialIn = phone.getSessionDialInNumbers().get(0);
        // The display number is a plus sign, the country code, a space, then the number.
        assertEquals(List.of("US", "1", "United States", "5550199", "+1 5550199", ZoomVideoSDKDialInNumberType.ZoomVideoSDKDialInNumType_TollFree),
                List.of(dialIn.getCountryId(), dialIn.getCountryCode(), dialIn.getCountryName(), dialIn.getNumber(), dialIn.getDisplayNumber(), dialIn.getType()));

        ZoomVideoSDKInvitePhoneUserInfo info = new ZoomVideoSDKInvitePhoneUserInfo();
        info.countryCode = "1";
        info.phoneNumber = "5550100";
        assertEquals(ZoomVideoSDKErrors.Errors_Success, phone.invitePhoneUser(info));
        // The status is Calling at once, before any settle; the callback with reason None follows
        // on settle.
        assertEquals(ZoomVideoSDKPhoneStatus.PhoneStatus_Calling, phone.getInviteByPhoneStatus());
        Engine.settle();
        assertArrayEquals(new Object[]{ZoomVideoSDKPhoneStatus.PhoneStatus_Calling, ZoomVideoSDKPhoneFailedReason.PhoneFailedReason_None},
                app.last("onInviteByPhoneStatus"));

        assertEquals(ZoomVideoSDKErrors.Errors_Success, phone.cancelInviteByPhone());
        Engine.settle();
        // Cancelling returns the status to None.
        assertEquals(ZoomVideoSDKPhoneStatus.PhoneStatus_None, app.last("onInviteByPhoneStatus")[0]);
    }

    @Test
    public void invitedPhoneUserWhoAnswersJoins() {
        start();
        PhoneService.offerCountry("US", "United States", "1", "5550199", 1);
        ZoomVideoSDKPhoneHelper phone = sdk().getPhoneHelper();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, phone.inviteByPhone("1", "5550100", "Bob"));
        // No settle is called here: the joined user, the callout callback and the status reset are
        // all visible right after inviteeAnswers.
        PhoneService.inviteeAnswers();
        ZoomVideoSDKUser bob = app.joined();
        // The new user takes the name passed to inviteByPhone.
        assertEquals("Bob", bob.getUserName());
        // onCalloutJoinSuccess carries the joined user and the dialled number.
        assertArrayEquals(new Object[]{bob, "5550100"}, app.last("onCalloutJoinSuccess"));
        assertEquals(ZoomVideoSDKPhoneStatus.PhoneStatus_None, app.last("onInviteByPhoneStatus")[0]);
        assertEquals(ZoomVideoSDKPhoneStatus.PhoneStatus_None, phone.getInviteByPhoneStatus());
    }

    @Test
    public void roomDeviceCallOverSipOrH323() {
        start();
        ZoomVideoSDKCRCHelper crc = sdk().getCRCHelper();
        // Room device calls stay disabled until the engine side enables them.
        assertFalse(crc.isCRCEnabled());
        PhoneService.enableCRC(true);
        assertTrue(crc.isCRCEnabled());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, crc.callCRCDevice("room.example.com", ZoomVideoSDKCRCHelper.ZoomVideoSDKCRCProtocol.ZoomVideoSDKCRCProtocol_H323));
        Engine.settle();
        // The only argument is the call status.
        assertArrayEquals(new Object[]{ZoomVideoSDKCRCCallStatus.ZoomVideoSDKCRCCallStatus_Success}, app.last("onCallCRCDeviceStatusChanged"));
        assertEquals(ZoomVideoSDKErrors.Errors_Success, crc.cancelCallCRCDevice());
        // The SIP address is the session number followed by a fixed domain part.
        assertEquals(session.getSessionNumber() + "@example.com", crc.getSessionSIPAddress());
    }

    @Test
    public void liveTranscriptionMessagesLanguagesAndErrors() {
        start();
        ZoomVideoSDKLiveTranscriptionHelper transcription = sdk().getLiveTranscriptionHelper();
        // Starting is not possible before any language is offered.
        assertFalse(transcription.canStartLiveTranscription());
        TranscriptionService.offerLanguage(0, "English");
        TranscriptionService.offerLanguage(1, "German");
        // History is allowed so the message can be read back from getHistoryTranslationMessageList
        // at the end.
        TranscriptionService.allowHistory(true);
        assertEquals(ZoomVideoSDKErrors.Errors_Success, transcription.startLiveTranscription());
        assertEquals(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.ZoomVideoSDKLiveTranscription_Status_Start, transcription.getLiveTranscriptionStatus());
        // After start the spoken language is language 0.
        assertEquals("English", transcription.getSpokenLanguage().getLTTLanguageName());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, transcription.setSpokenLanguage(1));
        // No translation language is set until setTranslationLanguage is called.
        assertNull(transcription.getTranslationLanguage());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, transcription.setTranslationLanguage(0));
        // With spoken language content enabled, each message also arrives through
        // onOriginalLanguageMsgReceived with the same message ID.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, transcription.enableReceiveSpokenLanguageContent(true));
        TranscriptionService.speak(ann, "hallo");
        // The speech and the translation failure are queued and delivered together on the next
        // settle.
        TranscriptionService.translationFails();
        Engine.settle();

        assertEquals(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.ZoomVideoSDKLiveTranscription_Status_Start, app.last("onLiveTranscriptionStatus")[0]);
        assertEquals(1, ((ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage) app.last("onSpokenLanguageChanged")[0]).getLTTLanguageID());
        ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo message =
                (ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo) app.last("onLiveTranscriptionMsgInfoReceived")[0];
        assertEquals("hallo", message.getMessageContent());
        assertEquals("ann", message.getSpeakerName());
        assertEquals(annUser.getUserID(), message.getSpeakerID());
        assertEquals(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.ZoomVideoSDKLiveTranscription_OperationType_Add, message.getMessageType());
        assertEquals(message.getMessageID(), ((ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo) app.last("onOriginalLanguageMsgReceived")[0]).getMessageID());
        Object[] error = app.last("onLiveTranscriptionMsgError");
        // The error reports the spoken language, 1, first and the translation language, 0, second,
        // matching the settings made above.
        assertEquals("German", ((ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage) error[0]).getLTTLanguageName());
        assertEquals("English", ((ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage) error[1]).getLTTLanguageName());
        assertEquals(message.getMessageID(), transcription.getHistoryTranslationMessageList().get(0).getMessageID());

        assertEquals(ZoomVideoSDKErrors.Errors_Success, transcription.stopLiveTranscription());
        Engine.settle();
        // Stopping is reported through the same status callback.
        assertEquals(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.ZoomVideoSDKLiveTranscription_Status_Stop, app.last("onLiveTranscriptionStatus")[0]);
    }

    @Test
    public void incomingLiveStreamBindStartStatusStopUnbind() {
        start();
        ZoomVideoSDKIncomingLiveStreamHelper incoming = sdk().getIncomingLiveStreamHelper();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, incoming.bindIncomingLiveStream("key1"));
        // The engine-side source for key1 connects between bind and start.
        StreamService.sourceConnects("key1");
        assertEquals(ZoomVideoSDKErrors.Errors_Success, incoming.startIncomingLiveStream("key1"));
        // This call returns only a result code; the status itself arrives as argument 1 of
        // onIncomingLiveStreamStatusResponse, a list whose first entry is for key1.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, incoming.getIncomingLiveStreamStatus());
        Engine.settle();
        // Each response carries a success flag and the stream key.
        assertArrayEquals(new Object[]{true, "key1"}, app.last("onBindIncomingLiveStreamResponse"));
        assertArrayEquals(new Object[]{true, "key1"}, app.last("onStartIncomingLiveStreamResponse"));
        IncomingLiveStreamStatus status = ((List<IncomingLiveStreamStatus>) app.last("onIncomingLiveStreamStatusResponse")[1]).get(0);
        assertEquals("key1", status.streamKeyID);
        assertTrue(status.isStreamPushed);
        assertTrue(status.isRTMPConnected);
        // The pulled stream joined the session as a participant.
        assertTrue(app.joined().isIncomingLiveStreamUser());
        // Only the user created for the stream carries the flag.
        assertFalse(annUser.isIncomingLiveStreamUser());

        assertEquals(ZoomVideoSDKErrors.Errors_Success, incoming.stopIncomingLiveStream("key1"));
        assertEquals(ZoomVideoSDKErrors.Errors_Success, incoming.unbindIncomingLiveStream("key1"));
        Engine.settle();
        assertArrayEquals(new Object[]{true, "key1"}, app.last("onStopIncomingLiveStreamResponse"));
        assertArrayEquals(new Object[]{true, "key1"}, app.last("onUnbindIncomingLiveStreamResponse"));
    }

    @Test
    public void subSessionsStartJoinBroadcastHelpAndStop() {
        start();
        // Committing the list leads to a manager handed over through onSubSessionManagerHandle on
        // the next settle.
        sdk().getSubSessionHelper().commitSubSessionList(Arrays.asList("A", "B"));
        Engine.settle();
        ZoomVideoSDKSubSessionManager manager = (ZoomVideoSDKSubSessionManager) app.last("onSubSessionManagerHandle")[0];
        // Before start the status is None.
        assertEquals(ZoomVideoSDKSubSessionStatus.ZoomVideoSDKSubSessionStatus_None, app.last("onSubSessionStatusChanged")[0]);
        assertEquals(ZoomVideoSDKErrors.Errors_Success, manager.startSubSession());
        // isSubSessionStarted is true at once, while the Started status and its kit list arrive on
        // settle.
        assertTrue(manager.isSubSessionStarted());
        Engine.settle();
        assertEquals(ZoomVideoSDKSubSessionStatus.ZoomVideoSDKSubSessionStatus_Started, app.last("onSubSessionStatusChanged")[0]);
        SubSessionKit kit = ((List<SubSessionKit>) app.last("onSubSessionStatusChanged")[1]).get(0);
        // Kits follow the committed order, so the first is A.
        assertEquals("A", kit.getSubSessionName());

        // userJoins puts ann into A at once; the local user stays in the main session until it
        // joins.
        SubSessionService.userJoins(ann, "A");
        assertTrue(annUser.isInSubSession());
        assertFalse(session.getMySelf().isInSubSession());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, kit.joinSubSession());
        Engine.settle();
        // Joining hands the app a participant handle and updates the kit's user list, which lists
        // users in the order they joined.
        ZoomVideoSDKSubSessionParticipant participant = (ZoomVideoSDKSubSessionParticipant) app.last("onSubSessionParticipantHandle")[0];
        assertSame(kit, app.last("onSubSessionUsersUpdate")[0]);
        assertEquals("ann", kit.getSubSessionUserList().get(0).getUserName());
        assertEquals("me", kit.getSubSessionUserList().get(1).getUserName());
        // Once joined, the session reports itself as a sub-session.
        assertEquals(ZoomVideoSDKSessionType.ZoomVideoSDKSessionType_SubSession, session.getSessionType());

        assertEquals(ZoomVideoSDKErrors.Errors_Success, manager.broadcastMessage("five minutes left"));
        assertEquals(ZoomVideoSDKErrors.Errors_Success, participant.requestForHelp());
        SubSessionService.helpRequestIgnored();
        Engine.settle();
        // The broadcast arrives with its text and the sender's name.
        assertArrayEquals(new Object[]{"five minutes left", "me"}, app.last("onBroadcastMessageFromMainSession"));
        // The ignored help request is reported as Ignore.
        assertEquals(ZoomVideoSDKUserHelpRequestResult.ZoomVideoSDKUserHelpRequestResult_Ignore, app.last("onSubSessionUserHelpRequestResult")[0]);

        assertEquals(ZoomVideoSDKErrors.Errors_Success, participant.returnToMainSession());
        // Returning to the main session removes the local user, so one user remains.
        assertEquals(1, kit.getSubSessionUserList().size());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, manager.stopSubSession());
        Engine.settle();
        assertEquals(ZoomVideoSDKSubSessionStatus.ZoomVideoSDKSubSessionStatus_None, app.last("onSubSessionStatusChanged")[0]);
        // Stopping returns the status to None and empties the kit.
        assertEquals(0, kit.getSubSessionUserList().size());
    }

    @Test
    public void subSessionListCommittedReadBackStartedAndWithdrawn() {
        start();
        ZoomVideoSDKSubSessionHelper helper = sdk().getSubSessionHelper();
        // An empty list is rejected with Invalid_Parameter.
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, helper.commitSubSessionList(Collections.emptyList()));
        assertEquals(ZoomVideoSDKErrors.Errors_Success, helper.commitSubSessionList(Arrays.asList("A", "B", "C")));
        List<SubSessionKit> kits = helper.getCommittedSubSessionList();
        // The committed list can be read back in commit order before anything starts.
        assertEquals(3, kits.size());
        assertEquals("C", kits.get(2).getSubSessionName());
        Engine.settle();
        ZoomVideoSDKSubSessionManager manager = (ZoomVideoSDKSubSessionManager) app.last("onSubSessionManagerHandle")[0];
        assertEquals(ZoomVideoSDKErrors.Errors_Success, manager.startSubSession());
        SubSessionService.userJoins(ann, "B");
        // The kits read back before start track later joins, so the user shows up in the second
        // kit.
        assertEquals("ann", kits.get(1).getSubSessionUserList().get(0).getUserName());
        manager.stopSubSession();
        // After stop the list can be withdrawn, leaving the committed list empty.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, helper.withdrawSubSessionList());
        assertTrue(helper.getCommittedSubSessionList().isEmpty());
    }

    @Test
    public void subSessionHelperOnlyForTheHostAndHelpRequestAnsweredOnce() {
        start();
        ZoomVideoSDKSubSessionHelper helper = sdk().getSubSessionHelper();
        helper.commitSubSessionList(Collections.singletonList("A"));
        Engine.settle();
        ((ZoomVideoSDKSubSessionManager) app.last("onSubSessionManagerHandle")[0]).startSubSession();
        SubSessionService.userJoins(ann, "A");
        SubSessionService.helpRequestFrom(ann);
        Engine.settle();
        // A help request from a sub-session reaches the host as a handler.
        SubSessionUserHelpRequestHandler request = (SubSessionUserHelpRequestHandler) app.last("onSubSessionUserHelpRequest")[0];
        assertEquals("ann", request.getRequestUserName());
        assertEquals("A", request.getRequestSubSessionName());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, request.joinSubSessionByUserRequest());
        // After joining by the request, ignore returns 1 and the handler's user name is cleared,
        // so the request was used up by the first answer.
        assertEquals(1, request.ignore());
        assertEquals("", request.getRequestUserName());
        Engine.settle();
        // Joining by the request puts the host into the sub-session, so a participant handle is
        // delivered.
        assertNotNull(app.last("onSubSessionParticipantHandle")[0]);

        assertTrue(sdk().getUserHelper().makeHost(annUser));
        // Once host rights pass to annUser, getSubSessionHelper returns null.
        assertNull(sdk().getSubSessionHelper());
        // A helper obtained earlier still exists but refuses with Session_No_Rights.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_No_Rights, helper.commitSubSessionList(Collections.singletonList("B")));
    }

    @Test
    public void fileTransferToAllToOneAndReceived() throws Exception {
        start();
        // File transfer stays off until the engine side enables it with a type whitelist and a
        // maximum size.
        assertFalse(session.isFileTransferEnable());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File notes = new File(dir, "notes.txt");
        Files.write(notes.toPath(), "hi".getBytes(StandardCharsets.UTF_8));
        FileService.enable("txt, pdf", 1024);
        assertTrue(session.isFileTransferEnable());
        // The whitelist comes back as the same comma-separated string.
        assertEquals("txt, pdf", session.getTransferFileTypeWhiteList());
        assertEquals(1024, session.getMaxTransferFileSize());

        assertEquals(ZoomVideoSDKErrors.Errors_Success, session.transferFile(notes.getPath()));
        Engine.settle();
        // A transfer through the session goes to everyone; through a user it goes to that user
        // only.
        assertTrue(((ZoomVideoSDKSendFile) app.last("onSendFileStatus")[0]).isSendToAll());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, annUser.transferFile(notes.getPath()));
        FileService.fileFrom(ann, "reply.txt", "ok".getBytes(StandardCharsets.UTF_8), false);
        Engine.settle();
        ZoomVideoSDKSendFile sent = (ZoomVideoSDKSendFile) app.last("onSendFileStatus")[0];
        assertEquals(ZoomVideoSDKFileTransferStatus.FileTransferState_Complete, app.last("onSendFileStatus")[1]);
        assertEquals("notes.txt", sent.getFileName());
        // The size is the 2 bytes written to notes.txt, and a completed send reaches ratio 100.
        assertEquals(2, sent.getFileSize());
        assertSame(annUser, sent.getReceiver());
        assertFalse(sent.isSendToAll());
        assertEquals(100, sent.getStatus().transProgress.ratio);

        ZoomVideoSDKReceiveFile received = (ZoomVideoSDKReceiveFile) app.last("onReceiveFileStatus")[0];
        // An offered file stays in None until the app calls startReceive with a target path.
        assertEquals(ZoomVideoSDKFileTransferStatus.FileTransferState_None, app.last("onReceiveFileStatus")[1]);
        assertSame(annUser, received.getSender());
        File saved = new File(dir, "saved.txt");
        assertEquals(ZoomVideoSDKErrors.Errors_Success, received.startReceive(saved.getPath()));
        Engine.settle();
        assertEquals(ZoomVideoSDKFileTransferStatus.FileTransferState_Complete, received.getStatus().transStatus);
        // Completing the receive writes the sent bytes to the chosen path.
        assertEquals("ok", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void fileTransfersCancelledHalfWay() throws Exception {
        start();
        FileService.enable("txt", 8192);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File big = new File(dir, "big.txt");
        // Four chunks make each chunk 25 percent, so the listener's 50 percent mark is reached
        // after the second chunk.
        Files.write(big.toPath(), new byte[4 * FileService.CHUNK]);
        // The app cancels each transfer once half of it moved.
        sdk().addListener(new SimpleZoomVideoSDKDelegate() {
            @Override
            public void onSendFileStatus(ZoomVideoSDKSendFile file, ZoomVideoSDKFileTransferStatus status) {
                // The check uses >= so the cancel fires at exactly 50 percent.
                if (file.getStatus().transProgress.ratio >= 50) {
                    file.cancelSend();
                }
            }

            @Override
            public void onReceiveFileStatus(ZoomVideoSDKReceiveFile file, ZoomVideoSDKFileTransferStatus status) {
                if (file.getStatus().transProgress.ratio >= 50) {
                    file.cancelReceive();
                }
            }
        });

        assertEquals(ZoomVideoSDKErrors.Errors_Success, annUser.transferFile(big.getPath()));
        Engine.settle();
        // 25%, 50%, then the cancel.
        assertEquals(3, Collections.frequency(app.calls, "onSendFileStatus"));
        ZoomVideoSDKSendFile sent = (ZoomVideoSDKSendFile) app.last("onSendFileStatus")[0];
        // The cancelled send is reported with state None.
        assertEquals(ZoomVideoSDKFileTransferStatus.FileTransferState_None, app.last("onSendFileStatus")[1]);
        ZoomVideoSDKFileTransferProgress progress = sent.getStatus().transProgress;
        assertEquals(50, progress.ratio);
        // Two chunks, 2 × CHUNK bytes, had moved when the cancel came.
        assertEquals(2 * FileService.CHUNK, progress.completeSize);
        assertTrue(progress.bitPerSecond > 0);
        // The engine side recorded the cancel for this user and file.
        assertTrue(FileService.canceledFor(ann, "big.txt"));

        FileService.fileFrom(ann, "big.txt", new byte[4 * FileService.CHUNK], false);
        Engine.settle();
        ZoomVideoSDKReceiveFile received = (ZoomVideoSDKReceiveFile) app.last("onReceiveFileStatus")[0];
        File saved = new File(dir, "saved.txt");
        assertEquals(ZoomVideoSDKErrors.Errors_Success, received.startReceive(saved.getPath()));
        Engine.settle();
        // Offered, 25%, 50%, then the cancel.
        assertEquals(4, Collections.frequency(app.calls, "onReceiveFileStatus"));
        assertEquals(50, received.getStatus().transProgress.ratio);
        // A receive cancelled half way leaves no file at the target path.
        assertFalse(saved.exists());
    }

    @Test
    public void fileStateIsClearedOnLeave() {
        start();
        // The file is offered but never received.
        FileService.fileFrom(ann, "reply.txt", new byte[3], true);
        Engine.settle();
        ZoomVideoSDKReceiveFile received = (ZoomVideoSDKReceiveFile) app.last("onReceiveFileStatus")[0];
        assertEquals("reply.txt", received.getFileName());
        sdk().leaveSession(false);
        Engine.settle();
        // Leaving resets a held receive file: name null, size 0, state None.
        assertNull(received.getFileName());
        assertEquals(0, received.getFileSize());
        assertEquals(ZoomVideoSDKFileTransferStatus.FileTransferState_None, received.getStatus().transStatus);
    }

    @Test
    public void remoteCameraControlRequestsAndResults() {
        start();
        // A remote user has a helper, and the same object comes back on each call; the local user
        // has none.
        ZoomVideoSDKRemoteCameraControlHelper helper = annUser.getRemoteCameraControlHelper();
        assertNotNull(helper);
        assertSame(helper, annUser.getRemoteCameraControlHelper());
        assertNull(session.getMySelf().getRemoteCameraControlHelper());
        // Request type 0 maps to RequestControl and comes with a handler.
        CameraControlService.requestFrom(ann, 0);
        CameraControlService.resultFrom(ann, true);
        Engine.settle();
        Object[] request = app.last("onCameraControlRequestReceived");
        assertSame(annUser, request[0]);
        assertEquals(ZoomVideoSDKCameraControlRequestType.ZoomVideoSDKCameraControlRequestType_RequestControl, request[1]);
        assertTrue(request[2] instanceof ZoomVideoSDKCameraControlRequestHandlerImpl);
        // The result carries the user and the boolean passed to resultFrom.
        assertArrayEquals(new Object[]{annUser, true}, app.last("onCameraControlRequestResult"));

        // Only a request to control comes with a handler; an unknown type maps to null.
        CameraControlService.requestFrom(ann, 1);
        Engine.settle();
        assertArrayEquals(new Object[]{annUser, null, null}, app.last("onCameraControlRequestReceived"));
    }
}
