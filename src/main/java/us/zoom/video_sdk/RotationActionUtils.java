package us.zoom.video_sdk;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Unit conversions and the full (real) size of the default display, in pixels.
 */
public class RotationActionUtils {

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
