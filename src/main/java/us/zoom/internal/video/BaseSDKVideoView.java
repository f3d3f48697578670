/*
 * Declares the view calls for running tasks, setting render mode and requesting renders.
 */
package us.zoom.internal.video;

public interface BaseSDKVideoView {
    void postRun(Runnable task);
    void queueEvent(Runnable runnable);
    void setSDKRenderMode(int renderMode);
    void requestRender();
}
