package us.zoom.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * generateMask takes the areas plus the output width and height in ints; the float coordinates in
 * the area classes carry no unit of their own.
 */
public interface ZoomVideoSDKMaskHelper {

    /**
     * Set a video mask.
     * @param data              the mask bitmap.
     * @param mask_model        the mask model bitmap.
     * @param bUseVirtualCamera whether to use the virtual camera.
     * @return  the error code, see {@link ZoomVideoSDKErrors}.
     */
    int setVideoMask(Bitmap data, Bitmap mask_model, boolean bUseVirtualCamera);

    public enum MaskShape {
        Rectangle,
        Circle,
        Oval
    }

    /**
     * shape is public and non-final and is set only by the subclass constructors below. getShape
     * returns the field, so a reassigned shape no longer matches the runtime class, and a subclass
     * declared elsewhere leaves it null.
     */
    public abstract class MaskInfo {
        public MaskShape shape;
        public MaskShape getShape() {
            return shape;
        }
    }

    /**
     * The struct {@link MaskRectangle} represents a rectangular mask area, which is a subclass of {@link MaskInfo}.
     */
    public class MaskRectangle extends MaskInfo {
        /**
         * Left edge of the rectangle.
         */
        public float left;

        /**
         * Top edge of the rectangle.
         */
        public float top;

        /**
         * Right edge of the rectangle.
         */
        public float right;

        /**
         * Bottom edge of the rectangle.
         */
        public float bottom;

        public MaskRectangle() {
            // Each subclass tags itself here, so getShape agrees with the class for instances
            // built through these constructors.
            shape = MaskShape.Rectangle;
        }
    }

    /**
     * The struct {@link MaskCircle} represents a circular mask area, which is a subclass of {@link MaskInfo}.
     */
    public class MaskCircle extends MaskInfo {
        /**
         * The x-coordinate of the center of the circle.
         */
        public float cx;

        /**
         * The y-coordinate of the center of the circle.
         */
        public float cy;

        /**
         * The radius of the circle.
         */
        public float radius;

        public MaskCircle() {
            shape = MaskShape.Circle;
        }
    }

    /**
     * The struct {@link MaskOval} represents an elliptical mask area, which is a subclass of {@link MaskInfo}.
     */
    public class MaskOval extends MaskInfo {
        /**
         * Left edge of the bounding box.
         */
        public float left;

        /**
         * Top edge of the bounding box.
         */
        public float top;

        /**
         * Right edge of the bounding box.
         */
        public float right;

        /**
         * Bottom edge of the bounding box.
         */
        public float bottom;

        public MaskOval() { shape = MaskShape.Oval; }
    }

    /**
     * Generates a mask bitmap of the given size from the given mask areas.
     */
    Bitmap generateMask(ArrayList<MaskInfo> maskArea, int maskWidth, int maskHeight);
}
