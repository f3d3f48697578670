package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.RTCConfVBHelper;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;

/**
 * Stands in for the SDK's native engine: the video-effects object. The stand-in has no
 * virtual-background or mask engine, so it builds no helpers and Java uses its default ones.
 */
@Implements(value = RTCConfVBHelper.class, isInAndroidSdk = false)
public class ShadowRTCConfVBHelper {

    @Implementation
    protected static void initImpl() {
    }

    @Implementation
    protected static void initAnnotateImpl() {
    }

    @Implementation
    protected static void destroyZoomVideoSDKObjImpl() {
    }

    @Implementation
    protected static ZoomVideoSDKVirtualBackgroundHelper createHelperImpl() {
        return null;
    }

    @Implementation
    protected static ZoomVideoSDKMaskHelper createMaskHelperImpl() {
        return null;
    }
}
