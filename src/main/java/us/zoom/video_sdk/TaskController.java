/*
 * Minimal contract for starting, stopping and querying a running task.
 */
package us.zoom.video_sdk;

public interface TaskController {
    void start();

    boolean isActive();

    void stop();
}
