package us.zoom.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.internal.video.SDKVideoSurfaceView;
import us.zoom.internal.video.SDKVideoTextureView;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ZoomVideoSDKVideoViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** As a layout's {@code <us.zoom.sdk.ZoomVideoSDKVideoView .../>} element is inflated. */
    private ZoomVideoSDKVideoView inflate(AttributeSet attrs) throws Exception {
        return (ZoomVideoSDKVideoView) LayoutInflater.from(context).createView(context, ZoomVideoSDKVideoView.class.getName(), null, attrs);
    }

    @Test
    public void layoutAttributeChoosesTheTextureViewRenderer() throws Exception {
        assertTrue(inflate(Robolectric.buildAttributeSet().addAttribute(R.attr.render_textureView, "true").build()).renderView instanceof SDKVideoTextureView);
        assertTrue(inflate(Robolectric.buildAttributeSet().build()).renderView instanceof SDKVideoSurfaceView);
    }
}
