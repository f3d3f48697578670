package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.RTCConfVBHelper;
import us.zoom.internal.ZoomVideoSDKMaskHelperImpl;
import us.zoom.internal.ZoomVideoSDKVirtualBackgroundHelperImpl;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;

/**
 * Stands in for the SDK's native engine: once initialized it builds the Java virtual background
 * and mask helpers, as the engine constructs them.
 */
@Implements(value = RTCConfVBHelper.class, isInAndroidSdk = false)
public class ShadowRTCConfVBHelper {

    @Implementation
    protected static ZoomVideoSDKVirtualBackgroundHelper createHelperImpl() {
        return Engine.isInitialized() ? new ZoomVideoSDKVirtualBackgroundHelperImpl() : null;
    }

    @Implementation
    protected static ZoomVideoSDKMaskHelper createMaskHelperImpl() {
        return Engine.isInitialized() ? new ZoomVideoSDKMaskHelperImpl() : null;
    }
}
