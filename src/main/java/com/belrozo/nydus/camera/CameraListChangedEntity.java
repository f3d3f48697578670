/*
 * Carries the camera ids added and removed between two id listings, as produced by
 * CameraListEntity.getCameraListChangedEntity.
 */
package com.belrozo.nydus.camera;

import androidx.annotation.NonNull;

import java.util.HashSet;

public class CameraListChangedEntity {

    @NonNull
    private HashSet<String> mAddedCameraIds;

    @NonNull
    private HashSet<String> mRemovedCameraIds;

    /**
     * Stores the given sets themselves, so the getters return the caller's instances and any later
     * change to those sets shows through.
     */
    public CameraListChangedEntity(@NonNull HashSet<String> addedCameraIds, @NonNull HashSet<String> removedCameraIds) {
        mAddedCameraIds = addedCameraIds;
        mRemovedCameraIds = removedCameraIds;
    }

    @NonNull
    public HashSet<String> getAddedCameraIds() {
        return mAddedCameraIds;
    }

    @NonNull
    public HashSet<String> getRemovedCameraIds() {
        return mRemovedCameraIds;
    }

    /**
     * True when at least one camera id was added or removed.
     */
    public boolean hasCameraPluginOrPlugOut() {
        return !mAddedCameraIds.isEmpty() || !mRemovedCameraIds.isEmpty();
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraListChangedEntity{" +
                "mAddedCameraIds=" + mAddedCameraIds.toString() +
                ", mRemovedCameraIds=" + mRemovedCameraIds.toString() +
                '}';
    }
}
