package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

import us.zoom.internal.IZoomVideoSDKSubSessionManager;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: the sub-session manager's natives, over {@link SubSessionService}. */
@Implements(value = IZoomVideoSDKSubSessionManager.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKSubSessionManager {

    /** The session's state when the handle is its manager and myself may manage, else null. */
    private static SubSessionService.State state(long handle) {
        SubSessionService.State state = SubSessionService.state();
        return state.manager == handle && SubSessionService.isManager(Engine.myself()) ? state : null;
    }

    @Implementation
    protected static int startSubSessionImpl(long handle) {
        SubSessionService.State state = state(handle);
        if (state == null || state.started || state.kits.isEmpty()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        state.started = true;
        SubSessionService.emitStatus(1);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isSubSessionStartedImpl(long handle) {
        SubSessionService.State state = state(handle);
        return state != null && state.started;
    }

    /** Everyone returns to the main session. */
    @Implementation
    protected static int stopSubSessionImpl(long handle) {
        SubSessionService.State state = state(handle);
        if (state == null || !state.started) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        state.started = false;
        for (SubSessionService.Kit kit : state.kits.values()) {
            for (Engine.User user : new ArrayList<>(kit.users)) {
                SubSessionService.move(user, null);
            }
        }
        state.helpPending = false;
        SubSessionService.emitStatus(0);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** Participants in sub-sessions get the message, myself too when in one. */
    @Implementation
    protected static int broadcastMessageImpl(long handle, String message) {
        SubSessionService.State state = state(handle);
        if (state == null || !state.started) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        Engine.User myself = Engine.myself();
        if (SubSessionService.kitOf(myself) != null) {
            Engine.emit(d -> d.onBroadcastMessageFromMainSession(message, myself.name));
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }
}
