package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.zoom.internal.IZoomInternalEventJNI;

/** Stands in for the SDK's native engine: the native peer of the Java internal-event object. */
@Implements(value = IZoomInternalEventJNI.class, isInAndroidSdk = false)
public class ShadowIZoomInternalEventJNI {
    @RealObject
    private IZoomInternalEventJNI realObject;

    @Implementation
    protected long nativeInitImpl() {
        return Engine.register(realObject);
    }

    @Implementation
    protected void unNativeInitImpl(long handle) {
        Engine.unregister(handle);
    }
}
