package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.IZoomVideoSDKSubSessionHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the sub-session helper's natives, which keep the
 * committed sub-sessions in {@link SubSessionService}. Only a host or manager may commit or
 * withdraw, and not while the sub-sessions are started.
 */
@Implements(value = IZoomVideoSDKSubSessionHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKSubSessionHelper {

    /** Errors_Success when myself may change the committed list through this handle, else why not. */
    private static int check(long handle) {
        if (!SubSessionService.isManager(Engine.myself())) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        if (!Engine.helperInSession(handle, "subSession") || SubSessionService.state().started) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int commitSubSessionListImpl(long handle, List<String> subSessionNameList) {
        int result = check(handle);
        if (result != ZoomVideoSDKErrors.Errors_Success) {
            return result;
        }
        if (subSessionNameList == null || subSessionNameList.isEmpty()) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        SubSessionService.commit(subSessionNameList);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static List<Long> getCommittedSubSessionListImpl(long handle) {
        return Engine.helperInSession(handle, "subSession")
                ? new ArrayList<>(SubSessionService.state().kits.keySet()) : new ArrayList<>();
    }

    @Implementation
    protected static int withdrawSubSessionListImpl(long handle) {
        int result = check(handle);
        if (result == ZoomVideoSDKErrors.Errors_Success) {
            SubSessionService.withdraw();
        }
        return result;
    }
}
