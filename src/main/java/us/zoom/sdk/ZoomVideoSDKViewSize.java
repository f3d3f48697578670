/*
 * Immutable width and height pair; both fields are final, set only by the constructor, with no
 * range checks.
 */
package us.zoom.sdk;

public class ZoomVideoSDKViewSize {

    public ZoomVideoSDKViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public final int width;
    public final int height;

}
