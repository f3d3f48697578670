package us.zoom.sdk;

import android.view.View;

/**
 * getToolColor returns the same index that setToolColor takes, not a color value. getToolWidth
 * returns the width set by setToolWidth. int results are ZoomVideoSDKErrors codes.
 * isSenderDisableAnnotation is deprecated; canDoAnnotation tells whether the local user may
 * annotate.
 */
public interface ZoomVideoSDKAnnotationHelper {

    /**
     * Query whether the local user can annotate.
     * @return boolean returns whether the local user can annotate or not.
     */
    public boolean canDoAnnotation();

    /**
     * Query whether the sender can annotate.
     * @deprecated no longer used.
     * @return boolean returns whether the sender can annotate.
     */
    @Deprecated
    public boolean isSenderDisableAnnotation();

    /**
     * Start annotation.
     * @return refer to ZoomVideoSDKErrors.
     */
    public int startAnnotation();

    /**
     * Stop annotation.
     * @return refer to ZoomVideoSDKErrors.
     */
    public int stopAnnotation();

    /**
     * Set the tool color.
     * @param index index
     * @return refer to ZoomVideoSDKErrors.
     */
    public int setToolColor(int index);

    /**
     * Gets tool color.
     * @return index
     */
    public int getToolColor();

    /**
     * Sets tool type. Available types refers to ZoomVideoSDKAnnotationToolType.
     * @param type type
     * @return refer to ZoomVideoSDKErrors.
     */
    public int setToolType(ZoomVideoSDKAnnotationToolType type);

    /**
     * Gets tool type.
     * @return ann tool type
     */
    public ZoomVideoSDKAnnotationToolType getToolType();

    /**
     * Sets tool width.
     * @param width width
     * @return refer to ZoomVideoSDKErrors.
     */
    public int setToolWidth(long width);

    /**
     * Gets tool width.
     * @return tool width.
     */
    public long getToolWidth();

    /**
     * Undo the last operation.
     * @return refer to ZoomVideoSDKErrors.
     */
    public int undo();

    /**
     * Redo on the last undo operation.
     * @return refer to ZoomVideoSDKErrors.
     */
    public int redo();

    /**
     * Clear annotation.
     * @param type type
     * @return refer to ZoomVideoSDKErrors.
     */
    public int clear(ZoomVideoSDKAnnotationClearType type);

    /**
     * Gets ann view.
     * @return ann view
     */
    View getAnnotationView();
}
