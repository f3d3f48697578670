/*
 * Computes placement rectangles inside a parent area. fitRect scales a child size to fit while
 * keeping its aspect ratio, then hands the result to alignRect. alignRect positions a child of a
 * given size by gravity bits without resizing it. Both return a new Rect in parent coordinates.
 */
package us.zoom.video_sdk;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class RectUtils {
    /**
     * 将 childRect 按比例完整放入 parentRect，不变形，可能放大，可能缩小，再按 gravity 对齐
     */
    @NonNull
    public static Rect fitRect(int parentWidth, int parentHeight, int childWidth, int childHeight, int gravity) {
        // A zero parent dimension passes this check; its ratio then becomes 0, a scaled side
        // truncates to 0, and the final check yields a zero-size rect as well.
        if (parentWidth < 0 || parentHeight < 0 || childWidth <= 0 || childHeight <= 0) {
            return alignRect(parentWidth, parentHeight, 0, 0, gravity);
        }

        float upRatioX = 1.0f, upRatioY = 1.0f;
        float downRatioX = 1.0f, downRatioY = 1.0f;

        // upRatio holds a shrink factor of at most 1 for a side at least as large as the parent's,
        // and downRatio an enlarge factor above 1 for a smaller side; each side sets exactly one
        // of the two.
        if (childWidth < parentWidth) {
            downRatioX = parentWidth * 1.0f / childWidth;
        } else {
            upRatioX = parentWidth * 1.0f / childWidth;
        }

        if (childHeight < parentHeight) {
            downRatioY = parentHeight * 1.0f / childHeight;
        } else {
            upRatioY = parentHeight * 1.0f / childHeight;
        }

        // Shrinking takes priority, and the side needing the smaller factor is pinned to the
        // parent. Example: parent 100x100 and child 200x50 give upRatioX 0.5 < 1.0, so the child
        // becomes 100x25.
        if (upRatioX < upRatioY) {
            childHeight = (int) (childHeight * upRatioX);
            childWidth = parentWidth;
        } else if (upRatioY < 1.0f) {
            childWidth = (int) (childWidth * upRatioY);
            childHeight = parentHeight;
        } else if (downRatioX > downRatioY) {
            childWidth = (int) (childWidth * downRatioY);
            childHeight = parentHeight;
        } else if (downRatioX > 1.0f) {
            childHeight = (int) (childHeight * downRatioX);
            childWidth = parentWidth;
        }

        if (childWidth > 0 && childHeight > 0) {
            return alignRect(parentWidth, parentHeight, childWidth, childHeight, gravity);
        } else {
            return alignRect(parentWidth, parentHeight, 0, 0, gravity);
        }
    }
    /**
     * 按 gravity 将 childRect 放在 parentRect 中，不压缩，不扩展；无法识别的对齐方式在该方向上得到 0
     */
    @NonNull
    public static Rect alignRect(
            int parentWidth,
            int parentHeight,
            int childWidth,
            int childHeight,
            int gravity) {
        int left = 0, top = 0, right = 0, bottom = 0;

        // 低 16 位：1 左，2 右，4 水平居中
        switch (gravity & 0xffff) {
            case 4:
                left = (parentWidth - childWidth) / 2;
                right = left + childWidth;
                break;
            case 2:
                left = (parentWidth - childWidth);
                right = left + childWidth;
                break;
            case 1:
                left = 0;
                right = childWidth;
                break;
            default:
                left = 0;
                right = 0;
                break;
        }

        // 高 16 位：0x10000 上，0x20000 下，0x40000 垂直居中
        switch (gravity & ~0xffff) {
            case 0x40000:
                top = (parentHeight - childHeight) / 2;
                bottom = top + childHeight;
                break;
            case 0x20000:
                top = (parentHeight - childHeight);
                bottom = top + childHeight;
                break;
            case 0x10000:
                top = 0;
                bottom = childHeight;
                break;
            default:
                top = 0;
                bottom = 0;
                break;
        }

        return new Rect(left, top, right, bottom);
    }
}
