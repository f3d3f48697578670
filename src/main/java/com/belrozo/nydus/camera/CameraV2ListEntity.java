/*
 * Enumerates cameras through the camera2 CameraManager from CameraMgrV2 and caches each camera's
 * CameraCharacteristics by ID. initialize() resets state and records every non-empty ID. It turns
 * cameras that report a lens facing into ZMCameraCharacteristic objects with field-of-view angles,
 * and picks one front, one back and possibly one external camera. getCharacteristics() serves the
 * cache, initializing first if needed and querying the manager on a miss.
 * computeCameraChangeList() compares the manager's live IDs with those recorded by initialize().
 */
package com.belrozo.nydus.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmStringUtils;

public class CameraV2ListEntity extends CameraListEntity {
    private static final String TAG = "CameraV2ListEntity";

    /**
     * key is cameraId
     * value is CameraCharacteristics
     */
    @NonNull
    private HashMap<String, CameraCharacteristics> mCameraCharacteristicsMap = new HashMap<>();

    /**
     * Field of view in radians is 2*atan(sensorSize / (2*focalLength)), using only the first focal
     * length. For example, a 4.8 mm wide sensor with 4.0 mm focal length gives atan(0.6) ≈ 0.540,
     * doubled ≈ 1.081. If a value is missing or anything throws (such as an empty focal-length
     * array), the angles keep their previous values, 0.0 by default.
     */
    private void setAngle(@NonNull CameraCharacteristics cameraCharacteristics,
                          @NonNull ZMCameraCharacteristic zmCameraCharacteristic) {
        try {
            float[] fLens = null;
            SizeF size = null;
            size = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            fLens = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            if (size == null || fLens == null) {
                return;
            }
            zmCameraCharacteristic.setAngle(
                    Math.atan(size.getWidth() / (fLens[0] * 2.0f)) * 2.0,
                    Math.atan(size.getHeight() / (fLens[0] * 2.0f)) * 2.0);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean initialize() {
        CameraManager cameraManager = CameraMgrV2.getCameraManager();
        // With no manager nothing is reset, so the previous lists stay as they were.
        if (cameraManager == null) {
            return false;
        }
        try {
            String[] cameraIdsTemp = cameraManager.getCameraIdList();
            ZMLog.d(TAG, "initialize cameraList=%s", Arrays.toString(cameraIdsTemp));
            ZmAppUtils.printFunctionCallStack("initialize");
            // reset() runs only after the ID list was read, so a failing getCameraIdList() keeps
            // the earlier state. A failure later in the loop leaves the state partly rebuilt.
            reset();
            int cameraCount = cameraIdsTemp.length;
            for (int i = 0; i < cameraCount; i++) {
                final String cameraId = cameraIdsTemp[i];
                if (ZmStringUtils.isEmptyOrNull(cameraId)) {
                    continue;
                }
                mOriginalCameraList.add(cameraId);

                CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraId);
                mCameraCharacteristicsMap.put(cameraId, cc);
                // A camera without a reported facing is still cached and recorded but gets no
                // ZMCameraCharacteristic, so it is never picked. A facing other than front, back
                // or external stays FACING_UNKNOWN, whose list the picking below never reads.
                Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
                int facingInZm = ZMCameraCharacteristic.FACING_UNKNOWN;
                if (facing != null) {
                    if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        facingInZm = ZMCameraCharacteristic.FACING_FRONT;
                    } else if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                        facingInZm = ZMCameraCharacteristic.FACING_BACK;
                    } else if (facing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                        facingInZm = ZMCameraCharacteristic.FACING_EXTERNAL;
                    }

                    Integer orientation = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    if (orientation == null) {
                        orientation = 0;
                    }

                    ZMCameraCharacteristic characteristic = new ZMCameraCharacteristic(
                            cameraId,
                            facingInZm,
                            orientation);

                    List<ZMCameraCharacteristic> cameraList = mCameraListByFace.get(facingInZm);
                    if (cameraList == null) {
                        cameraList = new ArrayList<ZMCameraCharacteristic>();
                        mCameraListByFace.put(facingInZm, cameraList);
                    }

                    setAngle(cc, characteristic);

                    cameraList.add(characteristic);
                }
            }

            // Get the first front facing camera if there is any.
            List<ZMCameraCharacteristic> frontfacingList =
                    mCameraListByFace.get(ZMCameraCharacteristic.FACING_FRONT);
            // With several front cameras, the shared list is sorted in place with
            // ZmCameraAngleComparator and its first element is picked.
            if (frontfacingList != null && !frontfacingList.isEmpty()) {
                if (frontfacingList.size() > 1) {
                    Collections.sort(frontfacingList, new ZmCameraAngleComparator());
                }

                ZMCameraCharacteristic c = frontfacingList.get(0);
                mCameraList.add(c);
                mZMCameraCharacteristicMap.put(c.getmCameraId(), c);
            }

            // Get the first back facing camera if there is any.
            List<ZMCameraCharacteristic> backfacingList =
                    mCameraListByFace.get(ZMCameraCharacteristic.FACING_BACK);
            // Back is picked after front, so mCameraList keeps front-then-back order.
            if (backfacingList != null && !backfacingList.isEmpty()) {
                if (backfacingList.size() > 1) {
                    Collections.sort(backfacingList, new ZmCameraAngleComparator());
                }

                ZMCameraCharacteristic c = backfacingList.get(0);
                mCameraList.add(c);
                mZMCameraCharacteristicMap.put(c.getmCameraId(), c);
            }

            //external camera: only take the first one if fewer than two cameras were picked
            if (mCameraList.size() < 2) {
                List<ZMCameraCharacteristic> externalFacingList =
                        mCameraListByFace.get(ZMCameraCharacteristic.FACING_EXTERNAL);
                if (externalFacingList != null && !externalFacingList.isEmpty()) {
                    ZMCameraCharacteristic c = externalFacingList.get(0);
                    mCameraList.add(c);
                    mZMCameraCharacteristicMap.put(c.getmCameraId(), c);
                }
            }
            // A device with no front, back or external camera ends with 0 and still returns true.
            mCameraNumbers = mCameraList.size();

            return true;
        } catch (CameraAccessException e) {
            ZMLog.e(TAG, e, "getCameraNumbers: access camera manager exception");
            return false;
        } catch (IllegalArgumentException e) {
            ZMLog.e(TAG, e, "getCameraNumbers: access camera manager exception");
            return false;
        }
    }

    /**
     * Runs initialize() when the state reports uninitialized and continues even if that fails. It
     * returns null for a missing manager, a null ID or an ID that isValidCameraId() rejects.
     * Otherwise it serves the cached entry, or queries and caches on a miss; a failed query
     * returns null and caches nothing.
     */
    @Nullable
    public CameraCharacteristics getCharacteristics(@Nullable final String cameraId) {
        if (isCameraEntityUnInitialize()) {
            initialize();
        }
        CameraManager cameraManager = CameraMgrV2.getCameraManager();
        if (cameraManager == null) {
            return null;
        }

        if (cameraId == null) {
            return null;
        }
        if (!isValidCameraId(cameraId)) {
            return null;
        }
        CameraCharacteristics c = mCameraCharacteristicsMap.get(cameraId);
        if (c != null) {
            return c;
        }
        try {
            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraId);
            mCameraCharacteristicsMap.put(cameraId, cc);
            return cc;
        } catch (CameraAccessException e) {
            ZMLog.e(TAG, e, "getCameraCharacteristics: access camera manager exception");
            return null;
        } catch (IllegalArgumentException e) {
            ZMLog.e(TAG, e, "getCameraCharacteristics: access camera manager exception");
            return null;
        }

    }

    @Nullable
    @Override
    public CameraListChangedEntity computeCameraChangeList() {
        CameraManager cameraManager = CameraMgrV2.getCameraManager();
        if (cameraManager == null) {
            return null;
        }
        try {
            // The live list is not filtered for empty IDs as in initialize(); any exception yields
            // null, as a missing manager does.
            String newCameraIDs[] = cameraManager.getCameraIdList();
            return getCameraListChangedEntity(newCameraIDs, getOriginalCameraIds());
        } catch (Exception e) {
            ZMLog.d(TAG, "isCameraListChanged false 2");
            return null;
        }
    }

    /**
     * The inherited state is cleared before the cache, so a later initialize() or
     * getCharacteristics() queries the manager again.
     */
    @Override
    public void reset() {
        ZMLog.d(TAG, "reset");
        super.reset();
        mCameraCharacteristicsMap.clear();
    }

}
