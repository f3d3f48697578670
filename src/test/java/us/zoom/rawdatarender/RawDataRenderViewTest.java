/*
 * Drives both raw-data render views from outside and inspects what reaches the object returned by
 * the internal renderer's getEglRender. The first test feeds I420 planes through
 * ZoomSurfaceViewRender. It checks that frames pass only between startRender and stopRender,
 * keeping width, height, rotation, timestamp, mirror flag and layout aspect ratio. The second test
 * drives ZoomTextureViewRender's SurfaceTextureListener by hand to check how the surface is handed
 * over and taken back.
 */
package us.zoom.rawdatarender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

import sdk.android.api.org.webrtc.d;
import sdk.android.api.org.webrtc.f;

@RunWith(RobolectricTestRunner.class)
public class RawDataRenderViewTest {

    @Test
    public void i420FrameReachesTheRendererOnlyWhileStarted() {
        ZoomSurfaceViewRender view = new ZoomSurfaceViewRender(RuntimeEnvironment.getApplication());
        // mRender is private, so it is read by reflection to reach the renderer state the
        // assertions inspect.
        BaseRawDataRenderer render = ReflectionHelpers.getField(view, "mRender");
        d egl = render.getEglRender();
        view.init(null);
        assertTrue(view.initRender());
        ByteBuffer y = ByteBuffer.allocateDirect(8), u = ByteBuffer.allocateDirect(2), v = ByteBuffer.allocateDirect(2);

        // Before startRender the frame is dropped and frameCount stays 0.
        view.drawI420YUV(y, u, v, 4, 2, 90, 7L);
        assertEquals(0, egl.frameCount);

        view.startRender();
        view.setMirror(true);
        view.layout(0, 0, 200, 100);
        view.drawI420YUV(y, u, v, 4, 2, 90, 7L);
        f buffer = (f) egl.frame.buffer;
        assertEquals(4, buffer.width);
        assertEquals(2, buffer.height);
        assertEquals(2, buffer.j());
        assertEquals(90, egl.frame.rotation);
        assertEquals(7L, egl.frame.timestampNs);
        assertTrue(egl.mirror);
        // The view laid out 200 by 100 gives a layout aspect ratio of 200 / 100 = 2.
        assertEquals(2f, egl.layoutAspectRatio, 0f);

        // clearImage drops the held frame.
        view.clearImage(1f, 0f, 0f, 1f);
        assertNull(egl.frame);
        view.stopRender();
        view.drawI420YUV(y, u, v, 4, 2, 90, 8L);
        // The count is still 1: only the frame drawn while started was counted, clearImage added
        // none, and the frame after stopRender was dropped.
        assertEquals(1, egl.frameCount);

        // An odd width rounds the chroma width up: 5 luma columns need 3 chroma columns.
        view.startRender();
        view.drawI420YUV(ByteBuffer.allocateDirect(10), ByteBuffer.allocateDirect(3), ByteBuffer.allocateDirect(3), 5, 2, 0, 9L);
        assertEquals(3, ((f) egl.frame.buffer).j());
    }

    @Test
    public void textureLossWaitsForTheRendererToDropTheSurface() {
        ZoomTextureViewRender view = new ZoomTextureViewRender(RuntimeEnvironment.getApplication());
        d egl = ((BaseRawDataRenderer) ReflectionHelpers.getField(view, "mRender")).getEglRender();
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        SurfaceTexture texture = new SurfaceTexture(0);
        // Announcing a texture hands it to the renderer as its surface.
        listener.onSurfaceTextureAvailable(texture, 4, 2);
        assertSame(texture, egl.surface);
        // Returning true lets TextureView release the texture; the renderer has already dropped it
        // by then, as the next assertion shows.
        assertTrue(listener.onSurfaceTextureDestroyed(texture));
        assertNull(egl.surface);
    }
}
