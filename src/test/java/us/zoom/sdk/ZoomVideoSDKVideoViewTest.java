/*
 * Checks two things about the video view under Robolectric. When inflated from layout attributes,
 * it picks a texture-based render view if render_textureView is true and a surface-based one
 * otherwise. When a texture view with a surface texture is removed from its parent,
 * onSurfaceDestroyed still reaches the render set on it. The inflate helper goes through
 * LayoutInflater, so the view's attribute-set constructor runs as it would during layout
 * inflation.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoSurfaceView;
import us.zoom.internal.video.SDKVideoTextureView;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ZoomVideoSDKVideoViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** As a layout's {@code <us.zoom.sdk.ZoomVideoSDKVideoView .../>} element is inflated. */
    private ZoomVideoSDKVideoView inflate(AttributeSet attrs) throws Exception {
        // With a null prefix, createView takes the fully qualified class name and reflectively
        // calls its (Context, AttributeSet) constructor.
        return (ZoomVideoSDKVideoView) LayoutInflater.from(context).createView(context, ZoomVideoSDKVideoView.class.getName(), null, attrs);
    }

    @Test
    public void layoutAttributeChoosesTheTextureViewRenderer() throws Exception {
        // The attribute set to true must give a texture view; an empty attribute set must fall
        // back to a surface view.
        assertTrue(inflate(Robolectric.buildAttributeSet().addAttribute(R.attr.render_textureView, "true").build()).renderView instanceof SDKVideoTextureView);
        assertTrue(inflate(Robolectric.buildAttributeSet().build()).renderView instanceof SDKVideoSurfaceView);
    }

    @Test
    public void textureGoneWithItsViewStillReachesTheRender() throws Exception {
        // setup() drives the activity to resumed, so adding the view attaches it to a window and
        // removing it later detaches it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        SDKVideoTextureView textureView = new SDKVideoTextureView(activity);
        final CountDownLatch destroyed = new CountDownLatch(1);
        // The anonymous render calls super first so the render's own teardown still runs, then
        // counts the latch down as proof the callback arrived.
        textureView.setVideoRender(new SDKVideoRender(textureView, textureView.hashCode(), null) {
            @Override
            public void onSurfaceDestroyed() {
                super.onSurfaceDestroyed();
                destroyed.countDown();
            }
        });
        parent.addView(textureView);
        // Hands the view a texture directly, so there is a surface whose loss can be reported when
        // the view goes.
        textureView.setSurfaceTexture(new SurfaceTexture(0));

        parent.removeView(textureView);
        // The one-second timeout makes a missing callback fail the test instead of hanging it.
        assertTrue(destroyed.await(1, TimeUnit.SECONDS));
    }
}
