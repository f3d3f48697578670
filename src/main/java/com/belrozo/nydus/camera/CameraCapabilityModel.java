/*
 * Holds a capability map tagged with the build version it was gathered on. It decides whether
 * capabilities must be collected again, comparing that tag with the running build and the map size
 * with the current camera count.
 */
package com.belrozo.nydus.camera;

import android.os.Build;

import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapCapability;

import java.io.Serializable;
import java.util.HashMap;

import us.zoom.libtools.utils.ZmStringUtils;

public class CameraCapabilityModel implements Serializable {
    private static final long serialVersionUID = -5062872984697582346L;

    @Nullable
    private final String mBuildVersion;

    @Nullable
    private final HashMap<String, VideoCapCapability[]> mVideoCapCapabilities;

    public CameraCapabilityModel(@Nullable String buildVersion, @Nullable HashMap<String, VideoCapCapability[]> videoCapCapabilities) {
        mBuildVersion = buildVersion;
        mVideoCapCapabilities = videoCapCapabilities;
    }

    /**
     * An empty or null current incremental build counts as a match, so only a known, differing
     * build forces a reload.
     */
    private boolean isTheSameWithCurrentBuildVersion() {
        final String buildVersion = Build.VERSION.INCREMENTAL;
        return ZmStringUtils.isEmptyOrNull(buildVersion) || ZmStringUtils.isSameString(buildVersion, mBuildVersion);
    }

    @Nullable
    public HashMap<String, VideoCapCapability[]> getVideoCapCapabilities() {
        return mVideoCapCapabilities;
    }

    /**
     * Reload when the build differs, the map is null, or its entry count differs from the camera
     * count. For example, 2 entries with 3 cameras gives true.
     */
    public boolean isNeedReloadCameraCapability() {
        return !isTheSameWithCurrentBuildVersion() || mVideoCapCapabilities == null || mVideoCapCapabilities.size() != ZMCameraMgr.getNumberOfCameras();
    }
}
