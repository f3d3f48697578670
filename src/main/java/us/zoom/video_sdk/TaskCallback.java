/*
 * Callback with no arguments or result, signalled through onComplete.
 */
package us.zoom.video_sdk;

public interface TaskCallback {
    void onComplete();
}
