/*
 * Fallback mask helper that does no work, whatever arguments it receives.
 */
package us.zoom.internal;

import android.graphics.Bitmap;

import java.util.ArrayList;

import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;

public class DefaultZoomVideoSDKMaskHelperImpl implements ZoomVideoSDKMaskHelper {

    @Override
    public int setVideoMask(Bitmap mask, Bitmap videoBackground, boolean flipVertically) {
        // Always reports Errors_SessionModule_Not_Found, so callers must treat the mask as not
        // applied.
        return ZoomVideoSDKErrors.Errors_SessionModule_Not_Found;
    }

    @Override
    public Bitmap generateMask(ArrayList<ZoomVideoSDKMaskHelper.MaskInfo> maskInfos, int width, int height) {
        // Returns null for any input, so callers must check the result before using it as a
        // Bitmap.
        return null;
    }

}
