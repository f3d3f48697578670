/*
 * Wraps the camera2 CameraManager for a capture layer. A shared static CameraV2ListEntity supplies
 * per-camera characteristics. From these the class derives capture capabilities, suitable
 * frame-rate ranges, orientation, facing and torch support. Capabilities are cached in a static
 * map keyed by camera id: loadAndSaveCameraCapabilities or initCameraCapabilityMap fill it all at
 * once, and getCameraCapability fills it one camera at a time, with ids lacking characteristics
 * remembered so later lookups go straight to a fixed 640x480 fallback. On a plug event the camera
 * list is diffed, every cache is reset and rebuilt, and each removed or added id is reported to
 * VideoCapDevicesNotifier.
 */
package com.belrozo.nydus.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoCapCapability;
import com.belrozo.nydus.VideoCapDevicesNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.utils.ZmStringUtils;

class CameraMgrV2 {
    private static final String TAG = "CameraMgrV2";
    /**
     * Image formats this class can capture from, each mapped to a video type; getCapability picks
     * the first format in the camera's output list that is a key here, so a camera with none of
     * these keys gets no capabilities.
     */
    public static final SparseIntArray SUPPORT_VIDEO_TYPES = new SparseIntArray();

    static {
        SUPPORT_VIDEO_TYPES.append(ImageFormat.YUV_420_888, 1);
    }

    public static final int DEFAULT_VIDEO_TYPE = 1;

    private static final int DEFAULT_IMAGE_FORMAT = ImageFormat.YUV_420_888;

    /**
     * Single capability returned whenever a camera has no cached or derivable capabilities; the
     * same array instance goes to every such caller.
     */
    private static final VideoCapCapability[] FALLBACK_CAPS = new VideoCapCapability[1];
    static {
        FALLBACK_CAPS[0] = new VideoCapCapability();
        FALLBACK_CAPS[0].videoType = DEFAULT_VIDEO_TYPE;
        FALLBACK_CAPS[0].minFps = 1;
        FALLBACK_CAPS[0].maxFps = 30;
        FALLBACK_CAPS[0].width = 640;
        FALLBACK_CAPS[0].height = 480;
    }

    protected static final int DEFAULT_MIN_FPS = 1;
    protected static final int DEFAULT_MAX_FPS = 30;

    /**
     * Range 1..30 used when a camera is unknown, exposes no AE target ranges or cannot be queried;
     * getCapability also substitutes it so each output size still yields one capability.
     */
    private static final Range<Integer> DEFAULT_RANGE = Range.create(DEFAULT_MIN_FPS, DEFAULT_MAX_FPS);

    @NonNull
    private static HashMap<String, VideoCapCapability[]> mCapsMap = new HashMap<>();
    @NonNull
    private static Set<String> mFailedCameras = new HashSet<>();
    @NonNull
    private static CameraV2ListEntity mCameraListEntity = new CameraV2ListEntity();

    /**
     * when plug out or plug in pc camera, the camera capability may changed
     * this parameter save the load camera result, short circuit process when preload camera capability success
     */
    private static boolean mIsPreLoadedCameraCapability = false;

    public static @NonNull CameraCaptureImplV2 createCapture() {
        return new CameraCaptureImplV2();
    }

    /**
     * Returns null when the application context is unavailable, so each caller checks before use.
     */
    public static @Nullable CameraManager getCameraManager() {
        Context context = SDKApplication.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Toggles the torch of the first id the camera service reports, whatever its facing; returns
     * true only when setTorchMode returned without throwing, and false for no manager, no cameras
     * or a CameraAccessException.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean turnOnOrOffFlashlight(boolean isFlashLightOn) {
        try {
            CameraManager cameraManager = getCameraManager();
            if (cameraManager == null) {
                return false;
            }

            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length <= 0) {
                return false;
            }
            cameraManager.setTorchMode(cameraIds[0], isFlashLightOn);
            return true;
        } catch (CameraAccessException ex) {
            ZMLog.e(TAG, ex, "turnOnOrOffFlashlight");
        }

        return false;
    }

    /**
     * Diffs the current camera list against the previous one; on any change drops every cache,
     * rebuilds capabilities for all cameras and, only if that rebuild covers every camera,
     * notifies removed ids with 0 and then added ids with 1, skipping null or empty ids.
     * isUSBCameraAvailable is only logged.
     */
    public static void onCameraPlugInOrOut(boolean isUSBCameraAvailable) {
        ZMLog.d(TAG, "onCameraPlugInOrOut isAvailable=%b camera numbers=%d",
                isUSBCameraAvailable, mCameraListEntity.getCameraNumbers());

        // do nothing when not get the camera list
        if (mCameraListEntity.isCameraEntityUnInitialize()) {
            return;
        }

        CameraListChangedEntity cameraListChangedEntity = mCameraListEntity.computeCameraChangeList();
        if (cameraListChangedEntity != null && cameraListChangedEntity.hasCameraPluginOrPlugOut()) {
            ZMLog.d(TAG, "onCameraPlugInOrOut cameraListChangedEntity=%s", cameraListChangedEntity.toString());

            // The reset must come first because it clears mIsPreLoadedCameraCapability; without it
            // loadAndSaveCameraCapabilities would return false at once and no notifications would
            // be sent.
            resetCameraCapability();

            if (!loadAndSaveCameraCapabilities()) {
                return;
            }

            VideoCapDevicesNotifier notifier = VideoCapDevicesNotifier.getInstance();
            HashSet<String> removedCameraIds = cameraListChangedEntity.getRemovedCameraIds();
            if (!removedCameraIds.isEmpty()) {
                for (String removedCameraId : removedCameraIds) {
                    if (ZmStringUtils.isEmptyOrNull(removedCameraId)) {
                        continue;
                    }

                    notifier.onCameraDeviceDeviceAttach(removedCameraId, 0);
                }
            }

            HashSet<String> addCameraIds = cameraListChangedEntity.getAddedCameraIds();
            if (!addCameraIds.isEmpty()) {
                for (String addCameraId : addCameraIds) {
                    if (ZmStringUtils.isEmptyOrNull(addCameraId)) {
                        continue;
                    }

                    notifier.onCameraDeviceDeviceAttach(addCameraId, 1);
                }
            }
        } else {
            ZMLog.d(TAG, "onCameraPlugInOrOut no camera plug in or plug out");
        }
    }

    public static int getCameraNumbers() {
        return mCameraListEntity.getCameraNumbers();
    }

    public static @Nullable CameraCharacteristics getCharacteristics(@Nullable String cameraId) {
        return mCameraListEntity.getCharacteristics(cameraId);
    }

    public static @NonNull List<ZMCameraCharacteristic> getCameraCharacterStaticList() {
        return mCameraListEntity.getCameraList();
    }

    public static @NonNull ZMCameraCharacteristic[] getCameraCharacterStatics() {
        List<ZMCameraCharacteristic> cameraList = getCameraCharacterStaticList();
        return cameraList.toArray(new ZMCameraCharacteristic[0]);
    }

    public static boolean checkCameraId(@Nullable String cameraId) {
        return mCameraListEntity.isValidCameraId(cameraId);
    }

    /**
     * Returns false without work when capabilities are already loaded, the same value as a failed
     * load. Otherwise builds a fresh map and commits it only when every listed camera produced at
     * least one capability: three cameras with one lacking a supported format give 2 != 3, so the
     * old map stays and false is returned. An empty camera list gives 0 == 0 and counts as
     * success.
     */
    public static boolean loadAndSaveCameraCapabilities() {
        ZMLog.d(TAG, "loadAndSaveCameraCapabilities mIsPreLoadedCameraCapability=" + mIsPreLoadedCameraCapability);
        if (mIsPreLoadedCameraCapability) {
            return false;
        }

        List<ZMCameraCharacteristic> cameraList = getCameraCharacterStaticList();
        ZMLog.d(TAG, "loadAndSaveCameraCapabilities list=" + cameraList.size());

        HashMap<String, VideoCapCapability[]> capsMap = new HashMap<>();
        for (ZMCameraCharacteristic item : cameraList) {
            ArrayList<VideoCapCapability> caps = getCapability(item.getmCameraId());
            int capsCount = caps.size();
            if (capsCount > 0) {
                VideoCapCapability[] cameraCaps = new VideoCapCapability[caps.size()];
                cameraCaps = caps.toArray(cameraCaps);
                capsMap.put(item.getmCameraId(), cameraCaps);
            }
        }

        if (capsMap.size() == cameraList.size()) {
            mCapsMap = capsMap;
            mIsPreLoadedCameraCapability = true;
            return true;
        }

        return false;
    }

    /**
     * Clears the loaded flag, camera list, cache and failed set under the same class lock
     * getCameraCapability holds, so a reset cannot interleave with a per-camera lookup.
     */
    public static void resetCameraCapability() {
        ZMLog.d(TAG, "resetCameraCapability");
        synchronized (VideoCapCapability.class) {
            mIsPreLoadedCameraCapability = false;
            mCameraListEntity.reset();
            mCapsMap.clear();
            mFailedCameras.clear();
        }
    }

    public static @NonNull HashMap<String, VideoCapCapability[]> getCameraCapabilityMap() {
        return mCapsMap;
    }

    /**
     * Installs the caller's map as the cache and marks it loaded, so loadAndSaveCameraCapabilities
     * returns false until a reset; later per-camera lookups put new entries into this same map.
     */
    public static void initCameraCapabilityMap(@NonNull HashMap<String, VideoCapCapability[]> cameraCapabilities) {
        mCapsMap = cameraCapabilities;
        mIsPreLoadedCameraCapability = true;
    }

    /**
     * Lookup order: cached entry, then the fallback for ids already marked failed, then a fresh
     * derivation cached only when non-empty. The result is never null. An id with characteristics
     * but no supported format or sizes is not marked failed, so it is derived again on every call
     * and answered with FALLBACK_CAPS each time.
     */
    public static VideoCapCapability[] getCameraCapability(@NonNull String cameraId) {
        synchronized (VideoCapCapability.class) {
            VideoCapCapability[] caps = getCapsArrayFromCapsMap(cameraId);
            if (caps != null) {
                return caps;
            }

            if (mFailedCameras.contains(cameraId)) {
                return FALLBACK_CAPS;
            }

            ZMLog.i(TAG, "getCameraCapability, begin, cameraId=%s", cameraId);
            ArrayList<VideoCapCapability> vcaps = getCapability(cameraId);
            if (vcaps.size() > 0) {
                VideoCapCapability[] cameraCaps = new VideoCapCapability[vcaps.size()];
                vcaps.toArray(cameraCaps);
                mCapsMap.put(cameraId, cameraCaps);
            }
            ZMLog.i(TAG, "getCameraCapability, end");
            // Reading back through the helper rather than returning cameraCaps applies the
            // device-specific size filter to freshly derived entries too.
            caps = getCapsArrayFromCapsMap(cameraId);
            if (caps == null) {
                return FALLBACK_CAPS;
            } else {
                return caps;
            }
        }
    }

    /**
     * Returns null only when the id is not cached; on the matched device model it returns a
     * filtered copy, elsewhere the cached array itself.
     */
    private static @Nullable VideoCapCapability[] getCapsArrayFromCapsMap(@NonNull String cameraId) {
        VideoCapCapability[] caps = mCapsMap.get(cameraId);
        if (caps == null) {
            return null;
        }
        // skip the 800*480 resolution on Lenovo K900
        if ("LENOVO".equals(Build.MANUFACTURER) && "Lenovo K900".equals(Build.MODEL)) {
            ArrayList<VideoCapCapability> vcaps = new ArrayList<>();
            for (VideoCapCapability cap : caps) {
                if (cap.width != 800 || cap.height != 480) {
                    vcaps.add(cap);
                }
            }
            // assign vcaps to caps
            caps = new VideoCapCapability[vcaps.size()];
            vcaps.toArray(caps);
        }
        return caps;
    }

    /**
     * get the camera original sensor orientation
     * @param cameraId camera id
     * @return sensor orientation, return 0 when camera is unavailable
     */
    public static int getCameraOrientation(@NonNull String cameraId) {
        CameraCharacteristics characteristics = mCameraListEntity.getCharacteristics(cameraId);
        if (characteristics == null) {
            return 0;
        }

        Integer orientation;
        try {
            // Camera orientation is read from sensor, it a static value
            orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (IllegalArgumentException ex) {
            ZMLog.e(TAG, ex, "getCameraOrientation: access camera manager exception");
            return 0;
        }

        // A missing key yields 0, the same value as an unavailable camera or a failed lookup.
        return orientation == null ? 0 : orientation;
    }

    /**
     * Picks from the camera's AE target ranges. A range qualifies when its bounds differ and it
     * lies within [minFPS, maxFPS]. A later range replaces the current pick only when its upper
     * bound is at least as high and its span at least as wide, so when neither dominates the
     * earlier one wins. Non-qualifying ranges compete the same way for a backup, used only when
     * nothing qualifies; otherwise DEFAULT_RANGE.
     */
    public static Range<Integer> getSuitableFPSRange(String cameraId, int maxFPS, int minFPS) {
        CameraCharacteristics characteristics = mCameraListEntity.getCharacteristics(cameraId);
        if (characteristics == null) {
            return DEFAULT_RANGE;
        }
        try {
            Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (ranges == null || ranges.length <= 0) {
                return DEFAULT_RANGE;
            }

            Range<Integer> backup = null;
            Range<Integer> result = null;
            for (Range<Integer> fps : ranges) {
                ZMLog.d(TAG, "getSuitableFPSRange: fps=" + fps.toString());
                int maxRangeVal = fps.getUpper();
                int minRangeVal = fps.getLower();
                // Upper bounds above 1000 cause both bounds to be divided by 1000 with integer
                // division, so [15000, 30000] is compared and returned as [15, 30].
                if (maxRangeVal > 1000) {
                    maxRangeVal /= 1000;
                    minRangeVal /= 1000;
                }
                // With minFPS=10 and maxFPS=30: [30,30] is rejected for equal bounds, [7,30] for a
                // lower bound below 10, [15,60] for an upper bound above 30; [15,30] qualifies.
                if (minRangeVal == maxRangeVal || minRangeVal < minFPS || maxRangeVal > maxFPS) {
                    if (backup == null || (maxRangeVal >= backup.getUpper()
                            && (maxRangeVal - minRangeVal) >= (backup.getUpper() - backup.getLower()))) {
                        backup = Range.create(minRangeVal, maxRangeVal);
                    }
                    continue;
                }
                // Current pick [15,30] and candidate [10,30]: upper 30 >= 30 and span 20 >= 15, so
                // [10,30] replaces it; candidate [20,25] fails the upper-bound test and is
                // ignored.
                if (result == null || (maxRangeVal >= result.getUpper()
                        && (maxRangeVal - minRangeVal) >= (result.getUpper() - result.getLower()))) {
                    result = Range.create(minRangeVal, maxRangeVal);
                }
            }
            if (result != null) {
                ZMLog.d(TAG, "getSuitableFPSRange: result=" + result.toString());
                return result;
            }
            if (backup != null) {
                ZMLog.d(TAG, "getSuitableFPSRange: backup=" + backup.toString());
                return backup;
            }
            ZMLog.d(TAG, "getSuitableFPSRange: no suitable fps");
        } catch (IllegalArgumentException ex) {
            ZMLog.e(TAG, ex, "getSuitableFPSRange: access camera manager exception");
        }
        return DEFAULT_RANGE;
    }

    /**
     * Returns null when characteristics or the stream map are missing or the lookup throws
     * IllegalArgumentException; otherwise passes through getOutputSizes for the given format.
     */
    public static @Nullable Size[] getSizeListByImageFormat(String cameraId, int format) {
        CameraCharacteristics characteristics = mCameraListEntity.getCharacteristics(cameraId);
        if (characteristics == null) {
            return null;
        }
        try {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return null;
            }
            return map.getOutputSizes(format);
        } catch (IllegalArgumentException ex) {
            ZMLog.e(TAG, ex, "getSizeListByImageFormat: access camera manager exception");
        }
        return null;
    }

    /**
     * Builds the cross product of output sizes and AE target ranges for the first supported output
     * format, so 4 sizes and 3 ranges give 12 entries. Returns an empty list when any piece is
     * missing, and records the id in mFailedCameras only when characteristics are absent.
     * getCameraCapability calls this under the class lock, loadAndSaveCameraCapabilities without
     * it.
     */
    private static ArrayList<VideoCapCapability> getCapability(String cameraId) {
        ArrayList<VideoCapCapability> vcaps = new ArrayList<>();
        CameraCharacteristics characteristics = mCameraListEntity.getCharacteristics(cameraId);
        if (characteristics == null) {
            mFailedCameras.add(cameraId);
            return vcaps;
        }

        try {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return vcaps;
            }
            int[] formats = map.getOutputFormats();
            if (formats == null || formats.length == 0) {
                return vcaps;
            }

            boolean bFindSupportFormat = false;
            // Overwritten whenever a supported format is found; otherwise the method returns
            // before this value is read.
            int selectImageFormat = SUPPORT_VIDEO_TYPES.keyAt(0);
            for (int format : formats) {
                if (SUPPORT_VIDEO_TYPES.indexOfKey(format) >= 0) {
                    selectImageFormat = format;
                    bFindSupportFormat = true;
                    break;
                }
            }
            if (!bFindSupportFormat) {
                return vcaps;
            }
            Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (ranges == null || ranges.length <= 0) {
                // Substituting one default range keeps the size loop producing one entry per size
                // instead of none.
                ranges = new Range[1];
                ranges[0] = DEFAULT_RANGE;
            }
            int videoType = NydusUtil.imageFormat2NydusVideoType(selectImageFormat);
            Size[] sizes = map.getOutputSizes(selectImageFormat);
            if (sizes == null || sizes.length <= 0) {
                ZMLog.e(TAG, "getCameraCapability, mCurrentImageFormat=%d output sizes is invalid.", selectImageFormat);
                return vcaps;
            }

            for (Size size : sizes) {
                for (Range<Integer> range : ranges) {
                    VideoCapCapability vcap = new VideoCapCapability();
                    vcap.videoType = videoType;
                    // Bounds are copied as reported, without the division by 1000 that
                    // getSuitableFPSRange applies.
                    vcap.minFps = range.getLower();
                    vcap.maxFps = range.getUpper();
                    vcap.width = size.getWidth();
                    vcap.height = size.getHeight();
                    vcaps.add(vcap);
                }
            }
        } catch (IllegalArgumentException ex) {
            ZMLog.e(TAG, ex, "getCapability: access camera manager exception");
        }
        return vcaps;
    }

    public static @Nullable List<ZMCameraCharacteristic> getCameraByFacing(int facing) {
        return mCameraListEntity.getCameraListByFace(facing);
    }

    /**
     * isFacingBack and isFacingExternal answer false for unknown ids, so an unknown id counts as
     * front but not back.
     */
    public static boolean isFacingFront(@NonNull String cameraId) {
        ZMCameraCharacteristic characteristic = mCameraListEntity.getZmCameraCharacter(cameraId);
        if (characteristic == null) {
            // unknown camera, regard as front camera
            return true;
        }

        return characteristic.isFacingFront();
    }

    public static boolean isFacingBack(@NonNull String cameraId) {
        ZMCameraCharacteristic characteristic = mCameraListEntity.getZmCameraCharacter(cameraId);
        if (characteristic != null) {
            return characteristic.isFacingBack();
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isFacingExternal(@NonNull String cameraId) {
        ZMCameraCharacteristic characteristic = mCameraListEntity.getZmCameraCharacter(cameraId);
        if (characteristic != null) {
            return characteristic.isFacingExternal();
        }

        return false;
    }

    /**
     * determine whether has other camera that supports torch which have the same face
     * @param cameraId camera id
     * @return true if has other camera that supports torch
     */
    public static boolean hasSupportTorchCameraWithSameFace(@NonNull String cameraId) {
        try {
            CameraManager cameraManager = getCameraManager();
            if (cameraManager == null) {
                return false;
            }

            CameraCharacteristics characteristic = mCameraListEntity.getCharacteristics(cameraId);
            if (characteristic == null) {
                return false;
            }

            // Ids come from the camera service at call time, not only from the cached list, so a
            // camera not yet known to the list entity is still checked.
            String[] cameraIdList = cameraManager.getCameraIdList();
            if (cameraIdList == null || cameraIdList.length == 0) {
                return false;
            }

            Integer cameraFacing = characteristic.get(CameraCharacteristics.LENS_FACING);
            if (cameraFacing == null) {
                return false;
            }

            for (String id: cameraIdList) {
                if (cameraId.equals(id)) {
                    continue;
                }

                // Cached characteristics are preferred; ids the list entity lacks are queried
                // directly from the camera service.
                CameraCharacteristics cameraPair = mCameraListEntity.getCharacteristics(id);
                if (cameraPair == null) {
                    cameraPair = cameraManager.getCameraCharacteristics(id);
                }
                if (cameraPair == null) {
                    continue;
                }
                Integer facingPair = cameraPair.get(CameraCharacteristics.LENS_FACING);
                if (facingPair == null) {
                    continue;
                }

                // Only a camera with the same lens facing and FLASH_INFO_AVAILABLE true ends the
                // search with true; the given id itself was skipped above.
                if (facingPair.intValue() == cameraFacing.intValue()) {
                    Boolean hasFlash = cameraPair.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (hasFlash != null && hasFlash) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ZMLog.e(TAG, ex, "getSupportTorchCameraWithSameFace: access camera manager exception");
        }

        return false;
    }

    /**
     * Unknown ids map to FACING_UNKNOWN rather than a front or back value.
     */
    public static int getCameraFacing(@NonNull String cameraId) {
        ZMCameraCharacteristic characteristic = mCameraListEntity.getZmCameraCharacter(cameraId);
        if (characteristic == null) {
            return ZMCameraCharacteristic.FACING_UNKNOWN;
        }

        return characteristic.getFacing();
    }

    public static @Nullable ZMCameraCharacteristic getZmCameraCharacter(@NonNull String cameraId) {
        return mCameraListEntity.getZmCameraCharacter(cameraId);
    }

    /**
     * Lets previously failed ids be derived again by the next getCameraCapability while keeping
     * cached capabilities; unlike resetCameraCapability it takes no lock.
     */
    public static void clearFailedCameras() {
        mFailedCameras.clear();
    }
}
