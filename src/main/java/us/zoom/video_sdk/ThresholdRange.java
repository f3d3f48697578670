/*
 * Threshold with lower and upper bounds, which default to 250 and 255. The fields it writes are
 * declared in BaseThreshold, and its setters are marked for main-thread use.
 */
package us.zoom.video_sdk;

import androidx.annotation.MainThread;

public final class ThresholdRange extends BaseThreshold {
    public static final int DEFAULT_LOW = 250;
    public static final int DEFAULT_UP = 255;

    public ThresholdRange() {
        this(DEFAULT_LOW, DEFAULT_UP);
    }

    public ThresholdRange(int lower, int upper) {
        this.lowerBound = lower;
        this.upperBound = upper;
    }
    @Override
    @MainThread
    public void setReached() {
        this.reached = true;
    }

    @Override
    @MainThread
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
