/*
 * Capture modes: none, a single capture, or repeating captures.
 */
package us.zoom.libtools.screenshot;

public enum ShotType {

    IDLE,
    ONE_WAY,
    LOOP;
}
