package us.zoom.video_sdk;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belrozo.nydus.camera.ZMCameraMgr;

/**
 * Unit conversions, the full (real) size of the default display, in pixels, and the rotation
 * action that turns a camera's frames upright for a display rotation.
 */
public class RotationActionUtils {

    /**
     * The action is the number of quarter turns (0..3) to apply to the frames of the camera: its
     * sensor orientation, counted with the display rotation (a Surface.ROTATION_ value) for a
     * front camera and against it for a back camera.
     */
    public static int getRotationAction(int displayRotation, @NonNull String cameraId) {
        int orientation = ZMCameraMgr.getOrientation(cameraId);
        int degrees = displayRotation * 90;
        int result = ZMCameraMgr.isFrontCamera(cameraId) ? (orientation + degrees) % 360
                : (orientation - degrees + 360) % 360;
        return result / 90;
    }

    public static int dip2px(@NonNull Context context, float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Follows the user's font scale.
     */
    public static int sp2px(@NonNull Context context, float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * The larger of the two real display sides.
     */
    public static int getMaxDisplayRealSize(@NonNull Context context) {
        Point size = getDisplayRealSize(context);
        return Math.max(size.x, size.y);
    }

    public static int getDisplayRealHeight(@NonNull Context context) {
        return getDisplayRealSize(context).y;
    }

    public static int getDisplayRealWidth(@NonNull Context context) {
        return getDisplayRealSize(context).x;
    }

    /**
     * The whole display, system bars included; 0x0 without a window manager.
     */
    @NonNull
    private static Point getDisplayRealSize(@NonNull Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }
}
