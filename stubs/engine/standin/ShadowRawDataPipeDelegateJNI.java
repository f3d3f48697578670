package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.zoom.internal.RawDataPipeDelegateJNI;

/** Stands in for the SDK's native engine: the native listener behind an app's raw-data delegate. */
@Implements(value = RawDataPipeDelegateJNI.class, isInAndroidSdk = false)
public class ShadowRawDataPipeDelegateJNI {
    @RealObject
    private RawDataPipeDelegateJNI real;

    @Implementation
    protected long createRawdataDelegateImpl() {
        return Engine.register(real);
    }

    @Implementation
    protected static void release(long listener) {
        VideoService.rawPreviews.remove(listener);
        VideoService.updateCapture();
        Engine.unregister(listener);
    }
}
