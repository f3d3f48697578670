/*
 * Serializable value that pairs a string-keyed map of VideoCapCapability arrays with an integer
 * camera API level. Both are fixed at construction and only read back through getters.
 */
package com.belrozo.nydus.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapCapability;

import java.io.Serializable;
import java.util.HashMap;

public class CameraCapabilityEntity implements Serializable {
    /**
     * A fixed serial version keeps stored instances readable while the class shape stays the same.
     */
    private static final long serialVersionUID = -3276769537883188685L;

    @Nullable
    private final HashMap<String, VideoCapCapability[]> videoCapCapabilities;
    private final int cameraApiLevel;

    public CameraCapabilityEntity(@Nullable HashMap<String, VideoCapCapability[]> videoCapCapabilities, final int cameraApiLevel) {
        this.videoCapCapabilities = videoCapCapabilities;
        this.cameraApiLevel = cameraApiLevel;
    }

    @Nullable
    public HashMap<String, VideoCapCapability[]> getVideoCapCapabilities() {
        return videoCapCapabilities;
    }

    public int getCameraApiLevel() {
        return cameraApiLevel;
    }

    @NonNull
    @Override
    public String toString() {
        // A null map prints as "is null" instead of throwing.
        return "CameraCapabilityEntity{" +
                "videoCapCapabilities=" + (videoCapCapabilities == null ? "is null" : videoCapCapabilities.toString()) +
                ", cameraApiLevel=" + cameraApiLevel +
                '}';
    }
}
