package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKSubSessionParticipant;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: the sub-session participant's natives, over {@link SubSessionService}. */
@Implements(value = IZoomVideoSDKSubSessionParticipant.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKSubSessionParticipant {

    /** Myself's sub-session when the handle is the participant object, else null. */
    private static SubSessionService.Kit kit(long handle) {
        return SubSessionService.state().participant == handle ? SubSessionService.kitOf(Engine.myself()) : null;
    }

    @Implementation
    protected static int returnToMainSessionImpl(long handle) {
        if (kit(handle) == null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        SubSessionService.move(Engine.myself(), null);
        SubSessionService.state().helpPending = false;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The request waits for the managers' answer. */
    @Implementation
    protected static int requestForHelpImpl(long handle) {
        if (kit(handle) == null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        SubSessionService.state().helpPending = true;
        return ZoomVideoSDKErrors.Errors_Success;
    }
}
