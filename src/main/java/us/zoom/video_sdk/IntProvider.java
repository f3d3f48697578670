/*
 * Callback that supplies one int value on demand through get().
 */
package us.zoom.video_sdk;

public interface IntProvider {
    int get();
}
