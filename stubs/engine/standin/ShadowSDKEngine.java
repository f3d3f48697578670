package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.SDKEngine;

/** Stands in for the SDK's native engine: the app-level natives and the heartbeat that pumps it. */
@Implements(value = SDKEngine.class, isInAndroidSdk = false)
public class ShadowSDKEngine {

    /** Delivers the engine's queued events, on the main looper. */
    @Implementation
    protected static void heartBeatImpl() {
        Engine.heartBeat();
    }

    @Implementation
    protected static boolean isNeonSupportedImpl() {
        String arch = System.getProperty("os.arch", "");
        return arch.startsWith("aarch64") || arch.startsWith("arm");
    }
}
