// Stands in for the SDK's bundled, renamed WebRTC classes; only the members the library calls.
// An EGL renderer is not rebuilt: this one draws nothing and keeps what it is given.
package sdk.android.api.org.webrtc;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicLong;

/**
 * EGL renderer. It keeps the last frame, the output surface and the layout settings; clearing
 * drops the frame.
 */
public class d {
    private static final AtomicLong nextContext = new AtomicLong(1);

    private a.a_2 eglContext;
    /** The Surface or SurfaceTexture drawn into, null without one. */
    public Object surface;
    public VideoFrame frame;
    public int frameCount;
    public boolean mirror;
    public float layoutAspectRatio;

    public d(String name) {
    }

    /** Initializes with a context to share (may be null), config attributes and a drawer. */
    public synchronized void a(a.a_2 sharedContext, int[] configAttributes, RendererCommon.b drawer) {
        final long handle = nextContext.getAndIncrement();
        eglContext = () -> handle;
    }

    /** The renderer's own EGL context, null before initialization or after release. */
    public synchronized a.a_2 c() {
        return eglContext;
    }

    /** Takes a frame; frames are dropped until the renderer is initialized. */
    public synchronized void b(VideoFrame frame) {
        if (eglContext != null) {
            this.frame = frame;
            frameCount++;
        }
    }

    /** Clears to transparent black. */
    public void a() {
        a(0f, 0f, 0f, 0f);
    }

    public synchronized void a(float r, float g, float b, float a) {
        frame = null;
    }

    public synchronized void a(Surface surface) {
        this.surface = surface;
    }

    public synchronized void a(SurfaceTexture surfaceTexture) {
        this.surface = surfaceTexture;
    }

    /** Drops the output surface, then runs completionCallback. */
    public void b(Runnable completionCallback) {
        synchronized (this) {
            surface = null;
        }
        completionCallback.run();
    }

    public synchronized void g() {
        eglContext = null;
        surface = null;
        frame = null;
    }

    public synchronized void a(boolean mirror) {
        this.mirror = mirror;
    }

    public synchronized void b(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    /** The video aspect model; nothing is drawn, so it changes nothing. */
    public void a(int videoAspectModel) {
    }
}
