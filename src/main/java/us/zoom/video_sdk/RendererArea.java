/*
 * Mutable integer rectangle stored as left, top, width and height, with right and bottom derived
 * by addition. offsetBy and scaleAround each return a new instance and leave this one unchanged.
 * contains uses a half-open test, and equals, hashCode and clone compare or copy all four fields.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class RendererArea {
    public int left;
    public int top;
    public int width;
    public int height;

    public RendererArea() {
    }

    public RendererArea(int    l, int t, int      w, int h) {
        setBounds(l, t, w, h);
    }
    /**
     * True only when all four values are 0; a zero-width area at a nonzero left is not empty here,
     * although contains rejects every point in it.
     */
    public boolean isEmpty() {
        return (this.left == 0 && this.top == 0 && this.width == 0 && this.height == 0) ;
    }
    public void reset() {
        this.left = 0;
        this.top = 0;
        this.width = 0;
        this.height = 0;
    }
    public void setBounds(int l, int t, int w, int h) {
        this.left = l;
        this.top = t;
        this.width = w;
        this.height = h;
    }
    public void copyFrom(@NonNull RendererArea other) {
       this.left = other.getLeft();
        this.top = other.getTop();
        this.width = other.getWidth();
        this.height = other.getHeight();

    }
    public int getLeft() {
        return this.left;
    }
    public void setLeft(int left) {
        this.left = left;
    }
    public int getTop() {
        return this.top;
    }
    public void setTop(int top) {
        this.top = top;
    }
    public int getWidth() {
        return this.width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return this.height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getRight() {
        return this.left + this.width ;
    }
    public int getBottom() {
        return this.top + this.height ;
    }
    /**
     * The width and height deltas change size, not position: (10,20,100,50) offset by (5,5,-10,0)
     * gives (15,25,90,50).
     */
    @NonNull
    public RendererArea offsetBy(int deltaL, int deltaT, int deltaW, int deltaH) {
        RendererArea rect = new RendererArea();
        rect.setLeft(this.left + deltaL);
        rect.setTop(this.top + deltaT);
        rect.setWidth(this.width + deltaW);
        rect.setHeight(this.height + deltaH);
        return rect;
    }
    /**
     * Scales about the point (cx, cy) so that point keeps its position relative to the area's
     * edges.
     */
    @NonNull
    public RendererArea scaleAround(double scale, float cx, float cy) {
        RendererArea rect = new RendererArea();
        int oldL = this.getLeft();
        int oldT = this.getTop();
        int oldB = this.getBottom();
        int oldR = this.getRight();
        // Keep the scaling center inside the area
        if (cx <= oldL) {
            cx = oldL;
        } else if (cx >= oldR) {
            cx = oldR;
        }

        if (cy <= oldT) {
            cy = oldT;
        } else if (cy >= oldB) {
            cy = oldB;
        }

            // Example: area (0,0,100,100), scale 2, center (50,50): deltaS is 1, so left = 0 - 50
            // = -50 and top = -50, size 200x200, and the center stays at 50.
            double deltaS = scale - 1;
            // The int cast truncates toward zero, so -12.5 becomes -12, not -13.
            int newLeft = (int)(oldL - deltaS * (cx - oldL));
            int newTop = (int)(oldT - deltaS * (cy - oldT));
            // Size depends only on the scale; the center affects only the position.
            int newWidth = (int)(this.getWidth() * scale);
            int newHeight = (int)(this.getHeight() * scale);
            rect.setLeft(newLeft);
            rect.setTop(newTop);
            rect.setWidth(newWidth);
            rect.setHeight(newHeight);
        return rect;
    }
    /**
     * Half-open test: the left and top edges are inside, the right and bottom are outside, so
     * (0,0,10,10) contains (0,0) but not (10,5); zero or negative sizes contain nothing.
     */
    public boolean contains(int x, int y) {
            int l=this.left;
            int r = this.left + this.width ;
            int t=this.top;
            int b = this.top + this.height ;
            return l < r && t <b && x >= l && x < r && y >= t && y < b;
    }
    @Override
    @NonNull
    public String toString() {
            StringBuilder sb = new StringBuilder();
        sb.append("ZmRendererArea{mLeft=").append(this.left).append(", mTop=").append(this.top).append(", mWidth=")
                .append(this.width).append(", mHeight=").append(this.height).append('}');
        return sb.toString();
    }
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other)
            return true;
        // Comparing getClass means a subclass instance never equals a plain RendererArea.
        if (other == null || getClass() != other.getClass())
            return false;
        RendererArea rect = (RendererArea)other;
        return this.left == rect.left && this.top == rect.top && this.width == rect.width && this.height == rect.height;
    }
    /**
     * Hashes the same four fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.left,this.top,this.width,this.height);
    }
    /**
     * Builds a new instance directly instead of calling Object.clone, so the class need not
     * implement Cloneable.
     */
    @Override
    @NonNull
    public RendererArea clone() {
        RendererArea area = new RendererArea();
        area.left = this.left;
        area.top = this.top;
        area.width = this.width;
        area.height = this.height;
        return area;
    }
}
