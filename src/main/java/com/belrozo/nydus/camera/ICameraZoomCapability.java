package com.belrozo.nydus.camera;

/**
 * Zoom control of a camera.
 */
public interface ICameraZoomCapability {
    boolean handleZoom(boolean zoomIn, int step);

    int getMaxZoom();

    boolean isZoomSupported();
}
