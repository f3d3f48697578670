package standin;

import com.belrozo.videobox.view.video.VideoRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the SDK's native engine: the render groups of the video views (no GL: it counts frames). */
@Implements(value = VideoRenderer.class, isInAndroidSdk = false)
public class ShadowVideoRenderer {

    @Implementation
    protected void nativeGLRun(int group) {
        VideoService.drawnFrames.merge(group, 1, Integer::sum);
    }

    @Implementation
    protected void nativeRemoveGroup(int group) {
        VideoService.drawnFrames.remove(group);
    }
}
