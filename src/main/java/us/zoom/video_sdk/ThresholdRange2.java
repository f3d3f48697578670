/*
 * BaseThreshold variant with bounds 0 to 5 unless others are given; enable and setThreshold only
 * assign inherited fields and are marked for main-thread use.
 */
package us.zoom.video_sdk;

import androidx.annotation.MainThread;

public final class ThresholdRange2 extends BaseThreshold {
    public static final int DEFAULT_LOW = 0;
    public static final int DEFAULT_UP = 5;

    public ThresholdRange2() {
        this(DEFAULT_LOW, DEFAULT_UP);
    }

    public ThresholdRange2(int low, int up) {
        this.low = low;
        this.up = up;
    }

    @Override
    @MainThread
    public void enable() {
        enabled = true;
    }

    @Override
    @MainThread
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
