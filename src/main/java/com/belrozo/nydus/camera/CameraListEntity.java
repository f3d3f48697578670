/*
 * Base for a refreshable camera list that subclasses fill in initialize(). It keeps a map by id, a
 * flat list, lists grouped by facing, and the raw id list. mCameraNumbers doubles as the
 * initialized marker: while it is -1, most getters call initialize() first. reset() clears all
 * data and sets it back to -1, so the next access reloads. getCameraListChangedEntity diffs two id
 * arrays into added and removed sets.
 */
package com.belrozo.nydus.camera;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import us.zoom.libtools.utils.ZmStringUtils;

/**
 * desc: 内置或者外置摄像头相关的列表信息，可刷新的
 */
public abstract class CameraListEntity {

    protected static final int INVALID_NUMBERS = -1;

    @NonNull
    protected final HashMap<String, ZMCameraCharacteristic> mZMCameraCharacteristicMap = new HashMap<>();

    @NonNull
    protected List<ZMCameraCharacteristic> mCameraList = new ArrayList<>();

    /**
     * Keyed by the face value passed to getCameraListByFace. A face with no entry yields null.
     */
    @NonNull
    protected SparseArray<List<ZMCameraCharacteristic>> mCameraListByFace = new SparseArray<>();

    @NonNull
    protected List<String> mOriginalCameraList = new ArrayList<>();

    /**
     * Subclasses must move this away from -1 in initialize(). Otherwise every getter calls
     * initialize() again.
     */
    protected int mCameraNumbers = INVALID_NUMBERS;

    public boolean isCameraEntityUnInitialize() {
        return mCameraNumbers == INVALID_NUMBERS;
    }

    public abstract boolean initialize();

    @Nullable
    public abstract CameraListChangedEntity computeCameraChangeList();

    public @NonNull List<ZMCameraCharacteristic> getCameraList() {
        if (isCameraEntityUnInitialize()) {
            // The result of initialize() is ignored. If it fails, the getter returns whatever the
            // list holds, possibly empty.
            initialize();
        }
        return mCameraList;
    }

    public int getCameraNumbers() {
        if (isCameraEntityUnInitialize()) {
            initialize();
        }
        return mCameraNumbers;
    }

    @NonNull
    public String[] getOriginalCameraIds() {
        // Does not trigger initialization, so the result stays empty until the raw list is filled.
        return mOriginalCameraList.toArray(new String[0]);
    }

    @Nullable
    public List<ZMCameraCharacteristic> getCameraListByFace(int face) {
        if (isCameraEntityUnInitialize()) {
            initialize();
        }
        return mCameraListByFace.get(face);
    }

    public boolean isValidCameraId(@Nullable String cameraId) {
        if (isCameraEntityUnInitialize()) {
            initialize();
        }
        // False for a null or empty id, or for an id not present in the map.
        return !ZmStringUtils.isEmptyOrNull(cameraId) && !mZMCameraCharacteristicMap.isEmpty() && mZMCameraCharacteristicMap.containsKey(cameraId);
    }

    @Nullable
    public ZMCameraCharacteristic getZmCameraCharacter(@NonNull String cameraId) {
        if (isCameraEntityUnInitialize()) {
            initialize();
        }
        return mZMCameraCharacteristicMap.get(cameraId);
    }

    public int getCameraOrientation(@NonNull String cameraId) {
        if (isCameraEntityUnInitialize()) {
            initialize();
        }
        ZMCameraCharacteristic characteristic = mZMCameraCharacteristicMap.get(cameraId);
        if (characteristic == null) {
            // Unknown ids report orientation 0.
            return 0;
        }
        return characteristic.getOrientation();
    }

    @NonNull
    public CameraListChangedEntity getCameraListChangedEntity(@Nullable String[] newIdArray, @Nullable String[] oldIdArray) {
        final HashSet<String> oldSet;
        if (oldIdArray != null && oldIdArray.length > 0) {
            oldSet = new HashSet<>(Arrays.asList(oldIdArray));
        } else {
            oldSet = new HashSet<>();
        }
        final HashSet<String> newSet;
        if (newIdArray != null && newIdArray.length > 0) {
            newSet = new HashSet<>(Arrays.asList(newIdArray));
        } else {
            newSet = new HashSet<>();
        }

        // Example: old {0, 1} and new {1, 2} share {1}, leaving added {2} and removed {0}. Null or
        // empty arrays act as empty sets, and repeated ids collapse.
        final HashSet<String> same = new HashSet<>(oldSet);
        same.retainAll(newSet);
        newSet.removeAll(same);
        oldSet.removeAll(same);
        return new CameraListChangedEntity(newSet, oldSet);
    }

    /**
     * Clears every container in place and keeps the same instances, so references handed out
     * earlier see the cleared state.
     */
    public void reset() {
        mCameraNumbers = INVALID_NUMBERS;
        mZMCameraCharacteristicMap.clear();
        mCameraListByFace.clear();
        mCameraList.clear();
        mOriginalCameraList.clear();
    }
}
