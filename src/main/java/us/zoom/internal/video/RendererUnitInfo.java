/*
 * Holds a unit rectangle as left, top, width and height.
 */
package us.zoom.internal.video;

public class RendererUnitInfo {
    public int top;
    public int left;
    public int height;
    public int width;

    /**
     * Arguments come in left, top, width, height order, which differs from the field order.
     */
    public RendererUnitInfo(int left, int top, int width, int height) {
        this.top = top;
        this.left = left;
        this.height = height;
        this.width = width;
    }
    @Override
    public String toString() {
        // A 640 by 360 rectangle at the origin prints as [0, 0, 640, 360].
        return String.format("[%d, %d, %d, %d]", left, top, width, height);
    }
}
