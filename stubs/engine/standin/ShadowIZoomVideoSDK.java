package standin;

import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import us.zoom.internal.IZoomInternalEventJNI;
import us.zoom.internal.IZoomVideoSDK;
import us.zoom.internal.ZoomVideoSDKDelegateJNI;
import us.zoom.internal.ZoomVideoSDKSessionContextWrap;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.sdk.ZoomVideoSDKSessionContext;

/** Stands in for the SDK's native engine: the SDK object's natives (init, join, leave, helpers, logs). */
@Implements(value = IZoomVideoSDK.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDK {

    @Implementation
    protected static int initializeImpl(Object initParams) {
        if (Engine.isInitialized()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        ZoomVideoSDKInitParams params = (ZoomVideoSDKInitParams) initParams;
        if (TextUtils.isEmpty(Uri.parse(params.domain).getHost())) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        Engine.initParams = params;
        VideoService.onInitialize();
        HostServices.onInitialize(params.domain);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int cleanupImpl() {
        if (!Engine.isInitialized()) {
            return ZoomVideoSDKErrors.Errors_Uninitialize;
        }
        Engine.reset();
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static void addListenerImpl(long listener) {
        Object peer = Engine.lookup(listener);
        if (peer instanceof ZoomVideoSDKDelegateJNI) {
            Engine.delegate = (ZoomVideoSDKDelegateJNI) peer;
        }
    }

    @Implementation
    protected static void setInternalEventImpl(long event) {
        Object peer = Engine.lookup(event);
        if (peer instanceof IZoomInternalEventJNI) {
            Engine.internalEvent = (IZoomInternalEventJNI) peer;
        }
    }

    /** 0 when it cannot start; else the session, which the service admits at the next heartbeat. */
    @Implementation
    protected static long joinSessionImpl(Object sessionContext) {
        if (!Engine.isInitialized() || Engine.inSession()) {
            return 0;
        }
        ZoomVideoSDKSessionContext context = ((ZoomVideoSDKSessionContextWrap) sessionContext).sessionContext;
        int error = TextUtils.isEmpty(context.sessionName) ? ZoomVideoSDKErrors.Errors_JoinSession_NoSessionName
                : TextUtils.isEmpty(context.token) ? ZoomVideoSDKErrors.Errors_JoinSession_NoSessionToken
                : TextUtils.isEmpty(context.userName) ? ZoomVideoSDKErrors.Errors_JoinSession_NoUserName
                : ZoomVideoSDKErrors.Errors_Success;
        if (error != ZoomVideoSDKErrors.Errors_Success) {
            Engine.reportError(error);
            return 0;
        }
        AudioService.joining(context);
        HostServices.onJoin();
        return Engine.join(context.sessionName, context.sessionPassword, context.userName).handle;
    }

    @Implementation
    protected static int leaveSessionImpl(boolean end) {
        AudioService.leaving();
        return Engine.leave() ? ZoomVideoSDKErrors.Errors_Success : ZoomVideoSDKErrors.Errors_Wrong_Usage;
    }

    @Implementation
    protected static long getSessionInfoImpl() {
        Engine.Session session = Engine.session();
        return session == null ? 0 : session.handle;
    }

    @Implementation
    protected static boolean isInSessionImpl() {
        return Engine.inSession();
    }

    @Implementation
    protected static String getSDKVersionImpl() {
        return Engine.VERSION;
    }

    @Implementation
    protected static long getAudioHelperImpl() {
        return Engine.helper("audio");
    }

    @Implementation
    protected static long getVideoHelperImpl() {
        return Engine.helper("video");
    }

    @Implementation
    protected static long getUserHelperImpl() {
        return Engine.helper("user");
    }

    @Implementation
    protected static long getShareHelperImpl() {
        return Engine.helper("share");
    }

    /** The share network quality to report is back to none for each direction reset. */
    @Implementation
    protected static void resetShareNetworkStatusImpl(boolean bResetSend, boolean bResetRecv) {
        if (bResetSend) {
            ShareService.reportNetworkStatus(0, true);
        }
        if (bResetRecv) {
            ShareService.reportNetworkStatus(0, false);
        }
    }

    @Implementation
    protected static long getPhoneHelperImpl() {
        return Engine.helper("phone");
    }

    @Implementation
    protected static long getCRCHelperImpl() {
        return Engine.helper("crc");
    }

    @Implementation
    protected static long getAudioDeviceTestHelperImpl() {
        return Engine.helper("audioDeviceTest");
    }

    @Implementation
    protected static long getInternalHelperImpl() {
        return Engine.helper("internal");
    }

    @Implementation
    protected static long getIncomingLiveStreamHelperImpl() {
        return Engine.helper("incomingLiveStream");
    }

    @Implementation
    protected static long getLiveTranscriptionHelperImpl() {
        return Engine.helper("liveTranscription");
    }

    /** Sub-sessions are the session host's or a manager's to arrange: 0 for anyone else. */
    @Implementation
    protected static long getSubSessionHelperImpl() {
        return Engine.inSession() && SubSessionService.isManager(Engine.myself()) ? Engine.helper("subSession") : 0;
    }

    /** The kept log lines (see init params' enableLog) written to a new file; "" when none are kept. */
    @Implementation
    protected static String exportLogImpl() {
        ZoomVideoSDKInitParams params = Engine.initParams();
        if (params == null || !params.enableLog) {
            return "";
        }
        try {
            File dir = exportDir();
            dir.mkdirs();
            File file = File.createTempFile(params.logFilePrefix + "-", ".log", dir);
            Files.write(file.toPath(), new ArrayList<>(ShadowLogger.kept));
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }

    @Implementation
    protected static int cleanAllExportedLogsImpl() {
        File[] files = exportDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    private static File exportDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "exported_logs");
    }
}
