package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKProxySettingHandler;

/** Stands in for the SDK's native engine: the proxy prompt the service raised (Engine.askProxy). */
@Implements(value = IZoomVideoSDKProxySettingHandler.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKProxySettingHandler {

    private static Engine.ProxyPrompt prompt(long handle) {
        return Engine.lookup(handle, Engine.ProxyPrompt.class);
    }

    @Implementation
    protected static String getProxyHostImpl(long handle) {
        Engine.ProxyPrompt prompt = prompt(handle);
        return prompt == null ? "" : prompt.host;
    }

    @Implementation
    protected static int getProxyPortImpl(long handle) {
        Engine.ProxyPrompt prompt = prompt(handle);
        return prompt == null ? 0 : prompt.port;
    }

    @Implementation
    protected static String getProxyDescriptionImpl(long handle) {
        Engine.ProxyPrompt prompt = prompt(handle);
        return prompt == null ? "" : prompt.description;
    }
}
