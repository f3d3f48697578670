package us.zoom.rawdatarender;

/**
 * Clearing of a raw-data render view.
 */
public interface BaseZoomRawDataEvent {
    void clearImage();

    void clearImage(float r, float g, float b, float a);
}
