package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.ISubSessionUserHelpRequestHandler;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: a help request's natives, answered once. */
@Implements(value = ISubSessionUserHelpRequestHandler.class, isInAndroidSdk = false)
public class ShadowISubSessionUserHelpRequestHandler {

    private static SubSessionService.HelpRequest request(long handle) {
        return Engine.lookup(handle, SubSessionService.HelpRequest.class);
    }

    @Implementation
    protected static String getRequestUserNameImpl(long handle) {
        SubSessionService.HelpRequest request = request(handle);
        return request == null ? "" : request.user.name;
    }

    @Implementation
    protected static String getRequestSubSessionNameImpl(long handle) {
        SubSessionService.HelpRequest request = request(handle);
        return request == null ? "" : request.kit.name;
    }

    @Implementation
    protected static int ignoreImpl(long handle) {
        SubSessionService.HelpRequest request = request(handle);
        if (request == null || request.answered) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        request.answered = true;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** Myself joins the sub-session the request came from. */
    @Implementation
    protected static int joinSubSessionByUserRequestImpl(long handle) {
        SubSessionService.HelpRequest request = request(handle);
        if (request == null || request.answered) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        request.answered = true;
        return SubSessionService.join(request.kit);
    }
}
