/*
 * Robolectric tests that drive the SDK share helper inside a joined session, with a scripted
 * Engine and ShareService playing the service side and remote users. A recorder registered as the
 * app keeps every callback. Tests assert on those callbacks, on returned error codes and on the
 * frame counts and pixels the share service receives. Each test first calls start() or a helper
 * built on it, then calls Engine.settle() so queued callbacks reach the app, and idle() so delayed
 * captures run on the paused main looper. tearDown resets the SDK and the engine after every test
 * so no state leaks between tests.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.os.Looper;
import android.view.View;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.nydus.camera.ZMCameraMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.Engine;
import standin.ShareService;
import standin.VideoService;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.share.ScreenShareServer;

/** Sharing as an app in a session sees it: my view, screen and external sources, and others' shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records each callback name in calls and its arguments at the same index in args; last(name)
     * gives the arguments of the newest call with that name.
     */
    private final ZoomVideoSDKTest.Recorder app = new ZoomVideoSDKTest.Recorder();
    /**
     * Set only by start(), so every test must call start() or a helper that calls it before using
     * share or me.
     */
    private ZoomVideoSDKShareHelper share;
    private ZoomVideoSDKUser me;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no session, share, camera or engine state
        // reaches the next test.
        ZoomVideoSDK.getInstance().cleanup();
        Engine.reset();
    }

    /** Joined as host "me". */
    private void start() {
        me = app.join().getMySelf();
        share = ZoomVideoSDK.getInstance().getShareHelper();
    }

    /** Joined, with "ann" sharing content of that size. */
    private ShareService.Share startWithAnnSharing(int width, int height) {
        start();
        // The remote user joins and starts a normal share of the given size; settle() then
        // delivers the resulting status change to the app.
        ShareService.Share annShare = ShareService.remoteShareStarts(Engine.remoteUserJoins("ann"), ShareService.TYPE_NORMAL, width, height);
        Engine.settle();
        return annShare;
    }

    /** A new view that shows the action's share, once its surface is there. */
    private ZoomVideoSDKVideoView viewOf(ZoomVideoSDKShareAction action) {
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(context);
        // The share is only drawn after surfaceReady gives the view a 640x360 surface, so tests
        // that check rendering need both steps.
        action.getShareCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original);
        ZoomVideoSDKTest.surfaceReady(view, 640, 360);
        return view;
    }

    private View laidOutView(int color, int width, int height) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.layout(0, 0, width, height);
        return view;
    }

    /** The action of the last share status change that reached the app. */
    private ZoomVideoSDKShareAction lastAction() {
        // Walks backwards so the newest match wins, and skips status changes whose third argument
        // is not a share action.
        for (int i = app.calls.size() - 1; i >= 0; i--) {
            Object[] args = app.args.get(i);
            if (app.calls.get(i).equals("onUserShareStatusChanged") && args[2] instanceof ZoomVideoSDKShareAction) {
                return (ZoomVideoSDKShareAction) args[2];
            }
        }
        // Fails the test and lists every recorded callback name, which shows what did arrive
        // instead.
        throw new AssertionError("no share status change in " + app.calls);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due, so periodic captures run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void myViewIsSharedFrameByFrameUntilPausedAndStopped() {
        start();
        View view = laidOutView(Color.RED, 64, 48);
        // A zero return means the start request was accepted; the start callback itself arrives
        // only after settle().
        assertEquals(0, share.startShareView(view));
        Engine.settle();
        ZoomVideoSDKShareAction action = lastAction();
        assertSame(me, app.last("onUserShareStatusChanged")[1]);
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, app.last("onUserShareStatusChanged")[2]);
        assertTrue(share.isSharingOut());
        assertFalse(share.isScreenSharingOut());
        assertTrue(ShareService.frames() > 0);
        // The view's solid background fills the frame, so the first pixel the service receives
        // must be that colour.
        assertEquals(Color.RED, ShareService.lastFirstPixel());
        assertEquals(64, action.getShareSourceContentSize().width);
        assertEquals(48, action.getShareSourceContentSize().height);
        assertSame(action, app.last("onShareContentSizeChanged")[2]);

        assertEquals(0, share.pauseShare());
        // The first idle lets a capture that was already queued before the pause finish, so the
        // count taken next is stable.
        idle(200);
        int paused = ShareService.frames();
        idle(2000);
        assertEquals(paused, ShareService.frames());
        assertEquals(0, share.resumeShare());
        idle(1000);
        assertTrue(ShareService.frames() > paused);
        // Resumed before the pending capture ran: still one capture every 500 ms.
        share.pauseShare();
        share.resumeShare();
        int resumed = ShareService.frames();
        idle(1900);
        // Four frames in 1900 ms means the pause and resume pair left a single capture loop; a
        // second loop would give more frames.
        assertEquals(resumed + 4, ShareService.frames());

        assertEquals(0, share.stopShare());
        Engine.settle();
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop, app.last("onUserShareStatusChanged")[2]);
        assertFalse(share.isSharingOut());
        // After stopping, two seconds of looper time must add no frames, so the capture loop has
        // ended.
        int stopped = ShareService.frames();
        idle(2000);
        assertEquals(stopped, ShareService.frames());
    }

    /**
     * A sharer who leaves ends their share; when I leave, my view is no longer drawn or sent, and
     * I may share again after rejoining.
     */
    @Test
    public void leavingEndsTheLeaversSharesAndMyCapture() {
        start();
        Engine.User ann = Engine.remoteUserJoins("ann");
        ShareService.remoteShareStarts(ann, ShareService.TYPE_NORMAL, 64, 48);
        Engine.settle();
        ZoomVideoSDKShareAction annAction = lastAction();
        Engine.remoteUserLeaves(ann);
        Engine.settle();
        assertFalse(share.isOtherSharing());
        // When the sharer leaves, their action ends as None rather than Stop.
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None, annAction.getShareStatus());
        AtomicInteger draws = new AtomicInteger();
        // Counts onDraw calls, so the test can prove that leaving also stops the view from being
        // drawn for capture.
        View view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                draws.incrementAndGet();
            }
        };
        view.layout(0, 0, 32, 24);
        assertEquals(0, share.startShareView(view));
        Engine.settle();
        // Leaving with my own share running must send a Stop status and end capture without a
        // separate stopShare call.
        ZoomVideoSDK.getInstance().leaveSession(false);
        Engine.settle();
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop, app.last("onUserShareStatusChanged")[2]);
        assertFalse(share.isSharingOut());
        int drawn = draws.get();
        int frames = ShareService.frames();
        idle(2000);
        assertEquals(drawn, draws.get());
        assertEquals(frames, ShareService.frames());

        // After rejoining, the same view can be shared again, and new frames prove a fresh capture
        // loop runs.
        ZoomVideoSDK.getInstance().joinSession(ZoomVideoSDKTest.session("room", null));
        Engine.settle();
        assertEquals(0, share.startShareView(view));
        Engine.settle();
        assertTrue(ShareService.frames() > frames);
    }

    @Test
    public void viewFramesFollowTheViewSizeAndNeedASizedViewAndASession() {
        start();
        // A 0x0 view is accepted, but no frame goes out until the view has a size.
        View view = laidOutView(Color.BLUE, 0, 0);
        assertEquals(0, share.startShareView(view));
        Engine.settle();
        assertEquals(0, ShareService.frames());
        view.layout(0, 0, 30, 20);
        // After the view is laid out at 30x20, one second of looper time lets a capture run and
        // report the new height.
        idle(1000);
        assertEquals(20, lastAction().getShareSourceContentSize().height);
        // A second size change must raise onShareContentSizeChanged again, with the new width of
        // 40.
        view.layout(0, 0, 40, 10);
        Engine.settle();
        assertEquals(40, ((ZoomVideoSDKShareAction) app.last("onShareContentSizeChanged")[2]).getShareSourceContentSize().width);
        // Starting while already sharing is Wrong_Usage, and a null view is Invalid_Parameter.
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, share.startShareView(view));
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, share.startShareView(null));
        share.stopShare();
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Share_You_Are_Not_Sharing, share.stopShare());
        ZoomVideoSDK.getInstance().leaveSession(false);
        Engine.settle();
        // With no session, start fails before any check on the view.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Not_Started, share.startShareView(view));
    }

    @Test
    public void myScreenShareStartsWithTheConsentIntent() {
        start();
        // A null consent intent is refused; any non-null Intent is accepted as consent here.
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, share.startShareScreen(null));
        assertEquals(0, share.startShareScreen(new Intent()));
        Engine.settle();
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, app.last("onUserShareStatusChanged")[2]);
        assertTrue(share.isScreenSharingOut());
        assertTrue(ShareService.capturesScreen());
        assertEquals(0, share.stopShare());
        Engine.settle();
        assertFalse(share.isScreenSharingOut());
    }

    /** Hands the screen listener the image a test sets, as the virtual display would. */
    @Implements(ImageReader.class)
    public static class ShadowScreenImageReader {
        /**
         * Static, so screenImage can set it before the listener runs and any reader instance
         * returns it.
         */
        static Image next;

        @Implementation
        protected Image acquireLatestImage() {
            return next;
        }
    }

    /** One RGBA image whose first pixel is R 0x11, G 0x22, B 0x33, A 0xff, rows 64 bytes padded. */
    private static Image rgbaImage(int width, int height) {
        // Each row holds width * 4 RGBA bytes plus 64 padding bytes; for width 616 that is 2464 +
        // 64 = 2528.
        int stride = width * 4 + 64;
        ByteBuffer buffer = ByteBuffer.allocateDirect(stride * height);
        // Only the first pixel is written; the rest of the direct buffer stays zero.
        buffer.put(new byte[]{0x11, 0x22, 0x33, (byte) 0xff});
        Image.Plane plane = new Image.Plane() {
            public int getRowStride() { return stride; }
            public int getPixelStride() { return 4; }
            public ByteBuffer getBuffer() { return buffer; }
        };
        return new Image() {
            public int getFormat() { return 1; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
    }

    /** Plays the virtual display: the screen server gets one image. */
    private static void screenImage(Image image) throws Exception {
        // The private listener is read by reflection from the server singleton, so the test can
        // deliver an image as the virtual display would.
        Field field = ScreenShareServer.class.getDeclaredField("mImageAvailableListener");
        field.setAccessible(true);
        // Set before the call, because the listener's acquireLatestImage on the throwaway 1x1
        // reader returns this image through the shadow.
        ShadowScreenImageReader.next = image;
        ((ImageReader.OnImageAvailableListener) field.get(ScreenShareServer.getInstance())).onImageAvailable(ImageReader.newInstance(1, 1, 1, 1));
    }

    /**
     * 1233x2673 pixels at density 3: half the short edge is 616 >= 540, so the screen is captured
     * at 616x1336; at 320x470 and density 1 it is captured whole. Frames of another size are
     * dropped. A preprocessor gets the RGBA rows as ARGB pixels, and its frame goes out with unpadded rows.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = ShadowScreenImageReader.class)
    public void screenFramesAreHalvedOnLargeDenseScreensAndRepackedForAPreprocessor() throws Exception {
        // The SDK keeps the first application of the process; this test's display is on its own.
        Field application = SDKApplication.class.getDeclaredField("gInstance");
        application.setAccessible(true);
        // The field is static, so null is passed as the receiver, and null is stored so the next
        // SDK start takes this test's application and its display.
        application.set(null, null);
        start();
        assertEquals(0, share.startShareScreen(new Intent()));
        Engine.settle();
        // The full 1233x2673 image is not the expected capture size of 616x1336, so it is dropped
        // and no frame goes out.
        screenImage(rgbaImage(1233, 2673));
        assertEquals(0, ShareService.frames());
        screenImage(rgbaImage(616, 1336));
        assertEquals(1, ShareService.frames());
        // Without a preprocessor the padded stride passes through unchanged: 616 * 4 + 64 = 2528.
        assertEquals(616 * 4 + 64, ShareService.lastStride());
        // The bytes 0x11, 0x22, 0x33, 0xff read as RGBA arrive as the ARGB value 0xff112233.
        assertEquals(0xff112233, ShareService.lastFirstPixel());
        share.stopShare();

        // On a 320x470 screen at density 1, half the short edge is 160, which is below 540, so the
        // screen is captured whole.
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-mdpi");
        int[] seen = new int[1];
        ZoomVideoSDKSharePreprocessParam param = new ZoomVideoSDKSharePreprocessParam();
        // Setting permissionData instead of shareView makes the preprocessed share a screen share.
        param.permissionData = new Intent();
        assertEquals(0, share.startShareWithPreprocessing(param, bitmap -> seen[0] = bitmap.getPixel(0, 0)));
        Engine.settle();
        screenImage(rgbaImage(320, 470));
        assertEquals(0xff112233, seen[0]);
        // The count includes the frame from the first share, so one new frame makes two.
        assertEquals(2, ShareService.frames());
        // The preprocessed frame goes out with unpadded rows: 320 * 4 = 1280 bytes.
        assertEquals(320 * 4, ShareService.lastStride());
    }

    /** Joined with one camera, the front one, which my video uses. */
    private ZoomVideoSDKVideoHelper startWithCamera() {
        // Camera permission and a front camera with id 0 must exist before joining, so video can
        // start on that camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VideoService.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, false);
        start();
        // Tells the camera manager that a camera was plugged in, so the added camera is picked up.
        ZMCameraMgr.onCameraPlugInOrOut(true);
        return ZoomVideoSDK.getInstance().getVideoHelper();
    }

    /** The layout pass that follows a change of which child shows. */
    private static void layOut(View view) {
        // Measures at exactly 320x240 and lays out, so the switch between the video child and the
        // image child takes effect as a real layout pass would.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 240);
    }

    @Test
    public void myCameraIsSharedPausedOnAStillPictureAndResumed() {
        ZoomVideoSDKVideoHelper video = startWithCamera();
        // Video must be running first; without it startShareCamera returns
        // Errors_Session_Share_Camera_Video_Not_Start.
        assertEquals(0, video.startVideo());
        Engine.settle();
        ZoomVideoSDKCameraShareView view = new ZoomVideoSDKCameraShareView(context);
        assertEquals(0, share.startShareCamera(view));
        ZoomVideoSDKTest.surfaceReady(view.getVideoView(), 320, 240);
        // Camera "0" now renders into the share view's inner video view.
        assertEquals("0", VideoService.cameraSharedIn(view.getVideoView()));
        assertEquals(ZoomVideoSDKShareType.ZoomVideoSDKShareType_Camera, lastAction().getShareType());
        assertTrue(ShareService.capturesCamera());

        // Pausing a camera share asks the camera for a still picture, which is shown in place of
        // live video.
        assertEquals(0, share.pauseShare());
        Engine.settle();
        // The camera delivers the picture it was asked for.
        VideoCapturer.getInstance("0").getCamera().onPictureTaken(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Lets posted work handle the picture before the layout pass.
        idle(100);
        layOut(view);
        Engine.settle();
        // While paused, the camera leaves the video view, the image view shows the picture and
        // frames go out as a normal share.
        assertNull(VideoService.cameraSharedIn(view.getVideoView()));
        assertEquals(View.VISIBLE, view.getImageView().getVisibility());
        assertNotNull(view.getImageView().getDrawable());
        assertTrue(ShareService.frames() > 0);
        assertEquals(ZoomVideoSDKShareType.ZoomVideoSDKShareType_Normal, ((ZoomVideoSDKShareAction) app.last("onShareContentChanged")[2]).getShareType());

        assertEquals(0, share.resumeShare());
        Engine.settle();
        // Resuming returns the camera to the video view and the share type to Camera.
        assertEquals("0", VideoService.cameraSharedIn(view.getVideoView()));
        assertEquals(ZoomVideoSDKShareType.ZoomVideoSDKShareType_Camera, lastAction().getShareType());
        assertEquals(0, share.stopShare());
        Engine.settle();
        // Stopping detaches the camera from the share view.
        assertNull(VideoService.cameraSharedIn(view.getVideoView()));
        assertFalse(share.isSharingOut());
    }

    @Test
    public void myCameraShareIsRefusedWithoutAViewOrVideoWithEffectsOrTwice() {
        ZoomVideoSDKVideoHelper video = startWithCamera();
        ZoomVideoSDKCameraShareView view = new ZoomVideoSDKCameraShareView(context);
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, share.startShareCamera(null));
        // Checks run in order: a null view, then video not started, then video effects in use.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Share_Camera_Video_Not_Start, share.startShareCamera(view));
        video.startVideo();
        Engine.settle();
        ShareService.videoEffectsInUse(true);
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Share_Camera_Conflict_With_Video_Effects, share.startShareCamera(view));
        // A refusal caused by effects must leave nothing shared.
        assertFalse(share.isSharingOut());
        ShareService.videoEffectsInUse(false);
        assertEquals(0, share.startShareCamera(view));
        // A second start while the camera share runs is Wrong_Usage, and so is resuming a share
        // that is not paused.
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, share.startShareCamera(view));
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, share.resumeShare());
    }

    @Test
    public void aPreprocessorSeesEachViewFrameAndFramesItResizesAreDropped() {
        start();
        AtomicInteger seen = new AtomicInteger();
        ZoomVideoSDKSharePreprocessParam param = new ZoomVideoSDKSharePreprocessParam();
        // Setting shareView makes this a view share with a preprocessor.
        param.shareView = laidOutView(Color.RED, 16, 16);
        // Each call paints the first pixel green; from the third call on, the bitmap is resized to
        // 8x8 so it no longer matches the 16x16 view.
        assertEquals(0, share.startShareWithPreprocessing(param, bitmap -> {
            bitmap.setPixel(0, 0, Color.GREEN);
            if (seen.incrementAndGet() > 2) {
                bitmap.reconfigure(8, 8, Bitmap.Config.ARGB_8888);
            }
        }));
        // Preprocessing runs off the main thread, so the test polls instead of calling settle().
        waitFor(() -> seen.get() >= 2 && ShareService.frames() >= 2);
        assertEquals(Color.GREEN, ShareService.lastFirstPixel());
        waitFor(() -> seen.get() >= 6);
        // Only the first two calls keep 16x16, so calls three to six are dropped and the count
        // stays at 2.
        assertEquals(2, ShareService.frames());
        // A param with neither a view nor permission data is Invalid_Parameter.
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, share.startShareWithPreprocessing(new ZoomVideoSDKSharePreprocessParam(), bitmap -> { }));
    }

    /** Lets the main looper run until the worker threads have done what is awaited. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 250 rounds of 100 ms looper time and a 20 ms real sleep, which gives worker
        // threads real time to run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aShareTheServiceRefusesFailsToStart() {
        start();
        assertEquals(0, share.startShareView(laidOutView(Color.RED, 64, 48)));
        // The start call already returned 0; the refusal arrives later as onFailedToStartShare.
        ShareService.myShareFailsToStart();
        Engine.settle();
        // The callback carries exactly the share helper and the user whose share failed.
        assertArrayEquals(new Object[]{share, me}, app.last("onFailedToStartShare"));
        assertFalse(share.isSharingOut());
    }

    @Test
    public void lockMultiShareDeviceAudioAndExternalSources() {
        start();
        assertEquals(0, share.lockShare(true));
        Engine.settle();
        assertTrue(share.isShareLocked());
        // Each setting change reports the changed setting as the callback's first argument.
        assertEquals(ZoomVideoSDKShareSetting.ZoomVideoSDKShareSetting_LockedShare, app.last("onShareSettingChanged")[0]);
        assertEquals(0, share.lockShare(false));
        assertEquals(0, share.enableMultiShare(true));
        Engine.settle();
        assertTrue(share.isMultiShareEnabled());
        assertEquals(ZoomVideoSDKShareSetting.ZoomVideoSDKShareSetting_MultiShare, app.last("onShareSettingChanged")[0]);
        assertEquals(0, share.enableShareDeviceAudio(true));
        assertTrue(share.isShareDeviceAudioEnabled());

        // A null video source with an audio source makes a pure audio share.
        assertEquals(0, share.startSharingExternalSource(null, new ZoomVideoSDKShareAudioSource() { }, false));
        Engine.settle();
        assertEquals(ZoomVideoSDKShareType.ZoomVideoSDKShareType_PureAudio, lastAction().getShareType());
        assertTrue(share.isSharingOut());
        assertEquals(0, share.stopShare());
        Engine.settle();
        assertFalse(share.isSharingOut());
    }

    @Test
    public void othersSharesReachTheAppAsShareActions() {
        start();
        Engine.User ann = Engine.remoteUserJoins("ann");
        // The SDK user object for ann, from the app's user-join callback.
        ZoomVideoSDKUser annUser = app.joined();
        ShareService.Share annShare = ShareService.remoteShareStarts(ann, ShareService.TYPE_NORMAL, 1920, 1080);
        Engine.settle();
        ZoomVideoSDKShareAction action = lastAction();
        assertSame(annUser, app.last("onUserShareStatusChanged")[1]);
        // One running share gives the user one action, and it is the same object the callback
        // carried.
        assertEquals(1, annUser.getShareActionList().size());
        assertSame(action, annUser.getShareActionList().get(0));
        assertTrue(share.isOtherSharing());
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, action.getShareStatus());
        assertEquals(ZoomVideoSDKShareType.ZoomVideoSDKShareType_Normal, action.getShareType());
        assertEquals(1920, action.getShareSourceContentSize().width);
        // A remote share starts with annotation privilege enabled.
        assertTrue(action.isAnnotationPrivilegeEnabled());

        ShareService.resizeShare(annShare, 1280, 720);
        ShareService.setAnnotationPrivilege(annShare, false);
        // The status reported here reaches the app as ZoomVideoSDKNetwork_None.
        ShareService.reportNetworkStatus(0, false);
        Engine.settle();
        assertSame(action, app.last("onShareContentSizeChanged")[2]);
        assertEquals(720, action.getShareSourceContentSize().height);
        assertSame(action, app.last("onAnnotationPrivilegeChange")[1]);
        assertFalse(action.isAnnotationPrivilegeEnabled());
        assertEquals(ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None, app.last("onShareNetworkStatusChanged")[0]);

        // Without multi-share, my share cannot start while another user shares.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Share_Error, share.startShareView(laidOutView(Color.RED, 8, 8)));
        ShareService.remoteShareStops(annShare);
        Engine.settle();
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop, app.last("onUserShareStatusChanged")[2]);
        // The stopped action reads None and is removed from the user's list.
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None, action.getShareStatus());
        assertTrue(annUser.getShareActionList().isEmpty());
        // A share type the SDK does not know reads as none.
        ShareService.remoteShareStarts(ann, 7, 640, 480);
        Engine.settle();
        assertEquals(ZoomVideoSDKShareType.ZoomVideoSDKShareType_None, lastAction().getShareType());
    }

    private static int[] shown(ShareService.Share share) {
        // Returns the first renderer's placement in the view as left, top, width and height, then
        // the area the share is drawn in as x, y, width and height.
        ShareService.Renderer r = ShareService.renderersOf(share.sourceId).get(0);
        return new int[]{r.left, r.top, r.width, r.height, r.destArea[0], r.destArea[1], r.destArea[2], r.destArea[3]};
    }

    /**
     * A 1920x1080 share in a 1000x500 view is fitted to 888x499 at left 56, drawn whole. Zoom
     * levels run from that fit up to 4/3 at density 1, centred on the touched point; a share that
     * fits even at 4/3 (320x180) has the one level, the fit.
     */
    @Test
    public void aShareShowsLetterboxedInAViewAndZoomsByLevel() {
        ShareService.Share annShare = startWithAnnSharing(1920, 1080);
        ZoomVideoSDKVideoCanvas canvas = lastAction().getShareCanvas();
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(context);
        assertEquals(0, canvas.subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
        ZoomVideoSDKTest.surfaceReady(view, 1000, 500);
        // The fit scale is min(1000/1920, 500/1080), which gives 888x499; left is (1000 - 888) / 2
        // = 56.
        assertArrayEquals(new int[]{56, 0, 888, 499, 0, 0, 888, 499}, shown(annShare));
        // Level 5 is above the top level and is held at 4/3: 1920 * 4/3 = 2560 by 1440, offset so
        // the touched point stays in about the same place.
        view.switchToLevel(5, 500, 250);
        assertArrayEquals(new int[]{56, 0, 888, 499, -834, -471, 2560, 1440}, shown(annShare));
        // Level 0.8 scales the source itself: 1920 * 0.8 = 1536 by 864.
        view.switchToLevel(0.8f, 500, 250);
        assertArrayEquals(new int[]{56, 0, 888, 499, -323, -183, 1536, 864}, shown(annShare));
        // Level 0 is below the fit and is held at the fit size.
        view.switchToLevel(0, 500, 250);
        assertArrayEquals(new int[]{56, 0, 888, 499, 0, 0, 887, 499}, shown(annShare));

        // At 4/3, 320x180 becomes 427x240, which is smaller than the fit, so every level shows the
        // fit.
        ShareService.resizeShare(annShare, 320, 180);
        Engine.settle();
        assertArrayEquals(new int[]{56, 0, 888, 499, 0, 0, 888, 499}, shown(annShare));
        view.switchToLevel(5, 500, 250);
        assertArrayEquals(new int[]{56, 0, 888, 499, 0, 0, 887, 499}, shown(annShare));

        assertEquals(0, canvas.unSubscribe(view));
        Engine.settle();
        // Unsubscribing the only view removes the share's renderer.
        assertTrue(ShareService.renderersOf(annShare.sourceId).isEmpty());
        assertEquals(false, app.last("onShareNetworkStatusChanged")[1]);
    }

    @Test
    public void aShareShowsInOneViewAtATimeWithoutMultiShare() {
        startWithAnnSharing(640, 480);
        ZoomVideoSDKShareAction action = lastAction();
        viewOf(action);
        // Without multi-share, the second view's subscription fails and the first view keeps the
        // only renderer.
        ZoomVideoSDKVideoView second = viewOf(action);
        assertSame(second, app.last("onShareCanvasSubscribeFail")[1]);
        assertSame(action, app.last("onShareCanvasSubscribeFail")[2]);
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeOneShare, action.getSubscribeFailReason());
        assertEquals(1, ShareService.renderersOf(action.getShareSourceId()).size());
    }

    @Test
    public void annotationOnAShareShownInAView() {
        ShareService.Share annShare = startWithAnnSharing(1280, 720);
        ZoomVideoSDKShareAction action = lastAction();
        // A view that shows no share gets no annotation helper.
        assertNull(share.createAnnotationHelper(new ZoomVideoSDKVideoView(context)));
        ZoomVideoSDKVideoView view = viewOf(action);
        assertTrue(share.isAnnotationFeatureSupport());
        ZoomVideoSDKAnnotationHelper helper = share.createAnnotationHelper(view);
        assertSame(view, helper.getAnnotationView());
        assertTrue(helper.canDoAnnotation());
        assertEquals(0, helper.startAnnotation());
        assertEquals(0, helper.setToolType(ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_HighLighter));
        assertEquals(ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_HighLighter, helper.getToolType());
        assertEquals(0, helper.setToolColor(3));
        assertEquals(3, helper.getToolColor());
        assertEquals(0, helper.setToolWidth(6));
        assertEquals(6, helper.getToolWidth());
        ShareService.drawStroke(helper);
        ShareService.drawStroke(helper);
        // Undo after two strokes leaves one, and redo brings back the second.
        assertEquals(0, helper.undo());
        assertEquals(1, ShareService.strokes(helper));
        assertEquals(0, helper.redo());
        assertEquals(2, ShareService.strokes(helper));
        assertEquals(0, helper.clear(ZoomVideoSDKAnnotationClearType.ZoomVideoSDKAnnotationClearType_All));
        assertEquals(0, ShareService.strokes(helper));
        // After clearing, there is nothing to undo, so undo is Wrong_Usage.
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, helper.undo());
        assertEquals(0, helper.stopAnnotation());

        ShareService.setAnnotationPrivilege(annShare, false);
        Engine.settle();
        assertSame(action, app.last("onAnnotationPrivilegeChange")[1]);
        assertFalse(helper.canDoAnnotation());
        // Once the sharer turns annotation privilege off, starting annotation is
        // Errors_Session_No_Rights.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_No_Rights, helper.startAnnotation());
        ShareService.remoteShareStops(annShare);
        Engine.settle();
        // Stopping the share cleans up its helper and tells the app.
        assertSame(helper, app.last("onAnnotationHelperCleanUp")[0]);
    }

    @Test
    public void annotationHelpersAreDestroyedAndCleanedUpWithTheirView() {
        ShareService.Share annShare = startWithAnnSharing(1280, 720);
        ZoomVideoSDKVideoView view = viewOf(lastAction());
        ZoomVideoSDKAnnotationHelper destroyed = share.createAnnotationHelper(view);
        assertEquals(0, share.destroyAnnotationHelper(destroyed));
        // A destroyed helper refuses to start annotation and cannot be destroyed again.
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, destroyed.startAnnotation());
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, share.destroyAnnotationHelper(destroyed));
        ZoomVideoSDKAnnotationHelper helper = share.createAnnotationHelper(view);
        // Unsubscribing the helper's view cleans up a helper that was never destroyed.
        lastAction().getShareCanvas().unSubscribe(view);
        Engine.settle();
        assertSame(helper, app.last("onAnnotationHelperCleanUp")[0]);

        // Ann's share must stop first, since without multi-share my share cannot start while she
        // shares.
        ShareService.remoteShareStops(annShare);
        assertEquals(0, share.startShareView(laidOutView(Color.RED, 8, 8)));
        // Disabling viewer annotation on my own share reports me and my action, with privilege
        // off.
        assertEquals(0, share.disableViewerAnnotation(true));
        Engine.settle();
        assertTrue(share.isViewerAnnotationDisabled());
        assertSame(me, app.last("onAnnotationPrivilegeChange")[0]);
        assertFalse(((ZoomVideoSDKShareAction) app.last("onAnnotationPrivilegeChange")[1]).isAnnotationPrivilegeEnabled());
    }

    @Test
    public void leavingTheSessionCleansUpEveryAnnotationHelper() {
        startWithAnnSharing(1280, 720);
        ZoomVideoSDKVideoView view = viewOf(lastAction());
        ZoomVideoSDKAnnotationHelper first = share.createAnnotationHelper(view);
        // Two helpers on the same view; leaving must clean up both.
        ZoomVideoSDKAnnotationHelper second = share.createAnnotationHelper(view);
        ZoomVideoSDK.getInstance().leaveSession(false);
        Engine.settle();
        List<Object> cleaned = new ArrayList<>();
        // Collects every cleanup, because last() would return only the newest one.
        for (int i = 0; i < app.calls.size(); i++) {
            if (app.calls.get(i).equals("onAnnotationHelperCleanUp")) {
                cleaned.add(app.args.get(i)[0]);
            }
        }
        assertTrue(cleaned.contains(first));
        assertTrue(cleaned.contains(second));
    }
}
