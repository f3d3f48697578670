/*
 * Hands out sequential int ids from a shared static counter that starts at 101.
 */
package us.zoom.video_sdk;

public class IdGenerator {
    public static int counter = 101;
    public static int nextId() {
        return counter++;
    }
}
