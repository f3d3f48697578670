/*
 * Starts and stops a component and reports whether it is active or ready.
 */
package us.zoom.video_sdk;

public interface PlaybackControl {
    void start();
    void stop();

    boolean isActive();

    boolean isReady();
}
