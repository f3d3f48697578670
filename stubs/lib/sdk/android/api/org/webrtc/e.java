// Stands in for the SDK's bundled, renamed WebRTC classes; only the members the library calls.
package sdk.android.api.org.webrtc;

/**
 * The default frame drawer handed to an EGL renderer.
 */
public class e implements RendererCommon.b {
}
