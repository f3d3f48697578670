package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.zoom.internal.ZoomVideoSDKDelegateJNI;

/** Stands in for the SDK's native engine: the native peer of the Java delegate it calls back. */
@Implements(value = ZoomVideoSDKDelegateJNI.class, isInAndroidSdk = false)
public class ShadowZoomVideoSDKDelegateJNI {
    @RealObject
    private ZoomVideoSDKDelegateJNI realObject;

    @Implementation
    protected long initImpl() {
        return Engine.register(realObject);
    }

    @Implementation
    protected void unitImpl(long handle) {
        Engine.unregister(handle);
    }
}
