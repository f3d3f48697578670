package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKInternalHelper;

/** Stands in for the SDK's native engine: whether video effects are applied to my video. */
@Implements(value = IZoomVideoSDKInternalHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKInternalHelper {

    @Implementation
    protected static boolean isVideoEffectsInUseImpl(long videoHelper) {
        return ShareService.videoEffectsInUse;
    }
}
