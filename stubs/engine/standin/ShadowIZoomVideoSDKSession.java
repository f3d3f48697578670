package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.IZoomVideoSDKSession;
import us.zoom.internal.JNIOutPut;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: the session object's natives. */
@Implements(value = IZoomVideoSDKSession.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKSession {

    /** The session the handle names, or null when it is not the current one. */
    static Engine.Session session(long handle) {
        Engine.Session session = Engine.session();
        return session != null && session.handle == handle ? session : null;
    }

    static Engine.User host() {
        for (Engine.User user : Engine.users()) {
            if (user.host) {
                return user;
            }
        }
        return null;
    }

    @Implementation
    protected static long getSessionNumberImpl(long handle) {
        Engine.Session session = session(handle);
        return session == null ? 0 : session.number;
    }

    @Implementation
    protected static String getSessionNameImpl(long handle) {
        Engine.Session session = session(handle);
        return session == null ? "" : session.name;
    }

    @Implementation
    protected static String getSessionPasswordImpl(long handle) {
        Engine.Session session = session(handle);
        return session == null ? "" : session.password;
    }

    @Implementation
    protected static String getSessionPhonePasscodeImpl(long handle) {
        Engine.Session session = session(handle);
        return session == null ? "" : session.phonePasscode;
    }

    @Implementation
    protected static String getSessionIDImpl(long handle) {
        Engine.Session session = session(handle);
        return session == null ? "" : session.id;
    }

    @Implementation
    protected static String getSessionHostNameImpl(long handle) {
        Engine.User host = session(handle) == null ? null : host();
        return host == null ? "" : host.name;
    }

    @Implementation
    protected static long getSessionHostImpl(long handle) {
        Engine.User host = session(handle) == null ? null : host();
        return host == null ? 0 : host.handle;
    }

    @Implementation
    protected static List<Long> getRemoteUsersImpl(long handle) {
        List<Long> remote = new ArrayList<>();
        if (session(handle) != null) {
            for (Engine.User user : Engine.users()) {
                if (user != Engine.myself()) {
                    remote.add(user.handle);
                }
            }
        }
        return remote;
    }

    @Implementation
    protected static long getMyselfImpl(long handle) {
        Engine.User myself = Engine.myself();
        return session(handle) == null || myself == null ? 0 : myself.handle;
    }

    /** 1 while myself is in one of the session's sub-sessions, else 0 (the main session). */
    @Implementation
    protected static int getSessionTypeImpl(long handle) {
        return session(handle) != null && SubSessionService.kitOf(Engine.myself()) != null ? 1 : 0;
    }

    @Implementation
    protected static boolean isFileTransferEnableImpl(long handle) {
        return session(handle) != null && FileService.state().enabled;
    }

    /** To all. */
    @Implementation
    protected static int transferFileImpl(long handle, String filePath) {
        return session(handle) == null ? ZoomVideoSDKErrors.Errors_Wrong_Usage : FileService.send(filePath, null);
    }

    @Implementation
    protected static String getTransferFileTypeWhiteListImpl(long handle) {
        return session(handle) == null ? "" : FileService.state().whiteList;
    }

    @Implementation
    protected static long getMaxTransferFileSizeImpl(long handle) {
        return session(handle) == null ? 0 : FileService.state().maxSize;
    }

    private static JNIOutPut bytes(long bytes) {
        JNIOutPut out = new JNIOutPut();
        out.bytes = bytes;
        return out;
    }

    /** The statistics fill their holders in any case: without the session they are empty. */
    @Implementation
    protected static int getSessionAudioStatisticInfoImpl(long handle, JNIOutPut info) {
        boolean in = session(handle) != null;
        info.audio_send_info = bytes(in ? AudioService.sentBytes : 0);
        info.audio_recv_info = bytes(in ? AudioService.receivedBytes : 0);
        return in ? ZoomVideoSDKErrors.Errors_Success : ZoomVideoSDKErrors.Errors_Wrong_Usage;
    }

    /** My video as it is sent; no one's is received (the stand-in plays no other participant's frames). */
    @Implementation
    protected static int getSessionVideoStatisticInfoImpl(long handle, JNIOutPut info) {
        boolean in = session(handle) != null;
        info.send_info = VideoService.statistic(in ? Engine.myself() : null);
        // recv_info is always an empty holder here, so received-video statistics stay at their
        // defaults, whereas the SDK reports statistics for the video the session actually
        // receives.
        info.recv_info = new JNIOutPut();
        return in ? ZoomVideoSDKErrors.Errors_Success : ZoomVideoSDKErrors.Errors_Wrong_Usage;
    }

    /** My share as it is sent, and another's as it is received. */
    @Implementation
    protected static int getSessionShareStatisticInfoImpl(long handle, JNIOutPut info) {
        Engine.User me = session(handle) == null ? null : Engine.myself();
        info.send_info = ShareService.statistic(sharer -> sharer == me);
        info.recv_info = ShareService.statistic(sharer -> me != null && sharer != me);
        return me != null ? ZoomVideoSDKErrors.Errors_Success : ZoomVideoSDKErrors.Errors_Wrong_Usage;
    }
}
