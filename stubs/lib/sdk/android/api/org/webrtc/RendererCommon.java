// Stands in for the SDK's bundled, renamed WebRTC classes; only the members the library calls.
package sdk.android.api.org.webrtc;

public class RendererCommon {
    /**
     * Draws frames for an EGL renderer.
     */
    public interface b {
    }
}
