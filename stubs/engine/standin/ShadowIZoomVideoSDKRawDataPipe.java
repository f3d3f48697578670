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
        Engine.User user = owner(pipe);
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
        Engine.User user = owner(pipe);
        return user == null ? 0 : user.shareStatus;
    }

    private static Engine.User owner(long pipe) {
        VideoService.Stream stream = VideoService.streams.get(pipe);
        if (stream != null) {
            return stream.user;
        }
        for (Engine.User user : Engine.users()) {
            if (user.videoPipe == pipe) {
                return user;
            }
        }
        return null;
    }
}
