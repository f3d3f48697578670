/*
 * Picks either the camera1 or the camera2 implementation (CameraMgrV1 or CameraMgrV2), caches that
 * choice in a static field, and routes most camera queries, capture creation and capability calls
 * to the chosen one. shouldPreferUseCamera2 is the decision point, and almost every method calls
 * it first, so the cached choice controls which implementation answers. Camera1 capability tables
 * come from memory first, then from a Base64-encoded serialized record kept in ZMPolicyDataHelper,
 * and last from probing the device, which also saves them. Flashlight calls go through the
 * VideoCapturer registered for a camera id. Picture-size helpers pick a capture resolution next to
 * a base size built from the preview and screen dimensions.
 */
package com.belrozo.nydus.camera;

import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapCapability;
import com.belrozo.nydus.VideoCapDevicesNotifier;
import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.ConfDataHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmCollectionsUtils;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.video_sdk.CameraCompatUtils;
import us.zoom.video_sdk.PermissionHelper;
import us.zoom.video_sdk.WhitelistObjectInputStream;

/**
 * All members are static and share the cached implementation choice, so behaviour depends on the
 * order of calls rather than on any instance.
 */
public class ZMCameraMgr {
    private static final String TAG = "ZMCameraMgr";

    public static final float RANG_SCREEN_RATIO = 0.3f;

    private static final int PreferUseCamera1 = 1;
    private static final int PreferUseCamera2 = 2;
    /**
     * Holds -1 while undecided, or PreferUseCamera1 or PreferUseCamera2 once
     * shouldPreferUseCamera2 has cached a verdict; preLoadCameraCapabilities puts it back to -1 to
     * force a new decision.
     */
    private static int PreferUseCamera = -1;

    private static final int MAX_VELOCITY_IN_DIP = 1500;
    public static final int MEM_BITMAP_THRESHOLD = 0x1000;

    /**
     * Returns true only when flash is supported, a capturer exists for the id, and that capturer
     * reports that switching succeeded.
     */
    public static boolean turnOnOrOffFlashlight(String idCamera, boolean fOn) {
        if (!isSupportFlashlight(idCamera)) {
            return false;
        }
        VideoCapturer vc = VideoCapturer.getInstance(idCamera);
        if (vc == null) {
            return false;
        }
        if (!vc.turnOnOrOffFlashlight(fOn)) {
            return false;
        }
        return true;
    }

    public static boolean isFlashlightOn(String idCamera) {
        if (!isSupportFlashlight(idCamera)) {
            return false;
        }
        VideoCapturer vc = VideoCapturer.getInstance(idCamera);
        if (vc == null) {
            return false;
        }
        return vc.isFlashlightOn();
    }

    public static boolean isSupportFlashlight(String idCamera) {

        VideoCapturer videoCapturer = VideoCapturer.getInstance(idCamera);

        // Needs Android M or later; then either the live capturer reports flash support, or the
        // last capture session had flash and the device has a torch. It can therefore be true
        // while getInstance returns null, and the callers above then still return false.
        return ZmOsUtils.isAtLeastM()
                && ((videoCapturer != null && videoCapturer.isSupportFlashlight())
                || (ConfDataHelper.getInstance().isSupportFlashLightInLastCaptureSession()
                && ZmDeviceUtils.isFlashTorchSupported(SDKApplication.getInstance())));
    }

    /**
     * Synchronized on the class, the same lock used by shouldPreferUseCamera2 and
     * preLoadCameraCapabilities.
     */
    public static synchronized void onCameraPlugInOrOut(boolean cameraOnOrOff) {
        if (shouldPreferUseCamera2()) {
            CameraMgrV2.onCameraPlugInOrOut(cameraOnOrOff);
            return;
        }

        CameraMgrV1.onCameraPlugInOrOut(cameraOnOrOff);
    }

    public static void onUserApproveCameraPermission() {
        ZMLog.d(TAG, "onUserApproveCameraPermission start");
        // Only on the camera1 path: the device is probed again once permission arrives, and attach
        // is signalled only if that probe and save succeed.
        if (!shouldPreferUseCamera2()
                && loadAndSaveCameraCapabilities()) {
            int numCamera = 1;

            // Passes an empty id together with the fixed count above.
            VideoCapDevicesNotifier.getInstance().onCameraDeviceDeviceAttach("",numCamera);
        }
    }

    @Nullable
    public static synchronized CameraCapabilityEntity preLoadCameraCapabilities(boolean isUserApproveCameraPermission) {
        // From Android P on, nothing is loaded until the caller confirms that permission was
        // granted; below P this gate is skipped.
        if (ZmOsUtils.isAtLeastP() && !isUserApproveCameraPermission) {
            return null;
        }

        if (shouldPreferUseCamera2()) {
            // 暂时不从内存和数据库中读取camera2的能力
            return null;
        }

        HashMap<String, VideoCapCapability[]> videoCapCapability = CameraMgrV1.getCameraCapabilityMap();
        // The memory cache counts as complete only with one entry per camera. With two cameras, a
        // map of 2 is reused, a map of 1 clears the choice and the cache, and an empty map goes
        // straight to the stored record without a reset.
        if (videoCapCapability.size() == getNumberOfCameras()) {
            ZMLog.w(TAG, "preLoadCameraCapabilities load from memory videoCapCapability="
                    + toStringFromVideoCapCapabilityMap(videoCapCapability));
            return new CameraCapabilityEntity(videoCapCapability, 452);
        } else if (!videoCapCapability.isEmpty()) {
            // Clearing the cached choice makes the next shouldPreferUseCamera2 call evaluate
            // again, so the reset below and the check after it may now choose camera2.
            PreferUseCamera = -1;
            //重置CameraModel缓存
            resetCameraCapability();
        }
        if (shouldPreferUseCamera2()) {
            // 切换Camera2后暂时不读取Camera1的缓存
            return null;
        }
        // The stored record is used unless it asks for a reload. When it is null or flags a
        // reload, the device is probed, and only if CAMERA permission is held. A record that needs
        // no reload but holds a null map falls through to the final null without any probe.
        CameraCapabilityModel cameraCapabilityModel = loadCapabilitiesFromConfig(452);
        if (cameraCapabilityModel != null && !cameraCapabilityModel.isNeedReloadCameraCapability()) {
            videoCapCapability = cameraCapabilityModel.getVideoCapCapabilities();
            if (videoCapCapability != null) {
                ZMLog.w(TAG, "preLoadCameraCapabilities load from db videoCapCapability="
                        + toStringFromVideoCapCapabilityMap(videoCapCapability));
                CameraCapabilityEntity cameraCapabilityEntity =
                        new CameraCapabilityEntity(videoCapCapability, 452);
                // Seeds the memory cache as well, so a later call can be served by the memory
                // branch above.
                initCameraCapability(cameraCapabilityEntity);
                return cameraCapabilityEntity;
            }
        } else {
            boolean grantedSuccess = PermissionHelper.hasPermission(SDKApplication.getInstance(), "android.permission.CAMERA");
            ZMLog.w(TAG, "preLoadCameraCapabilities need to reload camera capability canLoadCameraCapabilities="
                    + grantedSuccess);
            // On success the freshly probed table is read back from CameraMgrV1's map rather than
            // from any return value.
            if (grantedSuccess && loadAndSaveCameraCapabilities()) {
                ZMLog.w(TAG, "preLoadCameraCapabilities load camera capability from device successfully");
                videoCapCapability = CameraMgrV1.getCameraCapabilityMap();
                ZMLog.w(TAG, "preLoadCameraCapabilities load camera1 capability from device videoCapCapability="
                        + toStringFromVideoCapCapabilityMap(videoCapCapability));
                return new CameraCapabilityEntity(videoCapCapability, 452);
            }
        }
        ZMLog.w(TAG, "preLoadCameraCapabilities can not load from memory, db and camera device");
        return null;
    }

    /**
     * Builds one "id:[capabilities]" line per camera, separated by CRLF, for logging only; an
     * empty map gives an empty string.
     */
    private static String toStringFromVideoCapCapabilityMap(@NonNull HashMap<String, VideoCapCapability[]> videoCapabilityMap) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!videoCapabilityMap.isEmpty()) {
            for (String key : videoCapabilityMap.keySet()) {
                stringBuilder.append(key).append(":")
                        .append(Arrays.toString(videoCapabilityMap.get(key)))
                        .append("\r\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * An entity is applied only when its tag matches the current choice: 453 goes to camera2 and
     * 452 to camera1. A mismatched entity is ignored without notice, so a camera1 record has no
     * effect after a switch to camera2.
     */
    public static void initCameraCapability(@NonNull CameraCapabilityEntity cameraCapabilityEntity) {
        HashMap<String, VideoCapCapability[]> videoCapCapability = cameraCapabilityEntity.getVideoCapCapabilities();
        if (videoCapCapability == null) {
            return;
        }
        boolean preferCamera2 = shouldPreferUseCamera2();
        if (preferCamera2
                && cameraCapabilityEntity.getCameraApiLevel() == 453) {
            CameraMgrV2.initCameraCapabilityMap(videoCapCapability);
        } else if (!preferCamera2
                && cameraCapabilityEntity.getCameraApiLevel() == 452) {
            CameraMgrV1.initCameraCapabilityMap(videoCapCapability);
        }
    }

    public static boolean loadAndSaveCameraCapabilities() {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.loadAndSaveCameraCapabilities();
        }
        return CameraMgrV1.loadAndSaveCameraCapabilities();
    }

    @Nullable
    public static CameraCapabilityModel loadCapabilitiesFromConfig(int cameraApiLevel) {
        CameraCapabilityModel cameraCapabilityModel;
        ZMPolicyDataHelper.StringQueryResult result = ZMPolicyDataHelper.getInstance().queryStringValue(cameraApiLevel);
        if (!result.isSuccess()) {
            return null;
        }
        String base64Data = result.getResult();
        if (ZmStringUtils.isEmptyOrNull(base64Data)) {
            return null;
        }
        byte[] bytes;
        try {
            // URL_SAFE must match the flag used by saveCapabilitiesToConfig, or the stored text
            // will not decode.
            bytes = Base64.decode(base64Data, Base64.URL_SAFE);
        } catch (Exception ex) {
            ZMLog.w(TAG, ex, "loadCapabilitiesFromConfig: base64 decode failed");
            return null;
        }
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes)) {
            try (WhitelistObjectInputStream objectInputStream =
                         new WhitelistObjectInputStream(byteArrayInputStream)) {
                cameraCapabilityModel = (CameraCapabilityModel) objectInputStream.readObject();

            }
        } catch (Exception ex) {
            ZMLog.w(TAG, ex, "loadCapabilitiesFromConfig: read object failed");
            return null;
        }
        return cameraCapabilityModel;
    }

    /**
     * Does the reverse of loadCapabilitiesFromConfig: it serializes the model, encodes it as
     * URL-safe Base64 and stores it under the same key. On an IOException it only logs a call
     * stack, stores nothing and gives the caller no signal.
     */
    public static void saveCapabilitiesToConfig(int cameraApiLevel, @NonNull CameraCapabilityModel cameraCapabilityModel) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
                objectOutputStream.writeObject(cameraCapabilityModel);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                ZMPolicyDataHelper.getInstance().setStringValue(cameraApiLevel, Base64.encodeToString(bytes, Base64.URL_SAFE));
            }
        } catch (IOException e) {
            ZmAppUtils.printFunctionCallStack(" saveCapabilitiesToConfig exception policyId=" + cameraApiLevel);
        }
    }

    /**
     * A cached verdict is returned at once. Otherwise camera1 is cached below Android L or when
     * camera2 is disabled. Every camera whose characteristics can be read must be non-LEGACY and
     * list at least one output format that is a key of SUPPORT_VIDEO_TYPES. Example: one FULL
     * camera and one LEGACY camera cache camera1.
     */
    public synchronized static boolean shouldPreferUseCamera2() {
        ZMLog.d(TAG, "shouldPreferUseCamera2 Build.VERSION.INCREMENTAL=" + Build.VERSION.INCREMENTAL);

        if (PreferUseCamera == PreferUseCamera1) {
            ZMLog.d(TAG, "shouldPreferUseCamera2 is false");
            return false;
        } else if (PreferUseCamera == PreferUseCamera2) {
            ZMLog.d(TAG, "shouldPreferUseCamera2 is true");
            return true;
        }

        if (!ZmOsUtils.isAtLeastL() || !CameraCompatUtils.isCamera2Enabled()) {
            ZMLog.d(TAG, "shouldPreferUseCamera2 is false");
            PreferUseCamera = PreferUseCamera1;
            return false;
        }
        // This exit, the empty-list exit, and the null map or empty format exits below return
        // false without caching, so the same checks run again on the next call.
        if (CameraMgrV2.getCameraManager() == null) {
            return false;
        }
        try {
            List<ZMCameraCharacteristic> emCameraCharacteristicList = CameraMgrV2.getCameraCharacterStaticList();
            if (emCameraCharacteristicList.isEmpty()) {
                return false;
            }

            for (ZMCameraCharacteristic cameraCharacteristic : emCameraCharacteristicList) {

                CameraCharacteristics characteristics = CameraMgrV2.getCharacteristics(cameraCharacteristic.getmCameraId());
                if (characteristics == null) {
                    // A camera with no readable characteristics is skipped and neither qualifies
                    // nor disqualifies the choice.
                    continue;
                }
                Integer hardLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (hardLevel != null && hardLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    ZMLog.d(TAG, "shouldPreferUseCamera2 cameraCharacteristic =%s is false", cameraCharacteristic.toString());
                    PreferUseCamera = PreferUseCamera1;
                    return false;
                }

                StreamConfigurationMap streamConfigMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (streamConfigMap == null) {
                    return false;
                }
                int[] supportFormats = streamConfigMap.getOutputFormats();
                if (supportFormats == null || supportFormats.length == 0) {
                    return false;
                }
                boolean supportType = false;
                for (int supportFormat : supportFormats) {
                    if (CameraMgrV2.SUPPORT_VIDEO_TYPES.indexOfKey(supportFormat) >= 0) {
                        supportType = true;
                        break;
                    }
                }
                if (!supportType) {
                    PreferUseCamera = PreferUseCamera1;
                    return false;
                }
            }
            // Reached only when no camera disqualified camera2, including the case where every
            // camera was skipped above.
            PreferUseCamera = PreferUseCamera2;
            ZMLog.d(TAG, "shouldPreferUseCamera2 is true");
            return true;

        } catch (Throwable throwable) {
            ZmAppUtils.printFunctionCallStack("shouldPreferUseCamera2");
            ZMLog.d(TAG, "shouldPreferUseCamera2 is false");
            PreferUseCamera = PreferUseCamera1;
            return false;
        }
    }

    /**
     * This method and the dispatchers after it follow the cached choice, so after a reset they may
     * start returning camera2 results.
     */
    public static AbsCameraCapture createCapture(){
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.createCapture();
        }

        return CameraMgrV1.createCapture();
    }

    public static int getNumberOfCameras() {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraNumbers();
        }

        return CameraMgrV1.getCameraNumbers();
    }

    public static boolean checkCameraValid(@NonNull String cameraId) {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.checkCameraId(cameraId);
        }

        return CameraMgrV1.checkCameraId(cameraId);
    }

    public static int getDefaultPreferVideoType() {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.DEFAULT_VIDEO_TYPE;
        }

        return CameraMgrV1.DEFAULT_VIDEO_TYPE;
    }

    /**
     * get the orientation of the digital sensor.
     */
    public static int getOrientation(@NonNull String cameraId) {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraOrientation(cameraId);
        }

        return CameraMgrV1.getCameraOrientation(cameraId);
    }

    @Nullable
    public static String getFrontCameraId() {
        List<ZMCameraCharacteristic> characteristics = getFrontCameras();
        // Takes the first front camera reported; returns null when the list is null or empty.
        return ZmCollectionsUtils.isListEmpty(characteristics) ? null : characteristics.get(0).getmCameraId();
    }

    @Nullable
    public static String getDefaultCameraId() {
        List<ZMCameraCharacteristic> characteristics;
        if (shouldPreferUseCamera2()) {
            characteristics = CameraMgrV2.getCameraCharacterStaticList();
        }else{
            characteristics = CameraMgrV1.getCameraCharacterStaticList();
        }
        if(characteristics.isEmpty()){
            return null;
        }
        // The default is whichever camera comes first in the chosen implementation's list.
        return characteristics.get(0).getmCameraId();
    }

    @Nullable
    private static List<ZMCameraCharacteristic> getFrontCameras() {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraByFacing(ZMCameraCharacteristic.FACING_FRONT);
        }

        return CameraMgrV1.getCameraByFacing(ZMCameraCharacteristic.FACING_FRONT);
    }

    @Nullable
    public static String getBackCameraId() {
        List<ZMCameraCharacteristic> characteristics = getBackCameras();
        return ZmCollectionsUtils.isListEmpty(characteristics) ? null : characteristics.get(0).getmCameraId();
    }

    @Nullable
    public static List<ZMCameraCharacteristic> getBackCameras() {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraByFacing(ZMCameraCharacteristic.FACING_BACK);
        }

        return CameraMgrV1.getCameraByFacing(ZMCameraCharacteristic.FACING_BACK);
    }

    @Nullable
    public static String getExternalCameraId() {
        List<ZMCameraCharacteristic> characteristics = getExternalCameras();
        return ZmCollectionsUtils.isListEmpty(characteristics) ? null : characteristics.get(0).getmCameraId();
    }

    @Nullable
    public static List<ZMCameraCharacteristic> getExternalCameras() {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraByFacing(ZMCameraCharacteristic.FACING_EXTERNAL);
        }

        return CameraMgrV1.getCameraByFacing(ZMCameraCharacteristic.FACING_EXTERNAL);
    }

    public static boolean isFrontCamera(@NonNull String cameraId) {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.isFacingFront(cameraId);
        }

        return CameraMgrV1.isFacingFront(cameraId);
    }

    public static boolean isBackCamera(@NonNull String cameraId) {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.isFacingBack(cameraId);
        }

        return CameraMgrV1.isFacingBack(cameraId);
    }

    public static boolean isExternalCamera(@NonNull String cameraId) {
        // External cameras are reported only from Android M on, on the camera2 path. On camera1
        // this is always false.
        if (ZmOsUtils.isAtLeastM()) {
            if (shouldPreferUseCamera2()) {
                return CameraMgrV2.isFacingExternal(cameraId);
            }
        }
        return false;
    }

    public static VideoCapCapability[] getCameraCapability(@NonNull String cameraId) {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraCapability(cameraId);
        }

        return CameraMgrV1.getCameraCapability(cameraId);
    }

    public static boolean isInternalCameraId(@Nullable String camId) {
        // Null or empty ids are rejected before any lookup. Otherwise the result is true only when
        // the chosen implementation knows the id and marks it as internal.
        if (ZmStringUtils.isEmptyOrNull(camId)) {
            return false;
        }

        ZMCameraCharacteristic zmCameraCharacteristic;
        if (shouldPreferUseCamera2()) {
            zmCameraCharacteristic = CameraMgrV2.getZmCameraCharacter(camId);
        } else {
            zmCameraCharacteristic = CameraMgrV1.getZmCameraCharacter(camId);
        }

        return zmCameraCharacteristic != null && zmCameraCharacteristic.isInternalCamera();
    }

    public static int getCameraFacing(@NonNull String cameraId) {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraFacing(cameraId);
        }

        return CameraMgrV1.getCameraFacing(cameraId);
    }

    public static boolean canRecognizeExternalCameraForSystemApi() {
        // True only on Android M or later, on the camera2 path, with at least one camera reported
        // as external.
        boolean isSupportExternalCamera = ZmOsUtils.isAtLeastM();
        if (isSupportExternalCamera) {
            if (shouldPreferUseCamera2()) {
                return !ZmCollectionsUtils.isListEmpty(CameraMgrV2.getCameraByFacing(ZMCameraCharacteristic.FACING_EXTERNAL));
            }
        }
        return false;
    }


    private static void resetCameraCapability() {
        if (shouldPreferUseCamera2()) {
            CameraMgrV2.resetCameraCapability();
        } else {
            CameraMgrV1.resetCameraCapability();
        }
    }

    public static ZMCameraCharacteristic[] nativeGetCameraCharacterStatics() {
        if (shouldPreferUseCamera2()) {
            return CameraMgrV2.getCameraCharacterStatics();
        }

        return CameraMgrV1.getCameraCharacterStatics();
    }

    /**
     * result must hold exactly two non-null points, otherwise -1 is returned. result[0] gets 0.7
     * times the base size, capped at 2048. result[1] gets 1.3 times the base size, raised to at
     * least 4096. The return value is the long side divided by the short side of the preview.
     */
    public static float computePictureSizeRange(int previewWidth, int previewHeight, @NonNull Point[] result) {
        if (result.length != 2) {
            return -1;
        }

        Point basePoint = getBasePoint(previewWidth, previewHeight);

        Integer screenWidth = basePoint.x;
        Integer screenHeight = basePoint.y;

        ZMLog.d(TAG, "computePictureSizeRange  " +
                "screenWidth=%d screenHeight=%d", screenWidth, screenHeight);
        // Example: preview 640x480 on a 1080x2340 screen gives base 2340x2340, so the minimum is
        // 1638x1638 and the maximum is 4096x4096.
        result[0].x = Math.min((int) (basePoint.x * 0.7f), 2048);
        result[0].y = Math.min((int) (basePoint.y * 0.7f), 2048);
        result[1].x = Math.max((int) (basePoint.x * 1.3f), 4096);
        result[1].y = Math.max((int) (basePoint.y * 1.3f), 4096);

        // For 640x480 this returns 1.333. A zero side gives Infinity or NaN in float arithmetic,
        // while getBasePoint falls back to 1920x1080.
        return Math.max(previewWidth, previewHeight) * 1.0f
                / Math.min(previewWidth, previewHeight);
    }

    /**
     * Adds the base point to the caller's list, sorts the list by area in ascending order, and
     * returns the neighbour of the base point in result. The list is modified in place, and an
     * empty list returns false with nothing added.
     */
    public static boolean computePictureSize(int previewWidth, int previewHeight
            , @NonNull Point result, @NonNull List<Point> pictureSizes) {
        if (pictureSizes.size() > 0) {
            //step1:get base point
            Point basePoint = getBasePoint(previewWidth, previewHeight);
            pictureSizes.add(basePoint);
            //step2:sort
            Collections.sort(pictureSizes, new Comparator<Point>() {
                @Override
                public int compare(Point o1, Point o2) {
                    int area1 = o1.x * o1.y;
                    int area2 = o2.x * o2.y;

                    if (area1 > area2) {
                        return 1;
                    }

                    if (area1 < area2) {
                        return -1;

                    }
                    return 0;
                }
            });
            for (Point p : pictureSizes) {
                ZMLog.d(TAG, "computePictureSize candidates " +
                        "x=%d y=%d ", p.x, p.y);
            }
            // indexOf compares coordinates, so a candidate of exactly the base size is found
            // instead of the appended point.
            int baseIndex = pictureSizes.indexOf(basePoint);
            // The base point is the smallest, so the next larger size is taken; the list has at
            // least two entries here because it had a candidate plus the base.
            if (baseIndex == 0) {
                result.x = pictureSizes.get(1).x;
                result.y = pictureSizes.get(1).y;
                return true;
            } else if (baseIndex > 0 && baseIndex == (pictureSizes.size() - 1)) {
                result.x = pictureSizes.get(baseIndex - 1).x;
                result.y = pictureSizes.get(baseIndex - 1).y;
                return true;
            } else if (baseIndex > 0 && baseIndex < (pictureSizes.size() - 1)) {
                int preS = pictureSizes.get(baseIndex - 1).x * pictureSizes.get(baseIndex - 1).y;
                int nexS = pictureSizes.get(baseIndex + 1).x * pictureSizes.get(baseIndex + 1).y;
                float baseS = basePoint.x * basePoint.y;
                if ((baseS * 1.0f / preS) < (nexS * 1.0f / baseS)) {
                    result.x = pictureSizes.get(baseIndex - 1).x;
                    result.y = pictureSizes.get(baseIndex - 1).y;
                } else {
                    result.x = pictureSizes.get(baseIndex + 1).x;
                    result.y = pictureSizes.get(baseIndex + 1).y;
                }
                return true;
            }
        }

        return false;
    }

    @NonNull
    public static Point getBasePoint(int previewWidth, int previewHeight) {
        // A zero preview side falls back to a fixed 1920x1080 base.
        if (previewWidth == 0 || previewHeight == 0) {
            return new Point(1920, 1080);
        }

        Point screenPoint = ZmAppUtils.getDisplayInfo(SDKApplication.getInstance());
        if (screenPoint != null) {
            Integer screenWidth = screenPoint.x;
            Integer screenHeight = screenPoint.y;
            ZMLog.d(TAG, "getBasePoint  " +
                    "screenPoint screenWidth=%d screenHeight=%d", screenWidth, screenHeight);
        }
        // Without usable screen data the base is simply twice the preview size.
        if (screenPoint == null || screenPoint.x == 0 || screenPoint.y == 0) {
            return new Point(previewWidth * 2, previewHeight * 2);
        } else {
            // r is the ratio of screen area to preview area. For a 1280x720 preview on a 1080x2340
            // screen, r is about 2.74.
            float r = (screenPoint.x * screenPoint.y * 1.0f)
                    / (previewWidth * previewHeight);
            if (r < 1.0f) {
                // The screen is smaller than the preview, so the base is a square with side twice
                // the preview width.
                int l = 2 * previewWidth;
                return new Point(l, l);
            } else if (r >= 1.0f && r < 4.0f) {
                // Integer math: with a 2340 long screen side, 5*2340/2 gives a 5850x5850 square.
                int l = 5 * (Math.max(screenPoint.x, screenPoint.y)) / 2;
                return new Point(l, l);
            } else {
                // For r of 4 or more, such as 640x480 on 1080x2340 (about 8.2), the base is a
                // square of the longer screen side.
                return new Point(Math.max(screenPoint.x, screenPoint.y),
                        Math.max(screenPoint.x, screenPoint.y));
            }
        }
    }

    /**
     * Clears the failed-camera state in both implementations whatever the current choice, without
     * calling shouldPreferUseCamera2.
     */
    public static void clearFailedCameras() {
        ZMLog.d(TAG, "clearFailedCameras");
        CameraMgrV1.clearFailedCameras();
        CameraMgrV2.clearFailedCameras();
    }
}
