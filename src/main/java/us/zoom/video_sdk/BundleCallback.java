/*
 * Callback interface that receives a result as a Bundle of extras, which may be null.
 */
package us.zoom.video_sdk;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface BundleCallback {

    void onResult(@Nullable Bundle extras);

}
