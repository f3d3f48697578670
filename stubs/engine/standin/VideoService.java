/*
 * Stands in for the SDK's native engine: its video side. The cameras it offers mirror what
 * ZMCameraMgr.nativeGetCameraCharacterStatics() reports plus the UVC devices attached through
 * UVCDevice; it opens a capture (VideoCapturer, or the UVC device) on a camera while my video,
 * a preview or a multi-camera stream needs it, receives the frames and hands them to the raw-data
 * listeners as reference-counted I420 frames; it keeps the renderer units the video views create,
 * the virtual background items and the mask of my video.
 * The control API at the bottom plays the camera hardware and the service side.
 */
package standin;

import android.hardware.Camera;

import com.belrozo.nydus.UVCDevice;
import com.belrozo.nydus.VideoCapDevicesNotifier;
import com.belrozo.nydus.VideoCapCapability;
import com.belrozo.nydus.VideoCapturer;
import com.belrozo.nydus.VideoFormat;
import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.nydus.camera.ZMCameraMgr;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.internal.JNIOutPut;
import us.zoom.internal.RawDataPipeDelegateJNI;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public final class VideoService {
    private VideoService() {
    }

    /** A renderer unit of a video view (VideoSessionMgr.createRendererInfo). */
    static final class Render {
        final int group;
        final boolean key;
        /** Conference user id shown, 0: none. */
        int userId;
        /** The height the view asked for the user's video in. */
        int height;
        String previewCamera, shareCamera;
        final Map<Integer, Long> pics = new HashMap<>();

        Render(boolean key, int group) {
            this.key = key;
            this.group = group;
        }
    }

    /** One of my multi-camera streams. */
    static final class Stream {
        final long pipe = Engine.newHandle();
        final Engine.User user;
        final String cameraId;
        boolean videoOn = true;

        Stream(Engine.User user, String cameraId) {
            this.user = user;
            this.cameraId = cameraId;
        }
    }

    /** A virtual background item: an image added from a file. */
    static final class Background {
        final String path;
        final String name;
        final boolean deletable;
        /** ZoomVideoSDKVirtualBackgroundDataType ordinal. */
        final int type;

        Background(String path, String name, boolean deletable, int type) {
            this.path = path;
            this.name = name;
            this.deletable = deletable;
            this.type = type;
        }
    }

    static final Map<String, Long> cameraHandles = new HashMap<>();
    static final Map<String, String> uvcCameras = new LinkedHashMap<>();
    static final Set<Integer> torchCameras = new HashSet<>();
    static String selectedCamera;
    static boolean mirrored;
    static boolean originalAspectRatio;
    static boolean alphaChannelMode;
    /** The rotation action (quarter turns) of each camera's frames. */
    static final Map<String, Integer> rotations = new HashMap<>();
    static final List<Engine.User> spotlighted = new ArrayList<>();
    static final Map<Long, Stream> streams = new LinkedHashMap<>();
    /** Raw-data preview listeners (RawDataPipeDelegateJNI handles) by the camera they watch. */
    static final Map<Long, String> rawPreviews = new LinkedHashMap<>();
    /** The resolution (ZoomVideoSDKVideoResolution value) the last raw-data preview of each camera asked for. */
    static final Map<String, Integer> previewResolutions = new HashMap<>();
    static final Map<Long, Render> renders = new ConcurrentHashMap<>();
    static long previewRender;
    static final Set<String> openCameras = new LinkedHashSet<>();
    static final Map<Long, Integer> frames = new HashMap<>();
    static final Map<Integer, Integer> drawnFrames = new ConcurrentHashMap<>();
    static final List<String> deviceEvents = new ArrayList<>();
    static long devicesNotifyHandle;
    static long uvcNotifyPtr;
    /** Virtual background item handles, in the order added; the selected one, 0: none. */
    static final List<Long> backgrounds = new ArrayList<>();
    static long selectedBackground;
    /** The mask file of my video and the colour outside it; null: none. */
    static String maskPath, maskColor;

    /** At initialize the engine hands its notification handles to the capture and UVC layers. */
    static void onInitialize() {
        devicesNotifyHandle = Engine.newHandle();
        VideoCapDevicesNotifier.getInstance().setmNativeNotifyHandle(devicesNotifyHandle);
        uvcNotifyPtr = Engine.newHandle();
        UVCDevice.getInstance().addNotificationNativePtr(uvcNotifyPtr);
    }

    /** My video, previews and streams end with the session. */
    static void onLeave() {
        streams.clear();
        spotlighted.clear();
        rawPreviews.clear();
        updateCapture();
    }

    static synchronized void reset() {
        for (String id : new ArrayList<>(openCameras)) {
            close(id);
        }
        UVCDevice.getInstance().removeNotificationNativePtr(uvcNotifyPtr);
        cameraHandles.clear();
        uvcCameras.clear();
        selectedCamera = null;
        mirrored = originalAspectRatio = alphaChannelMode = false;
        rotations.clear();
        spotlighted.clear();
        streams.clear();
        rawPreviews.clear();
        previewResolutions.clear();
        renders.clear();
        previewRender = 0;
        frames.clear();
        drawnFrames.clear();
        deviceEvents.clear();
        backgrounds.clear();
        selectedBackground = 0;
        maskPath = maskColor = null;
    }

    // ---- cameras ----

    /** The camera ids the engine offers: the camera manager's list, then UVC devices. */
    static List<String> cameraIds() {
        List<String> ids = new ArrayList<>();
        for (ZMCameraCharacteristic c : ZMCameraMgr.nativeGetCameraCharacterStatics()) {
            ids.add(c.getmCameraId());
        }
        ids.addAll(uvcCameras.keySet());
        return ids;
    }

    static synchronized long cameraHandle(String id) {
        return cameraHandles.computeIfAbsent(id, k -> Engine.newHandle());
    }

    static synchronized String cameraId(long handle) {
        for (Map.Entry<String, Long> e : cameraHandles.entrySet()) {
            if (e.getValue() == handle) {
                return e.getKey();
            }
        }
        return null;
    }

    static String cameraName(String id) {
        if (uvcCameras.containsKey(id)) {
            return uvcCameras.get(id);
        }
        for (ZMCameraCharacteristic c : ZMCameraMgr.nativeGetCameraCharacterStatics()) {
            if (c.getmCameraId().equals(id)) {
                return c.getCameraName();
            }
        }
        return "";
    }

    /** The selected camera while it is present, else the camera manager's default. */
    static String selectedCamera() {
        List<String> ids = cameraIds();
        if (selectedCamera == null || !ids.contains(selectedCamera)) {
            selectedCamera = ids.isEmpty() ? null : ids.get(0);
        }
        return selectedCamera;
    }

    static boolean select(String id) {
        if (id == null || !cameraIds().contains(id)) {
            return false;
        }
        selectedCamera = id;
        updateCapture();
        return true;
    }

    /** The user whose video pipe or multi-camera stream this is, null when none. */
    static Engine.User pipeOwner(long pipe) {
        Stream stream = streams.get(pipe);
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

    /** My multi-camera stream of that camera, null when none. */
    static Stream stream(String cameraId) {
        for (Stream stream : streams.values()) {
            if (stream.cameraId.equals(cameraId)) {
                return stream;
            }
        }
        return null;
    }

    static boolean myVideoOn() {
        Engine.User me = Engine.myself();
        return me != null && me.videoOn;
    }

    /** Opens the captures that my video, the previews and the streams need, closes the others. */
    static synchronized void updateCapture() {
        Set<String> wanted = new LinkedHashSet<>();
        String selected = selectedCamera();
        if (selected != null && (myVideoOn() || previewRender != 0)) {
            wanted.add(selected);
        }
        wanted.addAll(rawPreviews.values());
        for (Stream stream : streams.values()) {
            if (stream.videoOn) {
                wanted.add(stream.cameraId);
            }
        }
        for (String id : new ArrayList<>(openCameras)) {
            if (!wanted.contains(id)) {
                close(id);
            }
        }
        for (String id : wanted) {
            if (!openCameras.contains(id)) {
                open(id);
            }
        }
    }

    private static void open(String id) {
        openCameras.add(id);
        if (uvcCameras.containsKey(id)) {
            UVCDevice.getInstance().openDevice(id);
            return;
        }
        VideoCapCapability format = captureFormat(id);
        VideoCapturer.create(id, Engine.register(id))
                .startCapture(format.videoType, format.width, format.height, Math.min(format.maxFps, 30));
    }

    private static void close(String id) {
        openCameras.remove(id);
        if (uvcCameras.containsKey(id)) {
            UVCDevice.getInstance().closeDevice(id);
            return;
        }
        VideoCapturer capturer = VideoCapturer.getInstance(id);
        if (capturer != null) {
            capturer.destroy();
        }
    }

    /**
     * The capability of the camera's preferred video type whose size is nearest the one a raw-data
     * preview of the camera asked for (16:9 at the resolution's height; 90p to 1080p), else
     * 640x480, the size the engine sends; none known lets the camera choose (video type 0). A
     * camera already capturing keeps its size.
     */
    static VideoCapCapability captureFormat(String id) {
        int[] heights = {90, 180, 360, 720, 1080};
        Integer resolution = rawPreviews.containsValue(id) ? previewResolutions.get(id) : null;
        int area = resolution != null && resolution >= 0 && resolution < heights.length
                ? heights[resolution] * 16 / 9 * heights[resolution] : 640 * 480;
        VideoCapCapability best = null;
        VideoCapCapability[] caps = ZMCameraMgr.getCameraCapability(id);
        for (VideoCapCapability cap : caps == null ? new VideoCapCapability[0] : caps) {
            if (cap.videoType == ZMCameraMgr.getDefaultPreferVideoType() && (best == null
                    || Math.abs(cap.width * cap.height - area) < Math.abs(best.width * best.height - area))) {
                best = cap;
            }
        }
        if (best == null) {
            best = new VideoCapCapability();
            best.maxFps = 30;
        }
        return best;
    }

    /**
     * The size and frame rate of the user's video as its capture delivers them: my camera's while
     * my video is on; the stand-in plays no other participant's frames.
     */
    static JNIOutPut statistic(Engine.User user) {
        JNIOutPut out = new JNIOutPut();
        VideoCapturer capturer = user != null && user == Engine.myself() && user.videoOn ? VideoCapturer.getInstance(selectedCamera()) : null;
        VideoFormat format = capturer == null || capturer.getCamera() == null ? null : capturer.getCamera().getOutputVideoFormat();
        if (format != null) {
            out.width = format.width;
            out.height = format.height;
            out.fps = Math.round(format.fps);
        }
        return out;
    }

    static Background background(long handle) {
        return backgrounds.contains(handle) ? Engine.lookup(handle, Background.class) : null;
    }

    // ---- frames ----

    /** A captured frame of a camera: sent on as I420 to the raw-data listeners watching it. */
    static void onCameraFrame(String cameraId, byte[] data, int length, int videoType, int width, int height) {
        int ySize = width * height;
        int cSize = (width + 1) / 2 * ((height + 1) / 2);
        if (length < ySize + 2 * cSize) {
            return;
        }
        byte[] y = new byte[ySize];
        byte[] u = new byte[cSize];
        byte[] v = new byte[cSize];
        System.arraycopy(data, 0, y, 0, ySize);
        if (videoType == 12) {
            for (int i = 0; i < cSize; i++) {
                v[i] = data[ySize + 2 * i];
                u[i] = data[ySize + 2 * i + 1];
            }
        } else {
            System.arraycopy(data, ySize, u, 0, cSize);
            System.arraycopy(data, ySize + cSize, v, 0, cSize);
        }
        int rotation = rotations.getOrDefault(cameraId, 0) * 90;
        for (Map.Entry<Long, String> preview : new ArrayList<>(rawPreviews.entrySet())) {
            if (!preview.getValue().equals(cameraId)) {
                continue;
            }
            long frame = Engine.newHandle();
            synchronized (frames) {
                frames.put(frame, 1);
            }
            long listener = preview.getKey();
            Engine.post(() -> {
                Object peer = Engine.lookup(listener);
                if (peer instanceof RawDataPipeDelegateJNI && rawPreviews.containsKey(listener)) {
                    ((RawDataPipeDelegateJNI) peer).onRawDataFrameReceived(direct(y), direct(u), direct(v), null,
                            false, width, height, rotation, System.currentTimeMillis(), frame, 0, 0, 0, 0);
                }
                release(frame);
            });
        }
    }

    private static ByteBuffer direct(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes).flip();
        return buffer;
    }

    /** Drops one reference of a frame; the count left, 0 once the frame is gone. */
    static int release(long frame) {
        synchronized (frames) {
            Integer count = frames.get(frame);
            if (count == null) {
                return 0;
            }
            if (count <= 1) {
                frames.remove(frame);
                return 0;
            }
            frames.put(frame, count - 1);
            return count - 1;
        }
    }

    // ---- control API: the camera hardware and the service side ----

    /** A built-in camera: Camera.CameraInfo.CAMERA_FACING_* and sensor orientation; torch or not. */
    public static void addCamera(int index, int facing, int orientation, boolean torch) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(index, info);
        if (torch) {
            torchCameras.add(index);
        }
        camerasChanged(true);
    }

    /** The built-in camera of the highest index is unplugged (camera1 numbers cameras 0 to n-1). */
    public static void removeCamera() {
        List<Camera.CameraInfo> kept = new ArrayList<>();
        for (int i = 0; i < Camera.getNumberOfCameras() - 1; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            kept.add(info);
        }
        ShadowCamera.clearCameraInfo();
        for (int i = 0; i < kept.size(); i++) {
            ShadowCamera.addCameraInfo(i, kept.get(i));
        }
        torchCameras.remove(kept.size());
        camerasChanged(false);
    }

    /** While initialized the engine watches camera availability and tells the camera manager. */
    private static void camerasChanged(boolean available) {
        if (Engine.isInitialized()) {
            Engine.post(() -> ZMCameraMgr.onCameraPlugInOrOut(available));
        }
    }

    /**
     * The open camera delivers one preview frame, of the size its capture asked for, through the
     * camera1 preview callback; false when that camera is not capturing.
     */
    public static boolean cameraDelivers(String cameraId) {
        VideoCapturer capturer = VideoCapturer.getInstance(cameraId);
        Camera camera = capturer == null || capturer.getCamera() == null ? null
                : ReflectionHelpers.getField(capturer.getCamera(), "mCamera");
        if (camera == null) {
            return false;
        }
        List<byte[]> buffers = Shadows.shadowOf(camera).getAddedCallbackBuffers();
        byte[] frame = buffers.get(buffers.size() - 1);
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
        return true;
    }

    /** A participant turns the camera on or off; told while the user is in the session. */
    public static void userVideo(Engine.User user, boolean on) {
        user.videoOn = on;
        user.hasVideoDevice = true;
        ArrayList<Long> changed = Engine.handles(user);
        Engine.emit(d -> {
            if (Engine.user(user.handle) != null) {
                d.onUserVideoStatusChanged(changed);
            }
        });
    }

    /** The conference user id the view shows, 0 when none. */
    public static int userShownIn(ZoomVideoSDKVideoView view) {
        for (Render render : renders.values()) {
            if (!render.key && render.group == view.videoRender.getGroupIndex() && render.userId != 0) {
                return render.userId;
            }
        }
        return 0;
    }

    /** The camera the view previews, null when none. */
    public static String cameraPreviewedIn(ZoomVideoSDKVideoView view) {
        for (Render render : renders.values()) {
            if (render.group == view.videoRender.getGroupIndex() && render.previewCamera != null) {
                return render.previewCamera;
            }
        }
        return null;
    }

    /** The camera the view shows as my shared camera, null when none. */
    public static String cameraSharedIn(ZoomVideoSDKVideoView view) {
        for (Render render : renders.values()) {
            if (render.group == view.videoRender.getGroupIndex() && render.shareCamera != null) {
                return render.shareCamera;
            }
        }
        return null;
    }

    /** Frames the engine drew for the view. */
    public static int framesDrawnIn(ZoomVideoSDKVideoView view) {
        return drawnFrames.getOrDefault(view.videoRender.getGroupIndex(), 0);
    }

    /** The mask file the engine applies to my video, null when none. */
    public static String maskFile() {
        return maskPath;
    }

    /** What the capture layer reported to the engine: "id:1" attached, "id:0" detached. */
    public static List<String> deviceEvents() {
        return new ArrayList<>(deviceEvents);
    }
}
