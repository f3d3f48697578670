package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKShareAction;
import us.zoom.internal.JNIOutPut;

/** Stands in for the SDK's native engine: a share action's natives, answered from {@link ShareService.Share}. */
@Implements(value = IZoomVideoSDKShareAction.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKShareAction {

    @Implementation
    protected static int getShareSourceIdImpl(long handle) {
        ShareService.Share share = ShareService.share(handle);
        return share == null ? 0 : share.sourceId;
    }

    @Implementation
    protected static long getSharePipeImpl(long handle) {
        ShareService.Share share = ShareService.share(handle);
        return share == null ? 0 : share.pipe;
    }

    @Implementation
    protected static int getShareStatusImpl(long handle) {
        ShareService.Share share = ShareService.share(handle);
        return share == null ? 0 : share.status;
    }

    @Implementation
    protected static int getSubscribeFailReasonImpl(long handle) {
        ShareService.Share share = ShareService.share(handle);
        return share == null ? 0 : share.subscribeFailReason;
    }

    @Implementation
    protected static boolean isAnnotationPrivilegeEnabledImpl(long handle) {
        ShareService.Share share = ShareService.share(handle);
        return share != null && share.annotationPrivilege;
    }

    @Implementation
    protected static int getShareTypeImpl(long handle) {
        ShareService.Share share = ShareService.share(handle);
        return share == null ? 0 : share.type;
    }

    @Implementation
    protected static void getShareSourceContentSizeImpl(long handle, JNIOutPut out) {
        ShareService.Share share = ShareService.share(handle);
        if (share != null) {
            out.width = share.width;
            out.height = share.height;
        }
    }
}
