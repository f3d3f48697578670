/*
 * Enumerates the 23 annotation tool types: None, pens, shape tools with fill and semi-fill
 * variants, spotlight, eraser, picker and stamps. getAllToolTypes returns all of them in
 * declaration order.
 */
package us.zoom.sdk;

public enum ZoomVideoSDKAnnotationToolType {
    /**
     * ordinal() follows this order, from None at 0 to AutoStampQm at 22, so inserting or moving a
     * constant shifts the ordinal of every constant after it.
     */
    ZoomVideoSDKAnnotationToolType_None,
    ZoomVideoSDKAnnotationToolType_Pen,
    ZoomVideoSDKAnnotationToolType_HighLighter,
    ZoomVideoSDKAnnotationToolType_AutoLine,
    ZoomVideoSDKAnnotationToolType_AutoRectangle,
    ZoomVideoSDKAnnotationToolType_AutoEllipse,
    ZoomVideoSDKAnnotationToolType_AutoArrow,
    ZoomVideoSDKAnnotationToolType_AutoRectangleFill,
    ZoomVideoSDKAnnotationToolType_AutoEllipseFill,
    ZoomVideoSDKAnnotationToolType_SpotLight,
    ZoomVideoSDKAnnotationToolType_Arrow,
    ZoomVideoSDKAnnotationToolType_ERASER,
    ZoomVideoSDKAnnotationToolType_Picker,
    ZoomVideoSDKAnnotationToolType_AutoRectangleSemiFill,
    ZoomVideoSDKAnnotationToolType_AutoEllipseSemiFill,
    ZoomVideoSDKAnnotationToolType_AutoDoubleArrow,
    ZoomVideoSDKAnnotationToolType_AutoDiamond,
    ZoomVideoSDKAnnotationToolType_AutoStampArrow,
    ZoomVideoSDKAnnotationToolType_AutoStampCheck,
    ZoomVideoSDKAnnotationToolType_AutoStampX,
    ZoomVideoSDKAnnotationToolType_AutoStampStar,
    ZoomVideoSDKAnnotationToolType_AutoStampHeart,
    ZoomVideoSDKAnnotationToolType_AutoStampQm;

    /**
     * Takes no arguments, so no constant carries extra data.
     */
    private ZoomVideoSDKAnnotationToolType() {
    }

    public static ZoomVideoSDKAnnotationToolType[] getAllToolTypes() {
        // Builds a new array on each call, so a caller may change it without affecting later
        // calls; it is not derived from values(), so a new constant must be added here by hand as
        // well.
        ZoomVideoSDKAnnotationToolType[] all = new ZoomVideoSDKAnnotationToolType[]{
                ZoomVideoSDKAnnotationToolType_None,
                ZoomVideoSDKAnnotationToolType_Pen,
                ZoomVideoSDKAnnotationToolType_HighLighter,
                ZoomVideoSDKAnnotationToolType_AutoLine,
                ZoomVideoSDKAnnotationToolType_AutoRectangle,
                ZoomVideoSDKAnnotationToolType_AutoEllipse,
                ZoomVideoSDKAnnotationToolType_AutoArrow,
                ZoomVideoSDKAnnotationToolType_AutoRectangleFill,
                ZoomVideoSDKAnnotationToolType_AutoEllipseFill,
                ZoomVideoSDKAnnotationToolType_SpotLight,
                ZoomVideoSDKAnnotationToolType_Arrow,
                ZoomVideoSDKAnnotationToolType_ERASER,
                ZoomVideoSDKAnnotationToolType_Picker,
                ZoomVideoSDKAnnotationToolType_AutoRectangleSemiFill,
                ZoomVideoSDKAnnotationToolType_AutoEllipseSemiFill,
                ZoomVideoSDKAnnotationToolType_AutoDoubleArrow,
                ZoomVideoSDKAnnotationToolType_AutoDiamond,
                ZoomVideoSDKAnnotationToolType_AutoStampArrow,
                ZoomVideoSDKAnnotationToolType_AutoStampCheck,
                ZoomVideoSDKAnnotationToolType_AutoStampX,
                ZoomVideoSDKAnnotationToolType_AutoStampStar,
                ZoomVideoSDKAnnotationToolType_AutoStampHeart,
                ZoomVideoSDKAnnotationToolType_AutoStampQm
        };
        return all;
    }
}
