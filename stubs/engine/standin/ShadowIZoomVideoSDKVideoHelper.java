package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.IZoomVideoSDKVideoHelper;
import us.zoom.internal.JNIOutPut;
import us.zoom.internal.RawDataPipeDelegateJNI;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the video helper's natives (my video, cameras, rotation,
 * mirror, aspect, alpha, spotlight, raw-data preview, multi-camera streams, virtual backgrounds).
 */
@Implements(value = IZoomVideoSDKVideoHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKVideoHelper {

    /** Statuses of onMultiCameraStreamStatusChanged (ZoomVideoSDKMultiCameraStreamStatus ordinals). */
    private static final int STREAM_JOINED = 0;
    private static final int STREAM_VIDEO_ON = 1;
    private static final int STREAM_LEFT = 2;
    private static final int STREAM_VIDEO_OFF = 3;
    /** ZoomVideoSDKVirtualBackgroundDataType ordinal of an image. */
    private static final int BACKGROUND_IMAGE = 1;

    private static int setMyVideo(boolean on) {
        Engine.User me = Engine.myself();
        if (!Engine.inSession() || me == null) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (on && VideoService.selectedCamera() == null) {
            return ZoomVideoSDKErrors.Errors_Session_Video_Device_Error;
        }
        if (me.videoOn != on) {
            VideoService.userVideo(me, on);
            VideoService.updateCapture();
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int startVideoImpl(long helper) {
        return setMyVideo(true);
    }

    @Implementation
    protected static int stopVideoImpl(long helper) {
        return setMyVideo(false);
    }

    /** Applies to the video I send: false outside a session. */
    @Implementation
    protected static boolean rotateMyVideoImpl(long helper, int action) {
        if (!Engine.inSession()) {
            return false;
        }
        VideoService.rotations.put(VideoService.selectedCamera(), action);
        return true;
    }

    @Implementation
    protected static boolean switchCameraImpl(long helper) {
        List<String> ids = VideoService.cameraIds();
        if (ids.size() < 2) {
            return false;
        }
        return VideoService.select(ids.get((ids.indexOf(VideoService.selectedCamera()) + 1) % ids.size()));
    }

    @Implementation
    protected static boolean selectCameraImpl(long helper, String cameraId) {
        return VideoService.select(cameraId);
    }

    @Implementation
    protected static int getNumberOfCamerasImpl(long helper) {
        return VideoService.cameraIds().size();
    }

    @Implementation
    protected static List<Long> getCameraListImpl(long helper) {
        List<Long> handles = new ArrayList<>();
        for (String id : VideoService.cameraIds()) {
            handles.add(VideoService.cameraHandle(id));
        }
        return handles;
    }

    /**
     * This stub ignores the preference setting and returns success without changing anything,
     * whereas the SDK applies the chosen preference to the video it sends.
     */
    @Implementation
    protected static int setVideoQualityPreferenceImpl(long helper, Object setting) {
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** Frames of the camera (the selected one when none is named) go to the listener. */
    @Implementation
    protected static int startVideoPreviewImpl(long helper, long listener, String cameraId, int resolution) {
        String camera = cameraId == null || cameraId.isEmpty() ? VideoService.selectedCamera() : cameraId;
        if (!(Engine.lookup(listener) instanceof RawDataPipeDelegateJNI)) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        if (camera == null || !VideoService.cameraIds().contains(camera)) {
            return ZoomVideoSDKErrors.Errors_Session_Video_Device_Error;
        }
        VideoService.rawPreviews.put(listener, camera);
        VideoService.previewResolutions.put(camera, resolution);
        VideoService.updateCapture();
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int stopVideoPreviewImpl(long helper, long listener) {
        if (VideoService.rawPreviews.remove(listener) == null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        VideoService.updateCapture();
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** An image file becomes an item, named after the file, that the app may delete. */
    @Implementation
    protected static int addVirtualBackgroundItemImpl(long helper, JNIOutPut item, String path) {
        if (path == null || !new File(path).isFile()) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        long handle = Engine.register(new VideoService.Background(path, new File(path).getName(), true, BACKGROUND_IMAGE));
        VideoService.backgrounds.add(handle);
        item.imageItem = handle;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** Removing the selected item leaves none selected. */
    @Implementation
    protected static int removeVirtualBackgroundItemImpl(long helper, long item) {
        VideoService.Background background = VideoService.background(item);
        if (background == null || !background.deletable) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        VideoService.backgrounds.remove(item);
        Engine.unregister(item);
        if (VideoService.selectedBackground == item) {
            VideoService.selectedBackground = 0;
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static List<Long> getVirtualBackgroundItemListImpl(long helper) {
        return new ArrayList<>(VideoService.backgrounds);
    }

    @Implementation
    protected static int setVirtualBackgroundItemImpl(long helper, long item) {
        if (VideoService.background(item) == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        VideoService.selectedBackground = item;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static long getSelectedVirtualBackgroundItemImpl(long helper) {
        return VideoService.selectedBackground;
    }

    @Implementation
    protected static boolean isOriginalAspectRatioEnabledImpl(long helper) {
        return VideoService.originalAspectRatio;
    }

    @Implementation
    protected static boolean enableOriginalAspectRatioImpl(long helper, boolean enable) {
        VideoService.originalAspectRatio = enable;
        return true;
    }

    @Implementation
    protected static int mirrorMyVideoImpl(long helper, boolean on) {
        VideoService.mirrored = on;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isMyVideoMirroredImpl(long helper) {
        return VideoService.mirrored;
    }

    /** The stand-in's renderer keeps an alpha channel; the mode is a session's. */
    @Implementation
    protected static boolean isDeviceSupportAlphaChannelModeImpl(long helper) {
        // This stub reports support on every device, whereas the SDK's answer depends on the
        // device's capability.
        return true;
    }

    @Implementation
    protected static boolean canEnableAlphaChannelModeImpl(long helper) {
        return Engine.inSession();
    }

    @Implementation
    protected static int enableAlphaChannelModeImpl(long helper, boolean enable) {
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (VideoService.alphaChannelMode != enable) {
            VideoService.alphaChannelMode = enable;
            Engine.emit(d -> d.onVideoAlphaChannelStatusChanged(enable));
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isAlphaChannelModeEnabledImpl(long helper) {
        return VideoService.alphaChannelMode;
    }

    /** Only the host spotlights, and only a user of the session. */
    private static int spotlight(long userHandle, boolean on) {
        Engine.User me = Engine.myself();
        Engine.User user = Engine.user(userHandle);
        if (!Engine.inSession() || me == null || !me.host) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        if (user == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        boolean changed = on ? !VideoService.spotlighted.contains(user) && VideoService.spotlighted.add(user)
                : VideoService.spotlighted.remove(user);
        if (changed) {
            spotlightChanged();
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    private static void spotlightChanged() {
        ArrayList<Long> list = Engine.handles(VideoService.spotlighted.toArray(new Engine.User[0]));
        Engine.emit(d -> d.onSpotlightVideoChanged(list));
    }

    @Implementation
    protected static int spotLightVideoImpl(long helper, long user) {
        return spotlight(user, true);
    }

    @Implementation
    protected static int unSpotLightVideoImpl(long helper, long user) {
        return spotlight(user, false);
    }

    @Implementation
    protected static int unSpotlightAllVideosImpl(long helper) {
        Engine.User me = Engine.myself();
        if (!Engine.inSession() || me == null || !me.host) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        if (!VideoService.spotlighted.isEmpty()) {
            VideoService.spotlighted.clear();
            spotlightChanged();
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static List<Long> getSpotlightedVideoUserListImpl(long helper) {
        return Engine.handles(VideoService.spotlighted.toArray(new Engine.User[0]));
    }

    private static void streamStatus(VideoService.Stream stream, int status) {
        long user = stream.user.handle;
        long pipe = stream.pipe;
        Engine.emit(d -> d.onMultiCameraStreamStatusChanged(status, user, pipe));
    }

    /** A further camera of mine becomes a stream of its own. */
    @Implementation
    protected static boolean enableMultiStreamVideoImpl(long helper, String cameraId, String cameraName) {
        Engine.User me = Engine.myself();
        if (!Engine.inSession() || me == null || !VideoService.cameraIds().contains(cameraId) || VideoService.stream(cameraId) != null) {
            return false;
        }
        VideoService.Stream stream = new VideoService.Stream(me, cameraId);
        VideoService.streams.put(stream.pipe, stream);
        VideoService.updateCapture();
        streamStatus(stream, STREAM_JOINED);
        return true;
    }

    @Implementation
    protected static boolean disableMultiStreamVideoImpl(long helper, String cameraId) {
        VideoService.Stream stream = VideoService.stream(cameraId);
        if (stream == null) {
            return false;
        }
        VideoService.streams.remove(stream.pipe);
        VideoService.updateCapture();
        streamStatus(stream, STREAM_LEFT);
        return true;
    }

    private static boolean muteStream(String cameraId, boolean mute) {
        VideoService.Stream stream = VideoService.stream(cameraId);
        if (stream == null || stream.videoOn != mute) {
            return false;
        }
        stream.videoOn = !mute;
        VideoService.updateCapture();
        streamStatus(stream, mute ? STREAM_VIDEO_OFF : STREAM_VIDEO_ON);
        return true;
    }

    @Implementation
    protected static boolean muteMultiStreamVideoImpl(long helper, String cameraId) {
        return muteStream(cameraId, true);
    }

    @Implementation
    protected static boolean unmuteMultiStreamVideoImpl(long helper, String cameraId) {
        return muteStream(cameraId, false);
    }

    @Implementation
    protected static String getDeviceIDByMyPipeImpl(long helper, long pipe) {
        VideoService.Stream stream = VideoService.streams.get(pipe);
        if (stream != null) {
            return stream.cameraId;
        }
        Engine.User me = Engine.myself();
        String selected = VideoService.selectedCamera();
        return me != null && me.videoPipe == pipe && selected != null ? selected : "";
    }
}
