package us.zoom.sdk;

import android.graphics.Bitmap;

/**
 * Receives each captured share frame before it is sent.
 */
public interface IZoomVideoSDKSharePreprocessor {
    void onCapturedRawDataReceived(Bitmap bitmap);
}
