/*
 * Fans out session events to a list of registered ZoomVideoSDKDelegate listeners. init gives an
 * inner SimpleZoomVideoSDKDelegate to two JNI wrapper objects and registers their native handles
 * with IZoomVideoSDK. Each callback on that inner object either posts a loop over the listeners to
 * a main-thread Handler or loops over them at once on the calling thread. Joining a session starts
 * a USB monitor whose attach, detach and cancel events become UVC camera status callbacks, and
 * leaving destroys it. unInit drops the wrappers, releases them later on the main thread and
 * empties the listener list; a following init builds fresh wrappers.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.nydus.UVCDevice;
import com.belrozo.uvc.USBMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.core.helper.ZMLog;
import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.SubSessionUserHelpRequestHandler;
import us.zoom.sdk.UVCCameraStatus;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioRawData;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKChatMessage;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPasswordHandler;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKProxySettingHandler;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKReceiveFile;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;
import us.zoom.sdk.ZoomVideoSDKSendFile;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareSetting;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKSubSessionManager;
import us.zoom.sdk.ZoomVideoSDKSubSessionParticipant;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class ZoomVideoSDKDelegateHelper {
    /**
     * Log tag for the USB device listener's messages.
     */
    private static final String TAG = "ZoomVideoSDKDelegateHelper";
    /**
     * Bound to the main looper in the constructor. Every posted fan-out and every deferred wrapper
     * release runs on the main thread, in the order it was posted.
     */
    private Handler handler;
    /**
     * Registered listeners. Because this is a CopyOnWriteArrayList, each for-each loop walks a
     * snapshot. A listener that adds or removes listeners inside a callback does not disturb the
     * loop in progress; the change first applies to the next event.
     */
    private List<ZoomVideoSDKDelegate> sdkDelegates;
    /**
     * Created by init around the inner delegate and set back to null by unInit. While it is
     * non-null, init reuses it instead of building another.
     */
    private ZoomVideoSDKDelegateJNI sdkDelegateJNI = null;
    /**
     * Same lifecycle as sdkDelegateJNI, but registered through IZoomVideoSDK.setInternalEvent
     * instead of addListener.
     */
    private IZoomInternalEventJNI internalEventJNI = null;

    /**
     * This runs on every session join. Removing the listener before adding it keeps
     * mOnDeviceStatusListener registered only once across repeated joins. The monitor is then
     * started with the application instance and a null second argument.
     */
    private void startUSBMonitor() {
        USBMonitor.getInstance().removeListener(mOnDeviceStatusListener);
        USBMonitor.getInstance().addListener(mOnDeviceStatusListener);
        USBMonitor.getInstance().start(SDKApplication.getInstance(), null);
    }

    /**
     * Posts the status change to the main thread. Each listener receives the camera id first and
     * the status second, the reverse of this method's parameter order.
     */
    private void sinkUVCCameraStatusChanged(final UVCCameraStatus status, final String cameraId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                    delegate.onUVCCameraStatusChange(cameraId, status);
                }
            }
        });
    }

    /**
     * Null is ignored. Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(ZoomVideoSDKDelegate delegate) {
        if (delegate == null)
            return;
        sdkDelegates.remove(delegate);
    }

    /**
     * Remove-then-add keeps each listener in the list at most once, and re-adding moves it to the
     * end. With A and B registered, adding A again gives B, A, so B is notified first from then
     * on.
     */
    public void addListener(ZoomVideoSDKDelegate delegate) {
        if (delegate == null)
            return;
        sdkDelegates.remove(delegate);
        sdkDelegates.add(delegate);
    }

    /**
     * Only builds the Handler and the empty listener list. Nothing is registered with the native
     * side until init runs.
     */
    public ZoomVideoSDKDelegateHelper() {
        handler = new Handler(Looper.getMainLooper());
        sdkDelegates = new CopyOnWriteArrayList<>();
    }

    /**
     * Inner delegate given to both JNI wrappers in init; each override forwards the callback to
     * sdkDelegates. Inside these methods the loop variable named delegate shadows this field and
     * means a listener. Posted callbacks keep their order relative to each other. Callbacks
     * forwarded synchronously can reach listeners before posted ones raised earlier, for example
     * an onUserLeave ahead of an onUserJoin that is still queued.
     */
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onSessionJoin() {
            // The in-meeting flag is set at once on the calling thread, before listeners hear of
            // the join on the main thread.
            VoiceEngineCompat.setIsInMeeting(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onSessionJoin();
                    }
                    // Runs after every listener has handled the join, inside the same main-thread
                    // task.
                    startUSBMonitor();
                }
            });

        }

        @Override
        public void onSpotlightVideoChanged(ZoomVideoSDKVideoHelper videoHelper, List<ZoomVideoSDKUser> userList) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onSpotlightVideoChanged(videoHelper, userList);
            }
        }

        @Override
        public void onShareDataSizeChanged(final int share_source_id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        if (delegate instanceof SimpleZoomVideoSDKDelegate) {
                            ((SimpleZoomVideoSDKDelegate) delegate).onShareDataSizeChanged(share_source_id);
                        }
                    }
                }
            });
        }

        @Override
        public void onShareContentSizeChanged(final ZoomVideoSDKShareHelper shareHelper, final ZoomVideoSDKUser user, final ZoomVideoSDKShareAction shareAction) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onShareContentSizeChanged(shareHelper, user, shareAction);
                    }
                }
            });
        }

        @Override
        public void annotateStartedUp(boolean isMyself, long renderView) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                if (delegate instanceof SimpleZoomVideoSDKDelegate) {
                    ((SimpleZoomVideoSDKDelegate) delegate).annotateStartedUp(isMyself, renderView);
                }
            }
        }

        @Override
        public void onAnnotateShutDown(long renderView) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                if (delegate instanceof SimpleZoomVideoSDKDelegate) {
                    ((SimpleZoomVideoSDKDelegate) delegate).onAnnotateShutDown(renderView);
                }
            }
        }

        @Override
        public void onAnnotateAttendeeStartDraw() {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                if (delegate instanceof SimpleZoomVideoSDKDelegate) {
                    ((SimpleZoomVideoSDKDelegate) delegate).onAnnotateAttendeeStartDraw();
                }
            }
        }

        @Override
        public void onSessionLeave() {
            super.onSessionLeave();
            VoiceEngineCompat.setIsInMeeting(false);
        }

        @Override
        public void onSessionLeave(final ZoomVideoSDKSessionLeaveReason reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onSessionLeave(reason);
                        delegate.onSessionLeave();
                    }

                    // Runs only after every listener has handled the leave, in the same
                    // main-thread task. A later join restarts the monitor through startUSBMonitor.
                    JNIMappingHelper.onSessionLeave();
                    USBMonitor.getInstance().destroy(SDKApplication.getInstance());
                }
            });

        }

        @Override
        public void onError(final int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onError(errorCode);
                    }
                }
            });
        }

        @Override
        public void onUserJoin(final ZoomVideoSDKUserHelper userHelper, final List<ZoomVideoSDKUser> userList) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserJoin(userHelper, userList);
                    }
                }
            });

        }

        @Override
        public void onUserLeave(ZoomVideoSDKUserHelper userHelper, List<ZoomVideoSDKUser> userList) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onUserLeave(userHelper, userList);
            }

            // Drop the native mappings of the users that left
            ArrayList<Long> userIDList = new ArrayList<>();
            // A null list still leads to the call below, with an empty handle list. Each user must
            // be a ZoomVideoSDKUserImpl or the cast throws ClassCastException. Two users with
            // handles h1 and h2 produce [h1, h2], in list order.
            if (userList != null) {
                for (ZoomVideoSDKUser user : userList) {
                    userIDList.add(((ZoomVideoSDKUserImpl) user).getNativeHandle());
                }
            }
            JNIMappingHelper.onUserLeave(userIDList);
        }

        @Override
        public void onUserVideoStatusChanged(final ZoomVideoSDKVideoHelper videoHelper, final List<ZoomVideoSDKUser> userList) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserVideoStatusChanged(videoHelper, userList);
                    }
                }
            });

        }

        @Override
        public void onShareNetworkStatusChanged(final ZoomVideoSDKNetworkStatus shareNetworkStatus, final boolean isSendingShare) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onShareNetworkStatusChanged(shareNetworkStatus, isSendingShare);
                    }
                }
            });
        }

        @Override
        public void onUserAudioStatusChanged(final ZoomVideoSDKAudioHelper audioHelper, final List<ZoomVideoSDKUser> userList) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserAudioStatusChanged(audioHelper, userList);
                    }
                }
            });

        }

        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser userInfo, ZoomVideoSDKShareStatus status) {
        }

        @Override
        public void onUserShareStatusChanged(final ZoomVideoSDKShareHelper shareHelper, final ZoomVideoSDKUser userInfo, final ZoomVideoSDKShareAction shareAction) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onUserShareStatusChanged(shareHelper, userInfo, shareAction);
            }

            ZoomVideoSDKShareStatus status = shareAction.getShareStatus();
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onUserShareStatusChanged(shareHelper, userInfo, status);
            }

            // A stopped share's action is destroyed only after both passes finish. The cast
            // requires ZoomVideoSDKShareActionImpl; any other implementation throws here.
            if (shareAction.getShareStatus() == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop) {
                ((ZoomVideoSDKShareActionImpl) shareAction).onDestroy();
            }
        }

        @Override
        public void onShareContentChanged(final ZoomVideoSDKShareHelper shareHelper, final ZoomVideoSDKUser userInfo, final ZoomVideoSDKShareAction shareAction) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onShareContentChanged(shareHelper, userInfo, shareAction);
                    }
                }
            });
        }

        @Override
        public void onLiveStreamStatusChanged(final ZoomVideoSDKLiveStreamHelper liveStreamHelper, final ZoomVideoSDKLiveStreamStatus status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onLiveStreamStatusChanged(liveStreamHelper, status);
                    }
                }
            });
        }

        @Override
        public void onChatNewMessageNotify(final ZoomVideoSDKChatHelper chatHelper, final ZoomVideoSDKChatMessage messageItem) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onChatNewMessageNotify(chatHelper, messageItem);
                    }
                }
            });
        }

        @Override
        public void onChatDeleteMessageNotify(final ZoomVideoSDKChatHelper chatHelper, final String msgID, final ZoomVideoSDKChatMessageDeleteType deleteBy) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onChatDeleteMessageNotify(chatHelper, msgID, deleteBy);
                    }
                }
            });
        }

        @Override
        public void onChatPrivilegeChanged(final ZoomVideoSDKChatHelper chatHelper, final ZoomVideoSDKChatPrivilegeType currentPrivilege) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onChatPrivilegeChanged(chatHelper, currentPrivilege);
                    }
                }
            });
        }

        @Override
        public void onUserHostChanged(final ZoomVideoSDKUserHelper userHelper, final ZoomVideoSDKUser userInfo) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserHostChanged(userHelper, userInfo);
                    }
                }
            });
        }

        @Override
        public void onUserManagerChanged(final ZoomVideoSDKUser user) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserManagerChanged(user);
                    }
                }
            });
        }

        @Override
        public void onUserNameChanged(final ZoomVideoSDKUser user) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserNameChanged(user);
                    }
                }
            });
        }

        @Override
        public void onUserActiveAudioChanged(final ZoomVideoSDKAudioHelper audioHelper, final List<ZoomVideoSDKUser> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserActiveAudioChanged(audioHelper, list);
                    }
                }
            });
        }

        @Override
        public void onSessionNeedPassword(final ZoomVideoSDKPasswordHandler passwordHandler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onSessionNeedPassword(passwordHandler);
                    }
                }
            });
        }

        @Override
        public void onSessionPasswordWrong(final ZoomVideoSDKPasswordHandler passwordHandler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onSessionPasswordWrong(passwordHandler);
                    }
                }
            });
        }

        @Override
        public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onMixedAudioRawDataReceived(rawData);
            }
        }

        @Override
        public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData, ZoomVideoSDKUser user) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onOneWayAudioRawDataReceived(rawData, user);
            }
        }

        @Override
        public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onShareAudioRawDataReceived(rawData);
            }
        }

        @Override
        public void onCommandReceived(final ZoomVideoSDKUser sender, final String strCmd) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onCommandReceived(sender, strCmd);
                    }
                }
            });
        }

        @Override
        public void onCommandChannelConnectResult(final boolean isSuccess) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onCommandChannelConnectResult(isSuccess);
                    }
                }
            });
        }

        @Override
        public void onCloudRecordingStatus(final ZoomVideoSDKRecordingStatus status, final ZoomVideoSDKRecordingConsentHandler consentHandler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onCloudRecordingStatus(status, consentHandler);
                    }
                }
            });
        }

        @Override
        public void onHostAskUnmute() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onHostAskUnmute();
                    }
                }
            });
        }

        @Override
        public void onInviteByPhoneStatus(final ZoomVideoSDKPhoneStatus status, final ZoomVideoSDKPhoneFailedReason reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onInviteByPhoneStatus(status, reason);
                    }
                }
            });
        }

        @Override
        public void onCalloutJoinSuccess(final ZoomVideoSDKUser user, final String phoneNumber) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onCalloutJoinSuccess(user, phoneNumber);
                    }
                }
            });
        }

        @Override
        public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe videoPipe) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onMultiCameraStreamStatusChanged(status, user, videoPipe);
            }

            if (status == ZoomVideoSDKMultiCameraStreamStatus.Status_Left && videoPipe != null) {
                ZoomVideoSDKRawDataPipeProxy zoomVideoSDKRawDataPipeProxy = (ZoomVideoSDKRawDataPipeProxy) videoPipe;
                JNIMappingHelper.removeRawDataPipe(zoomVideoSDKRawDataPipeProxy.getPipe());
                zoomVideoSDKRawDataPipeProxy.onRemovePipe();
            }
        }

        @Override
        public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas canvas) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onMultiCameraStreamStatusChanged(status, user, canvas);
            }
        }

        @Override
        public void onLiveTranscriptionStatus(final ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onLiveTranscriptionStatus(status);
                    }
                }
            });
        }

        @Override
        public void onOriginalLanguageMsgReceived(final ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onOriginalLanguageMsgReceived(messageInfo);
                    }
                }
            });
        }

        @Override
        public void onLiveTranscriptionMsgInfoReceived(final ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onLiveTranscriptionMsgInfoReceived(messageInfo);
                    }
                }
            });
        }

        @Override
        public void onLiveTranscriptionMsgError(final ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage, final ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage transcriptLanguage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onLiveTranscriptionMsgError(spokenLanguage, transcriptLanguage);
                    }
                }
            });
        }

        @Override
        public void onSpokenLanguageChanged(final ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onSpokenLanguageChanged(spokenLanguage);
                    }
                }
            });
        }

        @Override
        public void onProxySettingNotification(final ZoomVideoSDKProxySettingHandler proxySettingHandler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onProxySettingNotification(proxySettingHandler);
                    }
                }
            });
        }

        @Override
        public void onSSLCertVerifiedFailNotification(final ZoomVideoSDKSSLCertificateInfo info) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onSSLCertVerifiedFailNotification(info);
                    }
                }
            });
        }

        @Override
        public void onCameraControlRequestResult(final ZoomVideoSDKUser user, final boolean isApproved) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onCameraControlRequestResult(user, isApproved);
                    }
                }
            });
        }

        @Override
        public void onCameraControlRequestReceived(final ZoomVideoSDKUser user, final ZoomVideoSDKCameraControlRequestType requestType, final ZoomVideoSDKCameraControlRequestHandler requestHandler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onCameraControlRequestReceived(user, requestType, requestHandler);
                    }
                }
            });
        }

        @Override
        public void onUserVideoNetworkStatusChanged(final ZoomVideoSDKNetworkStatus status, final ZoomVideoSDKUser user) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserVideoNetworkStatusChanged(status, user);
                    }
                }
            });
        }

        @Override
        public void onUserRecordingConsent(final ZoomVideoSDKUser user) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUserRecordingConsent(user);
                    }
                }
            });
        }

        @Override
        public void onCallCRCDeviceStatusChanged(final ZoomVideoSDKCRCCallStatus status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onCallCRCDeviceStatusChanged(status);
                    }
                }
            });
        }

        @Override
        public void onVideoCanvasSubscribeFail(final ZoomVideoSDKVideoSubscribeFailReason fail_reason, final ZoomVideoSDKUser pUser, final ZoomVideoSDKVideoView view) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onVideoCanvasSubscribeFail(fail_reason, pUser, view);
                    }
                }
            });
        }

        @Override
        public void onShareCanvasSubscribeFail(final ZoomVideoSDKVideoSubscribeFailReason fail_reason, final ZoomVideoSDKUser pUser, final ZoomVideoSDKVideoView view) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onShareCanvasSubscribeFail(fail_reason, pUser, view);
                    }
                }
            });
        }

        @Override
        public void onShareCanvasSubscribeFail(final ZoomVideoSDKUser pUser, final ZoomVideoSDKVideoView view, final ZoomVideoSDKShareAction shareAction) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onShareCanvasSubscribeFail(pUser, view, shareAction);
                    }
                }
            });
        }

        @Override
        public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onAnnotationHelperCleanUp(helper);
            }
        }

        @Override
        public void onAnnotationPrivilegeChange(final ZoomVideoSDKUser shareOwner, final ZoomVideoSDKShareAction shareAction) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onAnnotationPrivilegeChange(shareOwner, shareAction);
                    }
                }
            });
        }

        @Override
        public void onTestMicStatusChanged(final ZoomVideoSDKTestMicStatus status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onTestMicStatusChanged(status);
                    }
                }
            });
        }

        @Override
        public void onMicSpeakerVolumeChanged(final int micVolume, final int speakerVolume) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onMicSpeakerVolumeChanged(micVolume, speakerVolume);
                    }
                }
            });
        }

        @Override
        public void onSendFileStatus(final ZoomVideoSDKSendFile file, final ZoomVideoSDKFileTransferStatus status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onSendFileStatus(file, status);
                    }
                }
            });
        }

        @Override
        public void onReceiveFileStatus(final ZoomVideoSDKReceiveFile file, final ZoomVideoSDKFileTransferStatus status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onReceiveFileStatus(file, status);
                    }
                }
            });
        }

        @Override
        public void onVideoAlphaChannelStatusChanged(final boolean isAlphaModeOn) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onVideoAlphaChannelStatusChanged(isAlphaModeOn);
                    }
                }
            });
        }

        @Override
        public void onBindIncomingLiveStreamResponse(final boolean bSuccess, final String streamKeyID) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onBindIncomingLiveStreamResponse(bSuccess, streamKeyID);
                    }
                }
            });
        }

        @Override
        public void onUnbindIncomingLiveStreamResponse(final boolean bSuccess, final String streamKeyID) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onUnbindIncomingLiveStreamResponse(bSuccess, streamKeyID);
                    }
                }
            });
        }

        @Override
        public void onIncomingLiveStreamStatusResponse(final boolean bSuccess, final List<IncomingLiveStreamStatus> streamsStatusList) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onIncomingLiveStreamStatusResponse(bSuccess, streamsStatusList);
                    }
                }
            });
        }

        @Override
        public void onStartIncomingLiveStreamResponse(final boolean bSuccess, final String streamKeyID) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onStartIncomingLiveStreamResponse(bSuccess, streamKeyID);
                    }
                }
            });
        }

        @Override
        public void onStopIncomingLiveStreamResponse(final boolean bSuccess, final String streamKeyID) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                        delegate.onStopIncomingLiveStreamResponse(bSuccess, streamKeyID);
                    }
                }
            });
        }

        @Override
        public void onSubSessionStatusChanged(final ZoomVideoSDKSubSessionStatus status, final List<SubSessionKit> subSessionKitList) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onSubSessionStatusChanged(status, subSessionKitList);
            }
        }

        @Override
        public void onSubSessionManagerHandle(final ZoomVideoSDKSubSessionManager subSessionManager) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onSubSessionManagerHandle(subSessionManager);
            }
        }

        @Override
        public void onSubSessionParticipantHandle(final ZoomVideoSDKSubSessionParticipant participant) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onSubSessionParticipantHandle(participant);
            }
        }

        @Override
        public void onSubSessionUsersUpdate(final SubSessionKit subSessionKit) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onSubSessionUsersUpdate(subSessionKit);
            }
        }

        @Override
        public void onBroadcastMessageFromMainSession(final String message, final String senderName) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onBroadcastMessageFromMainSession(message, senderName);
            }
        }

        @Override
        public void onSubSessionUserHelpRequest(final SubSessionUserHelpRequestHandler requestHandler) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onSubSessionUserHelpRequest(requestHandler);
            }
        }

        @Override
        public void onSubSessionUserHelpRequestResult(final ZoomVideoSDKUserHelpRequestResult result) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onSubSessionUserHelpRequestResult(result);
            }
        }

        @Override
        public void onShareSettingChanged(final ZoomVideoSDKShareSetting setting) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onShareSettingChanged(setting);
            }
        }

        @Override
        public void onFailedToStartShare(final ZoomVideoSDKShareHelper shareHelper, final ZoomVideoSDKUser shareUser) {
            for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
                delegate.onFailedToStartShare(shareHelper, shareUser);
            }
        }
    };

    /**
     * Receives USB device events once startUSBMonitor has registered it. Each handler ends early
     * on a null controller or a controller with null info.
     */
    private USBMonitor.DeviceListener mOnDeviceStatusListener = new USBMonitor.DeviceListener() {
        @Override
        public void onDetach(USBMonitor.UsbDeviceController ctrlBlock) {
            if (ctrlBlock == null) {
                return;
            }

            // The controller's info is logged before the null check on info.
            ZMLog.i(TAG, "onDetach deviceInfo: " + ctrlBlock.info);
            USBMonitor.DeviceInfo info = ctrlBlock.info;
            if (info == null) {
                return;
            }

            String selectDeviceId = "";
            // Reads the currently selected camera through the video helper implementation. The
            // cast requires ZoomVideoSDKVideoHelperImpl.
            ZoomVideoSDKVideoHelper helper = ZoomVideoSDK.getInstance().getVideoHelper();
            if (helper != null) {
                ZoomVideoSDKCameraDevice selectDevice = ((ZoomVideoSDKVideoHelperImpl) helper).getSelectDevice();
                if (selectDevice != null) {
                    selectDeviceId = selectDevice.getDeviceId();
                }

                // Video is stopped only when the detached device's id equals the selected camera's
                // id. A null uniqueId never matches.
                if (info.uniqueId != null && info.uniqueId.equals(selectDeviceId)) {
                    helper.stopVideo();
                }
            }

            // UVCDevice learns of the detach first; then DETACHED is posted to listeners with the
            // same id.
            UVCDevice.getInstance().notifyDeviceAttach(info.uniqueId, false);
            sinkUVCCameraStatusChanged(UVCCameraStatus.DETACHED, info.uniqueId);
        }

        @Override
        public void onAttach(USBMonitor.UsbDeviceController ctrlBlock) {
            if (ctrlBlock == null) {
                return;
            }

            ZMLog.i(TAG, "onConnect deviceInfo: " + ctrlBlock.info);
            USBMonitor.DeviceInfo info = ctrlBlock.info;
            if (info == null) {
                return;
            }

            UVCDevice.getInstance().notifyDeviceAttach(info.uniqueId, true);
            sinkUVCCameraStatusChanged(UVCCameraStatus.ATTACHED, info.uniqueId);
        }

        @Override
        public void onCancel(USBMonitor.UsbDeviceController ctrlBlock) {
            if (ctrlBlock == null) {
                return;
            }

            ZMLog.i(TAG, "onCancel deviceInfo: " + ctrlBlock.info);
            USBMonitor.DeviceInfo info = ctrlBlock.info;
            if (info == null) {
                return;
            }
            sinkUVCCameraStatusChanged(UVCCameraStatus.CANCELED, info.uniqueId);
        }
    };

    /**
     * Synchronously calls only the no-argument onSessionLeave on each listener. It does not clear
     * the in-meeting flag, drop mappings, destroy the USB monitor or empty the list.
     */
    public void onClean() {
        for (ZoomVideoSDKDelegate delegate : sdkDelegates) {
            delegate.onSessionLeave();
        }
    }

    /**
     * Routes through the inner delegate, which forwards synchronously to every listener.
     */
    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
        if (delegate != null) {
            delegate.onAnnotationHelperCleanUp(helper);
        }
    }

    /**
     * Wrappers are built once and reused while non-null. Both registration calls below still run
     * on every init, with the same handles when the wrappers already exist.
     */
    public void init() {
        if (sdkDelegateJNI == null) {
            sdkDelegateJNI = new ZoomVideoSDKDelegateJNI(delegate);
        }

        if (internalEventJNI == null) {
            internalEventJNI = new IZoomInternalEventJNI(delegate);
        }
        // sdkDelegateJNI cannot be null here, because it was either kept or just created above.
        IZoomVideoSDK.addListener(sdkDelegateJNI.getNativeHandle());
        IZoomVideoSDK.setInternalEvent(internalEventJNI.getNativeHandle());
    }

    public void unInit() {
        // The field is copied to a local and cleared at once, so a following init builds a new
        // wrapper even before the queued release runs.
        if (sdkDelegateJNI != null) {
            final ZoomVideoSDKDelegateJNI releasedDelegateJNI = sdkDelegateJNI;
            sdkDelegateJNI = null;
            // The release is posted to the main thread, so it runs after main-thread tasks that
            // are already queued.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Releases the wrapper taken at this call, so a later init creates a new one.
                    releasedDelegateJNI.release();
                }
            });
        }

        // Same capture, clear and deferred release as above, for the internal-event wrapper.
        if (null != internalEventJNI) {
            final IZoomInternalEventJNI releasedInternalEventJNI = internalEventJNI;
            internalEventJNI = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releasedInternalEventJNI.release();
                }
            });
        }
        // Cleared synchronously, before the queued releases run. Posted fan-out tasks read
        // sdkDelegates when they execute, so events queued before unInit that run after it reach
        // no listener.
        sdkDelegates.clear();
    }
}
