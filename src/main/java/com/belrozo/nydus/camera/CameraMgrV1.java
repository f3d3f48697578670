/*
 * Finds cameras and their capture capabilities through the legacy android.hardware.Camera API,
 * with all state kept in static fields shared by every caller. Camera list, facing and orientation
 * queries go to a CameraListEntity. Capabilities are built by opening a camera and combining its
 * preview formats, fps ranges and sizes, then cached per camera id string. A full map comes either
 * from initCameraCapabilityMap or from loadAndSaveCameraCapabilities, which also persists it, and
 * resetCameraCapability clears everything so the next load starts over. Plug events reset, reload
 * and then notify listeners, and a separate path switches the torch, keeping a camera open while
 * it is lit.
 */
package com.belrozo.nydus.camera;

import android.hardware.Camera;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoCapCapability;
import com.belrozo.nydus.VideoCapDevicesNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmCollectionsUtils;
import us.zoom.libtools.utils.ZmStringUtils;

class CameraMgrV1 {
    private static final String TAG = "CameraMgrV1";
    private static final VideoCapCapability[] FALLBACK_CAPS;// use for cannot open some camera device, we fake a capability.
    public static final int DEFAULT_VIDEO_TYPE = 12;

    @NonNull
    private static HashMap<String, VideoCapCapability[]> mCapsMap;
    @NonNull
    private static Set<String> mFailedCameras;// cameras that could not be opened or queried; not retried until cleared
    private static boolean mIsPreLoadedCameraCapability;// whether mCapsMap already holds the capabilities of every camera
    @NonNull
    private static CameraListEntity mCameraListEntity;
    @Nullable
    private static Camera mTorchCamera;// camera held open while the torch is on

    static {
        // One-entry array of 640x480 at 1 to 30 fps with the default video type, returned by
        // getCameraCapability when a camera can't be opened or yields no entries; every such
        // caller gets this same array instance.
        FALLBACK_CAPS = new VideoCapCapability[1];
        FALLBACK_CAPS[0] = new VideoCapCapability();
        FALLBACK_CAPS[0].videoType = DEFAULT_VIDEO_TYPE;
        FALLBACK_CAPS[0].minFps = 1.0f;
        FALLBACK_CAPS[0].maxFps = 30.0f;
        FALLBACK_CAPS[0].width = 640;
        FALLBACK_CAPS[0].height = 480;

        mCapsMap = new HashMap<>();
        mFailedCameras = new HashSet<>();
        mIsPreLoadedCameraCapability = false;
        // The legacy-API list implementation supplies ids, facing, orientation and the plug change
        // computation used below.
        mCameraListEntity = new CameraV1ListEntity();
    }

    public CameraMgrV1() {
    }

    @Nullable
    public static CameraCaptureImplV1 createCapture() {
        try {
            return new CameraCaptureImplV1();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean turnOnOrOffFlashlight(boolean isOn) {
        Camera camera = null;
        try {
            // Turning off reuses the handle kept from turning on, otherwise the default camera is
            // opened; clearing the field first means only a successful torch-on leaves it set, so
            // a handle is never kept twice.
            camera = mTorchCamera != null ? mTorchCamera : Camera.open();
            mTorchCamera = null;
            Camera.Parameters param = camera.getParameters();
            if (param == null) {
                // If parameters are null, the camera is released and this returns.
                camera.release();
                return false;
            }
            List<String> flashModes = param.getSupportedFlashModes();
            ZmCollectionsUtils.print("flashModes", flashModes);

            boolean result = false;
            // Both TORCH and OFF must be listed; a camera lacking either is released and the call
            // returns false, while a supported camera returns true for on and off alike.
            if (!ZmCollectionsUtils.isCollectionEmpty(flashModes)
                    && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                    && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                result = true;
                if (isOn) {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    // On the torch path the camera is not released; the handle is kept in mTorchCamera.
                    camera.setParameters(param);
                    mTorchCamera = camera;
                } else {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(param);
                    camera.release();
                }
            } else {
                camera.release();
            }
            return result;
        } catch (Throwable e) {
            // camera is null when open threw; any handle other than the stored torch camera is
            // released here.
            if (camera != null && camera != mTorchCamera) {
                camera.release();
            }
            ZMLog.e(TAG, e, "turnOnOrOffFlashlight");
            return false;
        }
    }

    public static void onCameraPlugInOrOut(boolean isAvailable) {
        ZMLog.d(TAG, "onCameraPlugInOrOut isAvailable=%b camera numbers=%d", isAvailable, mCameraListEntity.getCameraNumbers());
        // Before the list is first built there is no earlier state to diff against, so the event
        // is ignored.
        if (mCameraListEntity.isCameraEntityUnInitialize()) {
            return;
        }

        CameraListChangedEntity cameraListChangedEntity = mCameraListEntity.computeCameraChangeList();
        // A null change set or one with no added or removed ids leaves caches and listeners
        // untouched.
        if (cameraListChangedEntity == null || !cameraListChangedEntity.hasCameraPluginOrPlugOut()) {
            ZMLog.d(TAG, "onCameraPlugInOrOut no camera plug in or plug out");
            return;
        }
        ZMLog.d(TAG, "onCameraPlugInOrOut cameraListChangedEntity=%s", cameraListChangedEntity.toString());
        // The reset is required: it clears the preloaded flag, without which
        // loadAndSaveCameraCapabilities would return false at once and no query or notification
        // would happen.
        resetCameraCapability();
        // Attach notifications are sent only when loadAndSaveCameraCapabilities() returns true.
        if (loadAndSaveCameraCapabilities()) {
            VideoCapDevicesNotifier notifier = VideoCapDevicesNotifier.getInstance();
            HashSet<String> removedCameraIds = cameraListChangedEntity.getRemovedCameraIds();
            if (!removedCameraIds.isEmpty()) {
                // Removed ids are reported with 0 before added ids with 1; null or empty ids are
                // skipped in both loops.
                for (String cameraId: removedCameraIds) {
                    if (ZmStringUtils.isEmptyOrNull(cameraId)) {
                        continue;
                    }
                    notifier.onCameraDeviceDeviceAttach(cameraId,0 /*plug out*/);
                }
            }
            HashSet<String> addedCameraIds = cameraListChangedEntity.getAddedCameraIds();
            if (!addedCameraIds.isEmpty()) {
                for (String cameraId: addedCameraIds) {
                    if (ZmStringUtils.isEmptyOrNull(cameraId)) {
                        continue;
                    }
                    notifier.onCameraDeviceDeviceAttach(cameraId,1 /*plug in*/);
                }
            }
        }
    }

    public static int getCameraNumbers() {
        return mCameraListEntity.getCameraNumbers();
    }

    @Nullable
    public static List<ZMCameraCharacteristic> getCameraByFacing(int facing) {
        return mCameraListEntity.getCameraListByFace(facing);
    }

    public static boolean checkCameraId(@Nullable String cameraId) {
        return mCameraListEntity.isValidCameraId(cameraId);
    }

    @NonNull
    public static List<ZMCameraCharacteristic> getCameraCharacterStaticList() {
        return mCameraListEntity.getCameraList();
    }

    @NonNull
    public static ZMCameraCharacteristic[] getCameraCharacterStatics() {
        // Copies the list into a new array, so an empty list gives a zero-length array.
        return  getCameraCharacterStaticList().toArray(new ZMCameraCharacteristic[0]);
    }

    public static void resetCameraCapability() {
        ZMLog.d(TAG, "resetCameraCapability");
        // Locks on the same class object as getCameraCapability so a lookup never sees the flag,
        // failed set, list and cache half cleared.
        synchronized (VideoCapCapability.class) {
            mIsPreLoadedCameraCapability = false;
            mFailedCameras.clear();
            mCameraListEntity.reset();
            mCapsMap.clear();
        }
    }

    @NonNull
    public static HashMap<String, VideoCapCapability[]> getCameraCapabilityMap() {
        // Returns the live map, not a copy; init and load replace the field, so a reference held
        // earlier can point to a map no longer in use.
        return mCapsMap;
    }

    public static void initCameraCapabilityMap(@NonNull HashMap<String, VideoCapCapability[]> map) {
        // The caller's map is used as is; an empty map leaves the preloaded flag unchanged rather
        // than clearing it.
        mCapsMap = map;
        if (!mCapsMap.isEmpty()) {
            mIsPreLoadedCameraCapability = true;
        }
    }

    /**
     * Queries the capabilities of all cameras and saves them to the config
     * when every camera could be queried.
     */
    public static boolean loadAndSaveCameraCapabilities() {
        // Once a full map is held, nothing is queried or saved again until resetCameraCapability
        // clears the flag.
        if (mIsPreLoadedCameraCapability) {
            return false;
        }
        //<cameraId -> VideoCapCapability[]>
        final int cameraNumbers = getCameraNumbers();
        HashMap<String, VideoCapCapability[]> caps = new HashMap<>();
        // Ids are the indexes as strings, so two cameras give "0" and "1".
        for (int camId = 0; camId< cameraNumbers; camId++) {
            String cameraId = String.valueOf(camId);
            ArrayList<VideoCapCapability> capability = getCapability(cameraId);
            if (capability.size() > 0) {
                VideoCapCapability[] cap = capability.toArray(new VideoCapCapability[capability.size()]);
                caps.put(cameraId, cap);
            }
        }
        // Saving needs an entry for each camera: with three cameras and one failing, caps holds 2,
        // 2 != 3, so the cache and flag stay as they were and false is returned.
        if (caps.size() == cameraNumbers) {
            mCapsMap = caps;
            mIsPreLoadedCameraCapability = true;
            // The build's incremental version string is stored with the map.
            ZMCameraMgr.saveCapabilitiesToConfig(452, new CameraCapabilityModel(Build.VERSION.INCREMENTAL, mCapsMap));
            return true;
        }
        return false;
    }

    @NonNull
    public static ArrayList<VideoCapCapability> getCapability(@NonNull final String cameraId) {
        ArrayList<VideoCapCapability> caps = new ArrayList<>();
        Camera camera = null;
        try {
            // A non-numeric id makes parseInt throw, which is caught here and recorded like an
            // open failure.
            camera = Camera.open(Integer.parseInt(cameraId));
        } catch (Exception exception) {
            ZMLog.w(TAG, exception, "getCapability cannot open camera: %s", cameraId);
            mFailedCameras.add(cameraId);
            return caps;
        }

        if (camera == null) {
            ZMLog.w(TAG, "getCapability camera is null: %s", cameraId);
            mFailedCameras.add(cameraId);
            return caps;
        }

        try {
            Camera.Parameters cameraParams = camera.getParameters();
            List<Integer> formats = cameraParams.getSupportedPreviewFormats();
            // With no format list an empty result is returned without marking the camera failed,
            // so getCameraCapability will try it again on its next call.
            if (formats == null) {
                return caps;
            }

            for (int format : formats) {
                ZMLog.i(TAG, "getCameraCapability, format=%d", format);
                // Entries are the product of formats, fps ranges and non-null sizes: 2 formats, 3
                // ranges and 4 sizes give 24 capabilities.
                int videoType = NydusUtil.imageFormat2NydusVideoType(format);

                List<int[]> fpsRanges = null;
                try {
                    fpsRanges = cameraParams.getSupportedPreviewFpsRange();
                } catch (Exception exception) {
                    ZMLog.w(TAG, exception, "exception in getSupportedPreviewFpsRange");
                }
                // Ranges are in thousandths of a frame per second, so the default 1000 to 30000
                // becomes 1 to 30 fps below.
                if (fpsRanges == null || fpsRanges.size() == 0) {
                    fpsRanges = new ArrayList<>();
                    int[] range = new int[2];
                    range[0] = 1000;
                    range[1] = 30000;
                    fpsRanges.add(range);
                }

                for (int[] fpsRange : fpsRanges) {
                    int minFps = fpsRange[0];
                    int maxFps = fpsRange[1];
                    ZMLog.i(TAG, "getCameraCapability, minFps=%d, maxFps=%d", minFps, maxFps);
                    List<Camera.Size> sizes = null;
                    try {
                        sizes = cameraParams.getSupportedPreviewSizes();
                    } catch (Exception exception) {
                        ZMLog.w(TAG, exception, "exception in getSupportedPreviewSizes");
                    }
                    if (sizes != null) {
                        for (int si = 0; si < sizes.size(); ++si) {
                            Camera.Size size = sizes.get(si);
                            if (size != null) {
                                VideoCapCapability cap = new VideoCapCapability();
                                cap.videoType = videoType;
                                // Example: a range of 15000 to 30000 becomes minFps 15.0 and
                                // maxFps 30.0.
                                cap.minFps = (float) (minFps) / 1000.0f;
                                cap.maxFps = (float) (maxFps) / 1000.0f;
                                cap.width = size.width;
                                cap.height = size.height;
                                caps.add(cap);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Entries added before the exception are still returned, yet the camera is also marked
            // failed, so a list with content can come back for a failed id.
            ZMLog.e(TAG, exception, "getSupportedPreviewFormats failed. cameraId=%s", cameraId);
            mFailedCameras.add(cameraId);
        } finally {
            // Runs on every path after a successful open, including the early return for null
            // formats, so no handle stays open.
            camera.release();
        }
        return caps;
    }

    public static VideoCapCapability[] getCameraCapability(@NonNull final String cameraId) {
        synchronized (VideoCapCapability.class) {
            // Order is cache, then failed set, then a live query; a failed id gets the fallback
            // without reopening the camera.
            VideoCapCapability[] cap = mCapsMap.get(cameraId);
            if (cap == null) {
                if (mFailedCameras.contains(cameraId)) {
                    ZMLog.e(TAG, "getCameraCapability, the cameraId=%s is in failed camera list", cameraId);
                    return FALLBACK_CAPS;
                }
                ZMLog.i(TAG, "getCameraCapability, begin, cameraId=%s", cameraId);
                ArrayList<VideoCapCapability> capability = getCapability(cameraId);
                // Only non-empty results are cached; an empty one returns the fallback uncached,
                // so a later call queries again unless the camera was marked failed.
                if (capability.size() > 0) {
                    cap = capability.toArray(new VideoCapCapability[capability.size()]);
                    mCapsMap.put(cameraId, cap);
                } else {
                    cap = FALLBACK_CAPS;
                    ZMLog.e(TAG, "getCameraCapability, the cameraId=%s caps is empty", cameraId);
                }
            }
            return cap;
        }
    }

    public static int getCameraOrientation(@NonNull final String cameraId) {
        return mCameraListEntity.getCameraOrientation(cameraId);
    }

    public static boolean isFacingFront(@NonNull final String cameraId) {
        ZMCameraCharacteristic zmCameraCharacter = mCameraListEntity.getZmCameraCharacter(cameraId);
        if (zmCameraCharacter == null) {
            // An unknown id counts as front-facing here, while isFacingBack gives false and
            // getCameraFacing gives FACING_UNKNOWN for the same id.
            return true;
        }
        return zmCameraCharacter.isFacingFront();
    }

    public static boolean isFacingBack(@NonNull final String cameraId) {
        ZMCameraCharacteristic zmCameraCharacter = mCameraListEntity.getZmCameraCharacter(cameraId);
        if (zmCameraCharacter == null) {
            return false;
        }
        return zmCameraCharacter.isFacingBack();
    }

    public static int getCameraFacing(@NonNull String cameraId) {
        ZMCameraCharacteristic cameraCharacteristics = mCameraListEntity.getZmCameraCharacter(cameraId);
        if (cameraCharacteristics == null) {
            return ZMCameraCharacteristic.FACING_UNKNOWN;
        }
        return cameraCharacteristics.getFacing();
    }

    @Nullable
    public static ZMCameraCharacteristic getZmCameraCharacter(@NonNull final String cameraId) {
        return mCameraListEntity.getZmCameraCharacter(cameraId);
    }

    public static void clearFailedCameras() {
        // After clearing, getCameraCapability opens previously failed cameras again instead of
        // returning the fallback at once.
        mFailedCameras.clear();
    }
}
