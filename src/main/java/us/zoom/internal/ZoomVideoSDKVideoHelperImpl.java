/*
 * Implements the video helper interface, mostly by passing each call to a static native method on
 * IZoomVideoSDKVideoHelper together with the handle from IZoomVideoSDK.getVideoHelper().
 * getCameraList builds camera objects from native handles. getSelectDevice scans that list for the
 * current camera, which the rotation, preview and flashlight calls then use. A listener registered
 * in the constructor reapplies the display rotation when the local user's video turns on, and it
 * resets the stored rotation action when the session ends. Rotation is tried in order on the
 * session helper, then on the preview device manager (only outside a session), then on the
 * share-camera helper. Each camera switch notifies the share-camera helper before and after the
 * native switch.
 */
package us.zoom.internal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.belrozo.nydus.camera.ZMCameraMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKCameraFacingType;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoPreferenceSetting;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.RotationActionUtils;
import us.zoom.video_sdk.StringFormatter;

public class ZoomVideoSDKVideoHelperImpl implements ZoomVideoSDKVideoHelper {

    private static final String TAG = "ZoomVideoSDKVideoHelperImpl";
    private Handler handler = new Handler();

    /**
     * Instance field initializers run before the constructor body, so the delegate declared below
     * is already assigned when it is registered here.
     */
    public ZoomVideoSDKVideoHelperImpl() {
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    /**
     * Listens to SDK events for this helper: it recomputes the rotation when the local user's
     * video comes on, and it clears the stored rotation action when the session is left.
     */
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> changedList) {
            for (ZoomVideoSDKUser user : changedList) {
                // The cast assumes every user in the list is a ZoomVideoSDKUserImpl; any other
                // implementation would throw ClassCastException.
                ZoomVideoSDKUserImpl userImpl = (ZoomVideoSDKUserImpl)user;
                if (JNIMappingHelper.isMyself(userImpl)) {
                    boolean videoOn = userImpl.getVideoPipe().getVideoStatus().isOn();
                    if (videoOn) {
                        checkRotate();
                    }
                }
            }
        }

        public void onSessionLeave() {
            // Resetting the action to 0 means the next session starts with no rotation until
            // checkRotate runs again.
            JNIMappingHelper.setRotateMyVideoAction(0);
        }
    };

    /**
     * Reads the default display's current rotation (Surface.ROTATION_0 to ROTATION_270, values 0
     * to 3) and applies it through rotateMyVideo, so the video follows the device orientation.
     */
    private void checkRotate() {
        WindowManager wm = (WindowManager)SDKApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        rotateMyVideo(rotation);
    }

    /**
     * Maps the numeric facing code from ZMCameraMgr to the SDK enum: 0 gives front, 1 back and 2
     * external, and any other value gives Unknown.
     */
    private ZoomVideoSDKCameraFacingType getCameraFacingType(String deviceID) {
        int facingType = ZMCameraMgr.getCameraFacing(deviceID);
        if (facingType == 0) {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Front;
        } else if (facingType == 1) {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Back;
        } else if (facingType == 2) {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_External;
        } else {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Unknown;
        }
    }

    @Override
    public int startVideo() {
        return IZoomVideoSDKVideoHelper.startVideo(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public int stopVideo() {
        return IZoomVideoSDKVideoHelper.stopVideo(IZoomVideoSDK.getVideoHelper());
    }

    /**
     * Rebuilds the full camera list on each call, which means native queries for every device. It
     * returns the first device flagged as selected, or null when none is flagged or the list is
     * empty.
     */
    public ZoomVideoSDKCameraDevice getSelectDevice() {
        List<ZoomVideoSDKCameraDevice> list = this.getCameraList();
        ZoomVideoSDKCameraDevice selectDevice = null;
        for (ZoomVideoSDKCameraDevice device: list) {
            if (device.isSelectedDevice()) {
                selectDevice = device;
                break;
            }
        }
        if (selectDevice != null) {
            ZMLog.d(TAG, "selectDevice: " + selectDevice.getDeviceId() + ": " + selectDevice.getDeviceName());
        }
        return selectDevice;
    }

    @Override
    public boolean rotateMyVideo(int rotation) {
        int action = 0;
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        if (selectDevice != null) {
            action = RotationActionUtils.getRotationAction(rotation, selectDevice.getDeviceId());
            ZMLog.e(TAG, StringFormatter.concat("rotateMyVideo: action: ", action));
        }
        JNIMappingHelper.setRotateMyVideoAction(action);
        boolean result = IZoomVideoSDKVideoHelper.rotateMyVideo(IZoomVideoSDK.getVideoHelper(), action);
        long renderInfo = SDKVideoUnitMgr.getInstance().getPreviewRenderInfo();
        // The preview device manager is used only if the session helper refused and the SDK is not
        // in a session, which covers rotating a preview before joining.
        if (!result && !ZoomVideoSDK.getInstance().isInSession()) {
            result = VideoSessionMgr.getInstance().rotateDevice(action, renderInfo);
        }
        // The share camera is tried only when both earlier paths failed. Its return code is logged
        // but never changes result, so this method still returns false even if the share camera
        // rotated.
        if (!result) {
            int ret = ZoomVideoSDKShareCameraHelper.getInstance().rotateShareCamera(action);
            ZMLog.e(TAG, StringFormatter.concat("rotateMyVideo for share camera: result: ", ret));
        }
        return result;
    }

    @Override
    public int getNumberOfCameras() {
        return IZoomVideoSDKVideoHelper.getNumberOfCameras(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean switchCamera() {
        // The share-camera helper is told before the native switch. Afterwards getSelectDevice
        // reads the newly selected camera, which the helper receives even when the native switch
        // returned false.
        ZoomVideoSDKShareCameraHelper.getInstance().beforeSwitchCamera();

        boolean result = IZoomVideoSDKVideoHelper.switchCamera(IZoomVideoSDK.getVideoHelper());

        ZoomVideoSDKCameraDevice device = getSelectDevice();
        ZoomVideoSDKShareCameraHelper.getInstance().switchCamera(device);
        return result;
    }

    @Override
    public boolean switchCamera(ZoomVideoSDKCameraDevice camera) {
        // Null cameras and cameras with empty IDs are rejected before the share-camera helper is
        // touched, so beforeSwitchCamera is never left without a matching switchCamera call.
        if (camera == null || TextUtils.isEmpty(camera.getDeviceId())) {
            ZMLog.e(TAG, "switchCamera device fail for null camera device");
            return false;
        }

        ZoomVideoSDKShareCameraHelper.getInstance().beforeSwitchCamera();

        boolean result = IZoomVideoSDKVideoHelper.selectCamera(IZoomVideoSDK.getVideoHelper(), camera.getDeviceId());

        ZoomVideoSDKShareCameraHelper.getInstance().switchCamera(camera);

        // The rotation action depends on the device ID, so it is recomputed for the newly selected
        // camera; the no-argument switchCamera above does not do this.
        checkRotate();

        return result;
    }

    @Override
    public List<ZoomVideoSDKCameraDevice> getCameraList() {
        // Each native handle is queried for its ID, name, selection state and multi-camera flags.
        // The facing type comes from ZMCameraMgr unless the name marks the camera as USB.
        List<Long> deviceList = IZoomVideoSDKVideoHelper.getCameraList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKCameraDevice> retList = new ArrayList<>();
        for (Long handle : deviceList) {
            String deviceID = IZoomVideoSDKCameraDevice.getDeviceId(handle);
            ZoomVideoSDKCameraFacingType facingType = getCameraFacingType(deviceID);
            String deviceName = IZoomVideoSDKCameraDevice.getDeviceName(handle);
            // A name containing "/dev/bus/usb" forces the External facing type regardless of
            // ZMCameraMgr, and the displayed name becomes the second comma-separated field. For
            // example, "/dev/bus/usb/001/002,USB Cam" yields "USB Cam"; a name with no comma is
            // kept whole.
            if (deviceName != null && deviceName.contains("/dev/bus/usb")) {
                facingType = ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_External;

                String[] names = deviceName.split(",");
                if (names.length > 1) {
                    deviceName = names[1];
                }

            }
            ZoomVideoSDKCameraDeviceImpl device = new ZoomVideoSDKCameraDeviceImpl(deviceID,
                    deviceName,
                    IZoomVideoSDKCameraDevice.isSelectedDevice(handle),
                    facingType,
                    IZoomVideoSDKCameraDevice.isSelectedAsMultiCamera(handle),
                    IZoomVideoSDKCameraDevice.isRunningAsMultiCamera(handle));
            retList.add(device);
        }
        return retList;
    }

    @Override
    public int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting setting) {
        // A null setting is rejected with Invalid_Parameter without reaching native code.
        if (setting == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        return IZoomVideoSDKVideoHelper.setVideoQualityPreference(IZoomVideoSDK.getVideoHelper(), setting);
    }

    @Override
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate) {
        // Defaults the preferred resolution to 1080P.
        return startVideoPreview(delegate, ZoomVideoSDKVideoResolution.VideoResolution_1080P);
    }

    @Override
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate, ZoomVideoSDKVideoResolution preferResolution) {
        // Returns 1 for a null delegate and 2001 when there is no local user, before any native
        // handle is created.
        if (delegate == null) {
            return 1;
        }

        ZoomVideoSDKUser myself = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (myself == null) {
            return 2001;
        }
        long userHandle = ((ZoomVideoSDKUserImpl)myself).getNativeHandle();
        long videoPipeHandle = IZoomVideoSDKUser.getVideoPipe(userHandle);
        // Binds the Java delegate to the local user's video pipe and yields the native delegate
        // handle. stopVideoPreview later looks up the wrapper by this same delegate object, so
        // callers must pass the same instance to both methods.
        long delegateHandle = JNIMappingHelper.createRawDataPipeDelegate(delegate, videoPipeHandle, userHandle);
        ZoomVideoSDKCameraDevice device = getSelectDevice();
        // When no camera is selected, an empty device ID is passed to native code.
        String deviceID = "";
        if (device != null) {
            deviceID = device.getDeviceId();
        }
        return IZoomVideoSDKVideoHelper.startVideoPreview(IZoomVideoSDK.getVideoHelper(), delegateHandle, deviceID, preferResolution.getValue());
    }

    @Override
    public int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate) {
        if (delegate == null) {
            return 1;
        }
        ZoomVideoSDKUser myself = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (myself == null) {
            return 2001;
        }
        // If no wrapper exists for this delegate, for example because preview was never started
        // with it, the method returns 0 without any native call.
        int ret = 0;
        JNIMappingHelper.PipeDelegateWrap delegateWrap = JNIMappingHelper.getRawDataPipeDelegate(delegate);
        if (delegateWrap != null) {
            ret = IZoomVideoSDKVideoHelper.stopVideoPreview(IZoomVideoSDK.getVideoHelper(), delegateWrap.jniListener);
        }
        return ret;
    }

    @Override
    public int startVideoCanvasPreview(ZoomVideoSDKVideoView videoView, ZoomVideoSDKVideoAspect videoAspect) {
        if (videoView == null) {
            return 1;
        }
        ZoomVideoSDKUser myself = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (myself == null) {
            return 2001;
        }
        // Canvas preview subscribes the view to the local user's own video canvas. It uses the
        // same 1 and 2001 early returns as the raw-data preview.
        return myself.getVideoCanvas().subscribe(videoView, videoAspect);
    }

    @Override
    public int stopVideoCanvasPreview(ZoomVideoSDKVideoView videoView) {
        if (videoView == null) {
            return 1;
        }
        ZoomVideoSDKUser myself = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (myself == null) {
            return 2001;
        }
        return myself.getVideoCanvas().unSubscribe(videoView);
    }

    @Override
    public boolean isOriginalAspectRatioEnabled() {
        return IZoomVideoSDKVideoHelper.isOriginalAspectRatioEnabled(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean enableOriginalAspectRatio(boolean enable) {
        return IZoomVideoSDKVideoHelper.enableOriginalAspectRatio(IZoomVideoSDK.getVideoHelper(), enable);
    }

    @Override
    public int mirrorMyVideo(boolean mirror) {
        return IZoomVideoSDKVideoHelper.mirrorMyVideo(IZoomVideoSDK.getVideoHelper(), mirror);
    }

    @Override
    public boolean isMyVideoMirrored() {
        return IZoomVideoSDKVideoHelper.isMyVideoMirrored(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean turnOnOrOffFlashlight(boolean isOn) {
        ZoomVideoSDKCameraDevice device = getSelectDevice();
        // The flashlight calls act on the currently selected camera through ZMCameraMgr and return
        // false when no camera is selected.
        if (device == null){
            return false;
        }
        return ZMCameraMgr.turnOnOrOffFlashlight(device.getDeviceId(), isOn);
    }

    @Override
    public boolean isSupportFlashlight() {
        ZoomVideoSDKCameraDevice device = getSelectDevice();
        if (device == null) {
            return false;
        }
        return ZMCameraMgr.isSupportFlashlight(device.getDeviceId());
    }

    @Override
    public boolean isFlashlightOn() {
        ZoomVideoSDKCameraDevice device = getSelectDevice();
        if (device == null) {
            return false;
        }
        return ZMCameraMgr.isFlashlightOn(device.getDeviceId());
    }

    @Override
    public boolean canEnableAlphaChannelMode() {
        return IZoomVideoSDKVideoHelper.canEnableAlphaChannelMode(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public int enableAlphaChannelMode(boolean enable) {
        return IZoomVideoSDKVideoHelper.enableAlphaChannelMode(IZoomVideoSDK.getVideoHelper(), enable);
    }

    @Override
    public boolean isAlphaChannelModeEnabled() {
        return IZoomVideoSDKVideoHelper.isAlphaChannelModeEnabled(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isDeviceSupportAlphaChannelMode() {
        return IZoomVideoSDKVideoHelper.isDeviceSupportAlphaChannelMode(IZoomVideoSDK.getVideoHelper());
    }


    @Override
    public int spotLightVideo(ZoomVideoSDKUser user)
    {
        // The user must be a ZoomVideoSDKUserImpl; the cast throws for other implementations, and
        // a null user throws NullPointerException.
        long userHandle = ((ZoomVideoSDKUserImpl)user).getNativeHandle();
        return IZoomVideoSDKVideoHelper.spotLightVideo(IZoomVideoSDK.getVideoHelper(), userHandle);
    }


    @Override
    public int unSpotLightVideo(ZoomVideoSDKUser user)
    {
        long userHandle = ((ZoomVideoSDKUserImpl)user).getNativeHandle();
        return IZoomVideoSDKVideoHelper.unSpotLightVideo(IZoomVideoSDK.getVideoHelper(), userHandle);
    }

    @Override
    public int unSpotlightAllVideos()
    {
        return IZoomVideoSDKVideoHelper.unSpotlightAllVideos(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public List<ZoomVideoSDKUser> getSpotlightedVideoUserList()
    {
        List<Long> retArr = IZoomVideoSDKVideoHelper.getSpotlightedVideoUserList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKUser> resultList = new ArrayList<>();
        // A null or empty native result gives an empty list. Otherwise each native handle is
        // resolved to a user object through JNIMappingHelper, in native order.
        if(retArr == null || retArr.isEmpty()) return resultList;
        for (Long handle : retArr){
            resultList.add(JNIMappingHelper.getUserByHandle(handle));
        }
        return resultList;
    }

    @Override
    public boolean enableMultiStreamVideo(String hwId, String cameraName){
        // Null arguments are replaced with empty strings before the native call. The disable, mute
        // and unmute methods below pass hwId through unchanged.
        if(hwId == null){
            hwId = "";
        }
        if(cameraName == null){
            cameraName = "";
        }
        return IZoomVideoSDKVideoHelper.enableMultiStreamVideo(IZoomVideoSDK.getVideoHelper(),hwId,cameraName);
    }

    @Override
    public boolean disableMultiStreamVideo(String hwId){
        return IZoomVideoSDKVideoHelper.disableMultiStreamVideo(IZoomVideoSDK.getVideoHelper(),hwId);
    }

    @Override
    public boolean muteMultiStreamVideo(String hwId){
        return IZoomVideoSDKVideoHelper.muteMultiStreamVideo(IZoomVideoSDK.getVideoHelper(),hwId);
    }

    @Override
    public boolean unmuteMultiStreamVideo(String hwId){
        return IZoomVideoSDKVideoHelper.unmuteMultiStreamVideo(IZoomVideoSDK.getVideoHelper(),hwId);
    }


    @Override
    public String getDeviceIDByMyPipe(ZoomVideoSDKRawDataPipe pipe){
        // Only multi-stream pipe proxies carry a native pipe handle; any other pipe type yields an
        // empty string.
        if(pipe instanceof ZoomVideoSDKMultiSteamPipeProxy){
            long handle = ((ZoomVideoSDKMultiSteamPipeProxy) pipe).getPipe();
            return IZoomVideoSDKVideoHelper.getDeviceIDByMyPipe(IZoomVideoSDK.getVideoHelper(),handle);
        }
        return "";
    }

    @Override
    public String getDeviceIDByMyCanvas(ZoomVideoSDKVideoCanvas canvasProxy){
        if(canvasProxy instanceof VideoCanvasProxy){
            long handle = ((VideoCanvasProxy) canvasProxy).getMultiStreamPipe();
            // A zero handle means the canvas has no multi-stream pipe, so an empty string is
            // returned without a native call.
            if(handle != 0){
                return IZoomVideoSDKVideoHelper.getDeviceIDByMyPipe(IZoomVideoSDK.getVideoHelper(),handle);
            }
        }
        return "";
    }

}
