package us.zoom.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.video_sdk.FileHelper;

/**
 * The mask helper that the engine builds (RTCConfVBHelper.createMaskHelperImpl). A mask is opaque
 * white inside its areas and transparent elsewhere.
 */
public class ZoomVideoSDKMaskHelperImpl implements ZoomVideoSDKMaskHelper {
    private static final String TAG = "ZoomVideoSDKMaskHelperImpl";
    private static final String MASK_FILE = "video_mask.png";

    /**
     * The engine reads the mask from a PNG file in the app's private cache directory, flipped
     * vertically when asked, and fills what lies outside it with the colour of the background's
     * first pixel (#AARRGGBB; "" without a background).
     */
    @Override
    public int setVideoMask(Bitmap mask, Bitmap videoBackground, boolean flipVertically) {
        String backgroundColor = videoBackground == null ? "" : String.format("#%08X", videoBackground.getPixel(0, 0));
        return IZoomVideoSDKInternalHelper.setVideoMask(saveMask(mask, flipVertically), backgroundColor,
                IZoomVideoSDK.getInternalHelper());
    }

    /** The path of the mask file written, "" when none was. */
    private static String saveMask(Bitmap mask, boolean flipVertically) {
        Context context = ZMContextUtil.getContext();
        if (mask == null || context == null) {
            return "";
        }
        if (flipVertically) {
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            mask = Bitmap.createBitmap(mask, 0, 0, mask.getWidth(), mask.getHeight(), matrix, false);
        }
        File file = new File(FileHelper.getCachePath(context, true, true), MASK_FILE);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            return mask.compress(Bitmap.CompressFormat.PNG, 100, stream) ? file.getAbsolutePath() : "";
        } catch (IOException e) {
            ZMLog.w(TAG, e, "saveMask failed");
            return "";
        }
    }

    @Override
    public Bitmap generateMask(ArrayList<MaskInfo> maskArea, int maskWidth, int maskHeight) {
        Bitmap mask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        for (MaskInfo info : maskArea) {
            if (info instanceof MaskRectangle) {
                MaskRectangle rect = (MaskRectangle) info;
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            } else if (info instanceof MaskCircle) {
                MaskCircle circle = (MaskCircle) info;
                canvas.drawCircle(circle.cx, circle.cy, circle.radius, paint);
            } else if (info instanceof MaskOval) {
                MaskOval oval = (MaskOval) info;
                canvas.drawOval(oval.left, oval.top, oval.right, oval.bottom, paint);
            }
        }
        return mask;
    }
}
