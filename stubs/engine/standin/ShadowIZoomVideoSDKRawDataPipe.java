package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKRawDataPipe;
import us.zoom.internal.JNIOutPut;

/** Stands in for the SDK's native engine: the status of a user's video pipe or of a multi-camera stream. */
@Implements(value = IZoomVideoSDKRawDataPipe.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKRawDataPipe {

    @Implementation
    protected static JNIOutPut getVideoStatusImpl(long pipe) {
        JNIOutPut out = new JNIOutPut();
        VideoService.Stream stream = VideoService.streams.get(pipe);
        Engine.User user = VideoService.pipeOwner(pipe);
        if (stream != null) {
            out.isHasVideoDevice = true;
            out.isOn = stream.videoOn;
        } else if (user != null) {
            out.isHasVideoDevice = user.hasVideoDevice;
            out.isOn = user.videoOn;
        }
        return out;
    }

    @Implementation
    protected static int getShareStatusImpl(long pipe) {
        Engine.User user = VideoService.pipeOwner(pipe);
        return user == null ? 0 : user.shareStatus;
    }
}
