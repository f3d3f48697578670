/*
 * Enumerates cameras through the legacy android.hardware.Camera API, where a camera's ID is its
 * index as a string. initialize() resets the inherited state and records every index as an
 * original ID. It then builds a ZMCameraCharacteristic per camera, groups them by facing, and
 * picks at most one front and one back camera into the selectable list. computeCameraChangeList()
 * rebuilds the index IDs from the live camera count and compares them with the IDs the last
 * initialize() recorded.
 */
package com.belrozo.nydus.camera;

import android.hardware.Camera;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.video_sdk.StringFormatter;

public class CameraV1ListEntity extends CameraListEntity {
    private static final String TAG = "CameraV1ListEntity";

    @Override
    public boolean initialize() {
        reset();

        int cameraNum = Camera.getNumberOfCameras();
        ZMLog.d(TAG, StringFormatter.concat("initialize camera number=", cameraNum));
        for (int i = 0; i < cameraNum; i++) {
            // The legacy API addresses cameras by index, so index 0 becomes ID "0", index 1
            // becomes "1", and so on; computeCameraChangeList() derives IDs the same way.
            String cameraId = String.valueOf(i);
            // Every index is recorded as an original ID, even if reading its info fails below.
            mOriginalCameraList.add(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(Integer.parseInt(cameraId), info);

                // Any facing other than back maps to front; the legacy API reports only these two.
                ZMCameraCharacteristic characteristic = new ZMCameraCharacteristic(
                        cameraId,
                        info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                                ? ZMCameraCharacteristic.FACING_BACK
                                : ZMCameraCharacteristic.FACING_FRONT,
                        info.orientation);
                // Unlike the camera2 path, this map receives every enumerated camera, not only the
                // ones picked below.
                mZMCameraCharacteristicMap.put(cameraId, characteristic);

                // Each facing's list is created on first use and keeps enumeration order, so the
                // lowest index of a facing comes first.
                List<ZMCameraCharacteristic> cameraList = mCameraListByFace.get(characteristic.getFacing());
                if (cameraList == null) {
                    cameraList = new ArrayList<ZMCameraCharacteristic>();
                    mCameraListByFace.put(characteristic.getFacing(), cameraList);
                }
                cameraList.add(characteristic);

            } catch (Exception e) {
                // A failing info query still lists the camera with default values: index 0 becomes
                // back with orientation 90, and any other index becomes front with orientation
                // 270. For example, a failing camera "1" lands in the front list with orientation
                // 270.
                ZMLog.e(TAG, e, "getCameraInfo exception, use default value");
                if (Integer.parseInt(cameraId) == 0) {
                    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    info.orientation = 90;
                } else {
                    info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    info.orientation = 270;
                }
                ZMCameraCharacteristic characteristic = new ZMCameraCharacteristic(cameraId,
                        info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                                ? ZMCameraCharacteristic.FACING_BACK
                                : ZMCameraCharacteristic.FACING_FRONT,
                        info.orientation);
                mZMCameraCharacteristicMap.put(cameraId, characteristic);

                List<ZMCameraCharacteristic> cameraList = mCameraListByFace.get(characteristic.getFacing());
                if (cameraList == null) {
                    cameraList = new ArrayList<ZMCameraCharacteristic>();
                    mCameraListByFace.put(characteristic.getFacing(), cameraList);
                }
                cameraList.add(characteristic);
            }
        }
        ZMLog.d(TAG, "initialize 1mCameraNumbers=%d mZMCameraCharacteristicMap size=%d", mCameraNumbers, mZMCameraCharacteristicMap.size());

        // Get the first front facing camera if there is any.
        List<ZMCameraCharacteristic> frontfacingList =
                mCameraListByFace.get(ZMCameraCharacteristic.FACING_FRONT);
        // Only the first camera of each facing becomes selectable, front before back, so
        // mCameraList holds at most two entries.
        if (frontfacingList != null && !frontfacingList.isEmpty()) {
            ZMCameraCharacteristic c = frontfacingList.get(0);
            mCameraList.add(c);
            mZMCameraCharacteristicMap.put(c.getmCameraId(), c);
        }
        List<ZMCameraCharacteristic> backfacingList =
                mCameraListByFace.get(ZMCameraCharacteristic.FACING_BACK);
        if (backfacingList != null && !backfacingList.isEmpty()) {
            ZMCameraCharacteristic c = backfacingList.get(0);
            mCameraList.add(c);
            mZMCameraCharacteristicMap.put(c.getmCameraId(), c);
        }
        ZMLog.d(TAG, "initialize mCameraNumbers=%d mZMCameraCharacteristicMap size=%d", mCameraNumbers, mZMCameraCharacteristicMap.size());
        // Counts picked cameras, not enumerated ones: two front cameras and one back camera give
        // 2.
        mCameraNumbers = mCameraList.size();
        // if there is no such a camera, mCameraNumbers will be 0
        return true;
    }

    @Nullable
    @Override
    public CameraListChangedEntity computeCameraChangeList() {
        String newCameraIDs[];
        int cameraNum = Camera.getNumberOfCameras();
        // A count of zero or less yields an empty ID array rather than skipping the comparison.
        if (cameraNum <= 0) {
            newCameraIDs = new String[0];
        } else {
            newCameraIDs = new String[cameraNum];
            for (int i = 0; i < cameraNum; i++) {
                newCameraIDs[i] = String.valueOf(i);
            }
        }
        // Current IDs go first and recorded IDs second; the helper's result, possibly null, is
        // returned unchanged.
        return getCameraListChangedEntity(newCameraIDs, getOriginalCameraIds());
    }

}
