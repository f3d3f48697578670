/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package us.zoom.video_sdk;

public interface Marker {
}
