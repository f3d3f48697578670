package us.zoom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.Surface;

import com.belrozo.nydus.VideoCapCapability;
import com.belrozo.nydus.VideoCapturer;
import com.belrozo.nydus.camera.CameraCapabilityEntity;
import com.belrozo.nydus.camera.CameraCapabilityModel;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.uvc.USBMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.lang.reflect.Proxy;

import standin.AudioService;
import standin.Engine;
import standin.ShareService;
import standin.VideoService;
import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.ZoomVideoSDKMultiSteamPipeProxy;

/**
 * Video as an app drives it on the engine stand-in: my video and its camera capture, video views,
 * cameras, rotation and the other video settings, raw frames, multi-camera streams, UVC cameras.
 * Two cameras: "0" at the back (sensor at 90, with a torch) and "1" in front (sensor at 270).
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomVideoSDKVideoTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The app side of the SDK: it initializes the SDK, and last(name) returns a named callback's
     * arguments as an Object array indexed by parameter position, so [1] is the callback's second
     * argument.
     */
    private final ZoomVideoSDKTest.Recorder app = new ZoomVideoSDKTest.Recorder();

    /**
     * Runs before every test. The camera permission is granted before any capture is attempted,
     * and both cameras are registered before initialize refreshes the camera manager's list.
     */
    @Before
    public void setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        VideoService.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, true);
        VideoService.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, false);
    }

    @After
    public void tearDown() {
        if (sdk().isInSession()) {
            sdk().leaveSession(false);
            Engine.settle();
        }
        sdk().cleanup();
        Engine.reset();
    }

    private static ZoomVideoSDK sdk() {
        return ZoomVideoSDK.getInstance();
    }

    private static ZoomVideoSDKVideoHelper video() {
        return sdk().getVideoHelper();
    }

    private void initialize() {
        app.initialize();
        // The camera list the camera manager keeps is brought up to date with the cameras.
        ZMCameraMgr.onCameraPlugInOrOut(true);
    }

    private static ZoomVideoSDKSessionContext session() {
        return ZoomVideoSDKTest.session("room", null);
    }

    /** Initialized, the join waiting for the session's password: not yet in the session. */
    private void waitingForPassword() {
        // Engine.requirePassword is called before the join, so after settling the join is still
        // pending and the test is not yet in the session.
        initialize();
        Engine.requirePassword("secret");
        sdk().joinSession(session());
        Engine.settle();
    }

    /** Initialized and joined; the selected camera is the front one. */
    private ZoomVideoSDKUser start() {
        initialize();
        sdk().joinSession(session());
        Engine.settle();
        // Read only after Engine.settle, once the join's queued work has run.
        return sdk().getSession().getMySelf();
    }

    /**
     * A null capturer means the camera is not capturing. Tests assert that getInstance returns
     * null after video or a preview stops, so a non-null capturer alone does not prove capture.
     */
    private static boolean capturing(String cameraId) {
        VideoCapturer capturer = VideoCapturer.getInstance(cameraId);
        return capturer != null && capturer.getCamera().isCapturing();
    }

    /**
     * Returns the id of the first listed camera marked as selected, or null if none is marked.
     */
    private static String selected() {
        for (ZoomVideoSDKCameraDevice camera : video().getCameraList()) {
            if (camera.isSelectedDevice()) {
                return camera.getDeviceId();
            }
        }
        return null;
    }

    /**
     * VideoService reports the user shown in a view as an int, so the user's string ID is parsed
     * to compare with it. A non-numeric ID throws NumberFormatException.
     */
    private static int id(ZoomVideoSDKUser user) {
        return Integer.parseInt(user.getUserID());
    }

    /** A raw-data listener that keeps the frames it gets. */
    private static ZoomVideoSDKRawDataPipeDelegate into(List<ZoomVideoSDKVideoRawData> frames) {
        return new ZoomVideoSDKRawDataPipeDelegate() {
            @Override
            public void onRawDataFrameReceived(ZoomVideoSDKVideoRawData rawData) {
                frames.add(rawData);
            }

            @Override
            public void onRawDataStatusChanged(RawDataStatus status) {
            }
        };
    }

    @Test
    public void myVideoStartsAndStopsTheCamera() {
        // With no switch made, start leaves the front camera "1" selected, so startVideo captures
        // from it.
        ZoomVideoSDKUser me = start();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, video().startVideo());
        Engine.settle();
        // Settling delivers onUserVideoStatusChanged, and its second argument is the list of users
        // whose video changed: only me.
        assertEquals(Collections.singletonList(me), app.last("onUserVideoStatusChanged")[1]);
        assertTrue(me.getVideoCanvas().getVideoStatus().isOn());
        assertTrue(capturing("1"));
        // The helper's own listener turned the front camera's frames upright for the display.
        assertEquals(3, JNIMappingHelper.getRotateMyVideoAction());

        assertEquals(ZoomVideoSDKErrors.Errors_Success, video().stopVideo());
        Engine.settle();
        // The status is read through the video pipe here and through the canvas above. Both report
        // my one video status.
        assertFalse(me.getVideoPipe().getVideoStatus().isOn());
        assertNull(VideoCapturer.getInstance("1"));
    }

    /** Joined with my video on, my audio connected, and "ann" sharing 1280x720: the app's user for ann. */
    private ZoomVideoSDKUser videoOnWhileAnnShares() {
        start();
        video().startVideo();
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        sdk().getAudioHelper().startAudio();
        ShareService.remoteShareStarts(Engine.remoteUserJoins("ann"), ShareService.TYPE_NORMAL, 1280, 720);
        return app.joined();
    }

    @Test
    public void usersStatisticsAreTheirCaptureAndShare() {
        ZoomVideoSDKUser ann = videoOnWhileAnnShares();
        ZoomVideoSDKVideoStatisticInfo mine = sdk().getSession().getMySelf().getVideoStatisticInfo();
        // The front camera's capture (640x480 at 15 fps), turned upright for the display.
        assertEquals(List.of(480, 640, 15), List.of(mine.getWidth(), mine.getHeight(), mine.getFps()));
        ZoomVideoSDKShareStatisticInfo share = ann.getShareStatisticInfo();
        assertEquals(List.of(1280, 720), List.of(share.getWidth(), share.getHeight()));
        assertEquals(0, ann.getVideoStatisticInfo().getWidth());
    }

    @Test
    public void sessionStatisticsAreWhatIsSentAndReceived() {
        // 320 bytes spoken into the mic become the sent audio bytes, and 640 bytes of mixed audio
        // at 16000 Hz mono become the received bytes.
        videoOnWhileAnnShares();
        AudioService.speakIntoMic(new byte[320]);
        AudioService.feedMixedAudio(new byte[640], 16000, 1);
        ZoomVideoSDKSession session = sdk().getSession();
        ZoomVideoSDKSessionAudioStatisticInfo audio = session.getSessionAudioStatisticInfo();
        assertEquals(List.of(320L, 640L), List.of(audio.getSendInfo().getBytes(), audio.getRecvInfo().getBytes()));
        ZoomVideoSDKSessionASVStatisticInfo video = session.getSessionVideoStatisticInfo();
        // Unlike the user statistics, the session's sent video keeps the capture's 640x480
        // orientation. Received video width is 0 because no remote user sends video.
        assertEquals(List.of(640, 480, 0), List.of(video.getSendInfo().getWidth(), video.getSendInfo().getHeight(), video.getRecvInfo().getWidth()));
        ZoomVideoSDKSessionASVStatisticInfo share = session.getSessionShareStatisticInfo();
        assertEquals(List.of(0, 1280, 720), List.of(share.getSendInfo().getWidth(), share.getRecvInfo().getWidth(), share.getRecvInfo().getHeight()));
    }

    @Test
    public void viewShowsAUsersVideo() {
        start();
        Engine.User bob = Engine.remoteUserJoins("bob");
        VideoService.userVideo(bob, true);
        Engine.settle();
        ZoomVideoSDKUser remote = sdk().getSession().getRemoteUsers().get(0);
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(context);

        // Subscribing returns 0 before the view has a surface. The picture only appears once
        // surfaceReady gives it one and a frame is drawn.
        assertEquals(0, remote.getVideoCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
        ZoomVideoSDKTest.surfaceReady(view, 640, 360);
        // A null GL handle is passed, and one draw call counts as one frame drawn in the view.
        view.videoRender.onDrawFrame(null);
        assertEquals(id(remote), VideoService.userShownIn(view));
        assertEquals(1, VideoService.framesDrawnIn(view));

        assertEquals(0, remote.getVideoCanvas().unSubscribe(view));
        Engine.settle();
        // Unsubscribing clears the view only after settling; 0 means no user is shown.
        assertEquals(0, VideoService.userShownIn(view));
    }

    @Test
    public void oneViewAtATimeShowsVideoInHd() {
        // i % 2 assigns views 0 and 2 to the first remote user and view 1 to the second. View 0
        // takes 720P, view 1 asks for 1080P and view 2 for 360P.
        start();
        VideoService.userVideo(Engine.remoteUserJoins("bob"), true);
        VideoService.userVideo(Engine.remoteUserJoins("ann"), true);
        Engine.settle();
        List<ZoomVideoSDKUser> remotes = sdk().getSession().getRemoteUsers();
        ZoomVideoSDKVideoView[] views = new ZoomVideoSDKVideoView[3];
        ZoomVideoSDKVideoResolution[] resolutions = {ZoomVideoSDKVideoResolution.VideoResolution_720P,
                ZoomVideoSDKVideoResolution.VideoResolution_1080P, ZoomVideoSDKVideoResolution.VideoResolution_360P};
        for (int i = 0; i < 3; i++) {
            views[i] = new ZoomVideoSDKVideoView(context);
            remotes.get(i % 2).getVideoCanvas().subscribe(views[i], ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original, resolutions[i]);
            ZoomVideoSDKTest.surfaceReady(views[i], 640, 360);
        }
        // The second HD request fails because view 0 already holds a 720P subscription. The
        // callback carries the reason, the user and the view, so view 1 shows no one, while view 2
        // at 360P still shows the first user.
        assertArrayEquals(new Object[]{ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P,
                remotes.get(1), views[1]}, app.last("onVideoCanvasSubscribeFail"));
        assertEquals(id(remotes.get(0)), VideoService.userShownIn(views[0]));
        assertEquals(0, VideoService.userShownIn(views[1]));
        assertEquals(id(remotes.get(0)), VideoService.userShownIn(views[2]));
    }

    @Test
    public void canvasReturnCodes() {
        // Return codes as the canvas gives them: 1 when there is no subscription for the view or
        // the view is null, and 7 for a null resolution or a null view in setAspectMode. Preview
        // calls with a null view also return 1.
        ZoomVideoSDKUser me = start();
        ZoomVideoSDKVideoCanvas canvas = me.getVideoCanvas();
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(context, true);
        ZoomVideoSDKVideoAspect aspect = ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original;
        // setResolution on a view that is not yet subscribed fails with 1, while the same call
        // after subscribe succeeds.
        assertEquals(1, canvas.setResolution(view, ZoomVideoSDKVideoResolution.VideoResolution_360P));
        assertEquals(0, canvas.subscribe(view, aspect));
        assertEquals(0, canvas.setResolution(view, ZoomVideoSDKVideoResolution.VideoResolution_360P));
        assertEquals(7, canvas.setResolution(view, null));
        assertEquals(7, canvas.setAspectMode(null, aspect));
        assertEquals(1, canvas.unSubscribe(null));
        assertEquals(0, canvas.unSubscribe(view));
        assertEquals(1, video().startVideoCanvasPreview(null, aspect));
        assertEquals(1, video().stopVideoCanvasPreview(null));
    }

    @Test
    public void previewBeforeTheSessionShowsMyCamera() {
        // The preview works while the join is still waiting for its password, so it needs no
        // session.
        waitingForPassword();
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(context);

        // The camera that is previewed is the selected front camera "1", and its capturer exists
        // only until the preview stops.
        assertEquals(0, video().startVideoCanvasPreview(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
        ZoomVideoSDKTest.surfaceReady(view, 640, 360);
        assertEquals("1", VideoService.cameraPreviewedIn(view));
        assertTrue(capturing("1"));

        assertEquals(0, video().stopVideoCanvasPreview(view));
        assertNull(VideoService.cameraPreviewedIn(view));
        assertNull(VideoCapturer.getInstance("1"));
    }

    @Test
    public void camerasListSwitchAndSelect() {
        start();
        // The front camera "1" is listed first and selected even though "0" was registered first.
        List<ZoomVideoSDKCameraDevice> cameras = video().getCameraList();
        assertEquals(2, video().getNumberOfCameras());
        assertEquals("1", cameras.get(0).getDeviceId());
        assertEquals("Built-in Camera Front", cameras.get(0).getDeviceName());
        assertEquals(ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Front, cameras.get(0).getCameraFacingType());
        assertEquals(ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Back, cameras.get(1).getCameraFacingType());
        assertTrue(cameras.get(0).isSelectedDevice());

        video().startVideo();
        // switchCamera() with no argument moves from the front camera to the back one. The new
        // camera's capturer starts and the old one's is removed.
        assertTrue(video().switchCamera());
        assertEquals("0", selected());
        assertTrue(capturing("0"));
        assertNull(VideoCapturer.getInstance("1"));

        assertTrue(video().switchCamera(cameras.get(0)));
        assertEquals("1", selected());
        // A null device is refused with false, and the selection stays on "1".
        assertFalse(video().switchCamera(null));
    }

    @Test
    public void rotationFollowsTheCameraAndFallsBackToThePreview() {
        // With the join waiting and no preview, the rotation is refused and the rotation action
        // stays at 3.
        waitingForPassword();
        // No session and no preview: nothing takes the rotation (the shared camera neither).
        assertFalse(video().rotateMyVideo(Surface.ROTATION_0));
        assertEquals(3, JNIMappingHelper.getRotateMyVideoAction());

        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(context);
        video().startVideoCanvasPreview(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original);
        ZoomVideoSDKTest.surfaceReady(view, 640, 360);
        // Once a preview view has a surface, ROTATION_90 is taken and the action becomes 0.
        assertTrue(video().rotateMyVideo(Surface.ROTATION_90));
        assertEquals(0, JNIMappingHelper.getRotateMyVideoAction());

        // The password requirement is cleared and the preview stopped before joining, so this join
        // completes when settled.
        Engine.requirePassword(null);
        video().stopVideoCanvasPreview(view);
        sdk().joinSession(session());
        Engine.settle();
        // After switching to the back camera "0", ROTATION_0 gives action 1 and ROTATION_270 gives
        // action 2.
        video().switchCamera();
        assertTrue(video().rotateMyVideo(Surface.ROTATION_0));
        assertEquals(1, JNIMappingHelper.getRotateMyVideoAction());
        assertTrue(video().rotateMyVideo(Surface.ROTATION_270));
        assertEquals(2, JNIMappingHelper.getRotateMyVideoAction());
    }

    @Test
    public void videoSettingsFlashlightAndSpotlight() {
        ZoomVideoSDKUser me = start();
        // Returns 0 at once, and settling delivers onVideoAlphaChannelStatusChanged with true as
        // its only argument.
        assertEquals(0, video().enableAlphaChannelMode(true));
        Engine.settle();
        assertArrayEquals(new Object[]{true}, app.last("onVideoAlphaChannelStatusChanged"));
        // A null preference is rejected with 7, and a default-constructed setting is accepted with
        // 0.
        assertEquals(7, video().setVideoQualityPreference(null));
        assertEquals(0, video().setVideoQualityPreference(new ZoomVideoSDKVideoPreferenceSetting()));

        // The front camera has no torch; the back one has.
        video().startVideo();
        assertFalse(video().isSupportFlashlight());
        video().switchCamera();
        assertTrue(video().isSupportFlashlight());
        assertTrue(video().turnOnOrOffFlashlight(true));
        assertTrue(video().isFlashlightOn());
        assertTrue(video().turnOnOrOffFlashlight(false));
        assertFalse(video().isFlashlightOn());

        Engine.remoteUserJoins("bob");
        ZoomVideoSDKUser bob = app.joined();
        // Settling delivers onSpotlightVideoChanged, whose second argument lists the spotlighted
        // users: only me. Bob, who joined before, stays unspotlighted.
        assertEquals(0, video().spotLightVideo(me));
        Engine.settle();
        assertEquals(Collections.singletonList(me), app.last("onSpotlightVideoChanged")[1]);
        assertEquals(Collections.singletonList(me), video().getSpotlightedVideoUserList());
        assertTrue(me.isVideoSpotLighted());
        assertFalse(bob.isVideoSpotLighted());
        // unSpotlightAllVideos empties the list and clears my flag without a settle.
        assertEquals(0, video().unSpotlightAllVideos());
        assertTrue(video().getSpotlightedVideoUserList().isEmpty());
        assertFalse(me.isVideoSpotLighted());
    }

    @Test
    public void rawPreviewDeliversI420FramesThatCanBeKept() {
        ZoomVideoSDKUser me = start();
        List<ZoomVideoSDKVideoRawData> frames = new ArrayList<>();
        // addRef is called on each frame before it is stored, so frames outlive the callback and
        // stay readable until releaseRef.
        ZoomVideoSDKRawDataPipeDelegate delegate = new ZoomVideoSDKRawDataPipeDelegate() {
            @Override
            public void onRawDataFrameReceived(ZoomVideoSDKVideoRawData rawData) {
                rawData.addRef();
                frames.add(rawData);
            }

            @Override
            public void onRawDataStatusChanged(RawDataStatus status) {
            }
        };
        assertEquals(0, video().startVideoPreview(delegate));
        assertTrue(VideoService.cameraDelivers("1"));
        Engine.settle();

        ZoomVideoSDKVideoRawData frame = frames.get(0);
        assertEquals(640, frame.getStreamWidth());
        assertEquals(480, frame.getStreamHeight());
        // The Y plane holds one byte per pixel: 640 * 480 = 307200 bytes.
        assertEquals(640 * 480, frame.getYArray().length);
        // NV21 from the camera: V before U in each chroma pair after the Y plane.
        assertEquals((byte) (640 * 480), frame.getVArray()[0]);
        // The expected bytes are the buffer offsets 307200 and 307201 cast to byte, which are 0
        // and 1, since 307200 = 1200 * 256.
        assertEquals((byte) (640 * 480 + 1), frame.getUArray()[0]);
        assertTrue(frame.canAddRef());
        frame.releaseRef();
        // After the single addRef is released, the frame can no longer take a reference.
        assertFalse(frame.canAddRef());
        // A raw preview does not turn my video on.
        assertFalse(me.getVideoPipe().getVideoStatus().isOn());

        assertEquals(0, video().stopVideoPreview(delegate));
        assertNull(VideoCapturer.getInstance("1"));
    }

    @Test
    public void previewAt360pCapturesTheCameraSizeNearest360p() {
        start();
        // Capabilities for camera "1" are given explicitly, so the 360P request must pick among
        // 320x240, 640x360 and 640x480. The frames come at 640x360.
        HashMap<String, VideoCapCapability[]> caps = new HashMap<>();
        caps.put("1", new VideoCapCapability[]{size(320, 240), size(640, 360), size(640, 480)});
        ZMCameraMgr.initCameraCapability(new CameraCapabilityEntity(caps, 452));
        List<ZoomVideoSDKVideoRawData> frames = new ArrayList<>();
        assertEquals(0, video().startVideoPreview(into(frames), ZoomVideoSDKVideoResolution.VideoResolution_360P));
        assertTrue(VideoService.cameraDelivers("1"));
        Engine.settle();
        assertEquals(640, frames.get(0).getStreamWidth());
        assertEquals(360, frames.get(0).getStreamHeight());
    }

    /**
     * A capability of the camera manager's default preferred video type with a 30 fps maximum,
     * which only the size tells apart.
     */
    private static VideoCapCapability size(int width, int height) {
        VideoCapCapability cap = new VideoCapCapability();
        cap.videoType = ZMCameraMgr.getDefaultPreferVideoType();
        cap.width = width;
        cap.height = height;
        cap.maxFps = 30;
        return cap;
    }

    @Test
    public void capabilitiesSurviveTheCacheRoundTrip() {
        initialize();
        // Capabilities for both cameras are read from the camera manager after initialize, then
        // saved under the key 452 with the build's incremental version.
        VideoCapCapability[] caps = ZMCameraMgr.getCameraCapability("0");
        HashMap<String, VideoCapCapability[]> map = new HashMap<>();
        map.put("0", caps);
        map.put("1", ZMCameraMgr.getCameraCapability("1"));
        ZMCameraMgr.saveCapabilitiesToConfig(452, new CameraCapabilityModel(Build.VERSION.INCREMENTAL, map));

        // Loaded back under the same key, the model does not ask for a reload, and the first
        // back-camera capability prints the same as before.
        CameraCapabilityModel model = ZMCameraMgr.loadCapabilitiesFromConfig(452);
        assertFalse(model.isNeedReloadCameraCapability());
        VideoCapCapability back = model.getVideoCapCapabilities().get("0")[0];
        assertEquals(caps[0].toString(), back.toString());
        // A different key finds nothing saved and returns null.
        assertNull(ZMCameraMgr.loadCapabilitiesFromConfig(453));
    }

    @Test
    public void multiCameraStreamJoinsMutesAndLeaves() {
        ZoomVideoSDKUser me = start();
        // The back camera is added as a second stream named "Back". Settling delivers
        // onMultiCameraStreamStatusChanged with the status first and the user second.
        assertTrue(video().enableMultiStreamVideo("0", "Back"));
        Engine.settle();
        Object[] joined = app.last("onMultiCameraStreamStatusChanged");
        assertEquals(ZoomVideoSDKMultiCameraStreamStatus.Status_Joined, joined[0]);
        assertEquals(me, joined[1]);
        // The stream is cast to the internal proxy type because getDeviceIDByMyPipe takes that
        // type. It maps back to camera "0", which starts capturing.
        ZoomVideoSDKMultiSteamPipeProxy pipe = (ZoomVideoSDKMultiSteamPipeProxy) me.getMultiCameraStreamList().get(0);
        assertEquals(1, me.getMultiCameraCanvasList().size());
        assertEquals("0", video().getDeviceIDByMyPipe(pipe));
        assertTrue(capturing("0"));

        assertTrue(video().muteMultiStreamVideo("0"));
        Engine.settle();
        assertEquals(ZoomVideoSDKMultiCameraStreamStatus.Status_VideoOff, app.last("onMultiCameraStreamStatusChanged")[0]);
        assertFalse(pipe.getVideoStatus().isOn());
        // Unmute is checked only by its return value. The disable that follows is then settled and
        // reports Left.
        assertTrue(video().unmuteMultiStreamVideo("0"));
        assertTrue(video().disableMultiStreamVideo("0"));
        Engine.settle();
        assertEquals(ZoomVideoSDKMultiCameraStreamStatus.Status_Left, app.last("onMultiCameraStreamStatusChanged")[0]);
        // Leaving removes the stream from my list and drops camera "0"'s capturer.
        assertTrue(me.getMultiCameraStreamList().isEmpty());
        assertNull(VideoCapturer.getInstance("0"));
    }

    @Test
    public void multiCameraStreamLeftBeforeItsJoinWasDeliveredStillLeaves() {
        start();
        assertTrue(video().enableMultiStreamVideo("0", "Back"));
        // The disable is issued before any settle, so the stream's Joined has not yet been
        // delivered when it leaves.
        assertTrue(video().disableMultiStreamVideo("0"));
        Engine.settle();
        Engine.settle(); // the Joined of a stream not yet subscribed comes 200 ms later, its Left after it
        assertEquals(ZoomVideoSDKMultiCameraStreamStatus.Status_Left, app.last("onMultiCameraStreamStatusChanged")[0]);
    }

    @Test
    public void secondCameraStreamIsRotatedOnItsOwn() {
        start();
        // The front camera's frames are turned three quarters upright.
        assertTrue(video().rotateMyVideo(Surface.ROTATION_0));
        // The SDK turns the back camera's new stream upright on its own: one quarter.
        assertTrue(video().enableMultiStreamVideo("0", "Back"));
        Engine.settle();
        List<ZoomVideoSDKVideoRawData> front = new ArrayList<>();
        List<ZoomVideoSDKVideoRawData> back = new ArrayList<>();
        // startVideoPreview uses the camera selected at call time, so switching between the two
        // calls puts each list on a different camera. That is why each rotation can be checked
        // separately: 270 for the front camera and 90 for the back one.
        video().startVideoPreview(into(front));
        video().switchCamera();
        video().startVideoPreview(into(back));
        VideoService.cameraDelivers("1");
        VideoService.cameraDelivers("0");
        Engine.settle();
        assertEquals(270, front.get(0).getRotation());
        assertEquals(90, back.get(0).getRotation());
    }

    /**
     * The serial-number reader is a dynamic proxy that returns null from every method, so the
     * builder gets a reader without any serial behind it. Vendor 0x46d is shared by both test
     * devices, and only the path and product id differ.
     */
    private static UsbDevice deskCam(String path, int productId) {
        return new UsbDevice.Builder(path, 0x46d, productId, 239, 2, 1, "Maker",
                "Desk Cam", "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
                .build((IUsbSerialReader) Proxy.newProxyInstance(IUsbSerialReader.class.getClassLoader(),
                        new Class<?>[]{IUsbSerialReader.class}, (proxy, method, args) -> null));
    }

    @Test
    public void uvcCameraJoinsTheCameraListAsExternal() {
        // A monitor an earlier test's session started went with that test's application.
        USBMonitor.getInstance().destroy(context);
        start();
        UsbDevice device = deskCam("/dev/bus/usb/001/002", 0x825);
        ShadowUsbManager usb = shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE));
        // true grants the USB permission up front, so the attached broadcast alone should add the
        // camera.
        usb.addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        Engine.settle();
        // The unique id joins the device id with the vendor and product ids in decimal, for
        // example 0x46d as 1133 and 0x825 as 2085.
        String uniqueId = device.getDeviceId() + ":" + 0x46d + ":" + 0x825;
        assertEquals(uniqueId, app.last("onUVCCameraStatusChange")[0]);
        assertEquals(UVCCameraStatus.ATTACHED, app.last("onUVCCameraStatusChange")[1]);

        // The UVC camera is appended after the two built-in cameras, at index 2, with external
        // facing, and the SDK can switch to it.
        ZoomVideoSDKCameraDevice camera = video().getCameraList().get(2);
        assertEquals(uniqueId, camera.getDeviceId());
        assertEquals("Desk Cam", camera.getDeviceName());
        assertEquals(ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_External, camera.getCameraFacingType());
        assertTrue(video().switchCamera(camera));

        // The device is removed from the USB manager before the detach broadcast. After settling
        // the count is back to the two built-in cameras.
        usb.removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        Engine.settle();
        assertEquals(UVCCameraStatus.DETACHED, app.last("onUVCCameraStatusChange")[1]);
        assertEquals(2, video().getNumberOfCameras());
    }

    @Test
    public void uvcCameraJoinsOnceTheUserGrantsPermission() throws Exception {
        USBMonitor.getInstance().destroy(context);
        start();
        UsbDevice device = deskCam("/dev/bus/usb/001/003", 0x826);
        // false leaves the permission ungranted, so the attach alone does not add the camera. It
        // joins only after the permission result arrives.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        Engine.settle();
        // The system answers the request through the monitor's PendingIntent, filling in the result.
        USBMonitor.getInstance().permissionIntent.send(context, 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Engine.settle();
        assertEquals(UVCCameraStatus.ATTACHED, app.last("onUVCCameraStatusChange")[1]);
        assertEquals(3, video().getNumberOfCameras());
    }

    @Test
    public void pluggedCamerasReachTheEngine() {
        initialize();
        // initialize may already have logged device events, so only the events after this count
        // are compared.
        int heard = VideoService.deviceEvents().size();
        VideoService.addCamera(2, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, false);
        Engine.settle();
        VideoService.removeCamera();
        Engine.settle();
        List<String> events = VideoService.deviceEvents();
        // Plugging camera 2 in logs "2:1", and removing it logs "2:0", in that order.
        assertEquals(Arrays.asList("2:1", "2:0"), events.subList(heard, events.size()));
    }

    @Test
    public void cameraErrorInBackgroundRestartsInFront() throws InterruptedException {
        start();
        video().startVideo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process is registered as running in the background, so the camera error is handled
        // as one that happens in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));

        VideoCapturer.getInstance("1").getCamera().onErrorInBackground();
        assertFalse(capturing("1"));
        // The same process object that was handed to the shadow is set back to the foreground
        // before polling.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Capture resumes later, not inside this call, so the loop settles and sleeps up to 50
        // times, about a second of sleeping, and stops as soon as capture is back.
        for (int i = 0; i < 50 && !capturing("1"); i++) {
            Engine.settle();
            Thread.sleep(20);
        }
        assertTrue(capturing("1"));
    }
}
