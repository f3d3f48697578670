package us.zoom.video_sdk;

import androidx.annotation.MainThread;

/**
 * A threshold with its bounds, and whether it is enabled and has been reached.
 */
public abstract class BaseThreshold {
    public int lowerBound;
    public int upperBound;
    public int low;
    public int up;
    public int threshold;
    public boolean reached;
    public boolean enabled;

    @MainThread
    public void setReached() {
        reached = true;
    }

    @MainThread
    public void enable() {
        enabled = true;
    }

    @MainThread
    public abstract void setThreshold(int threshold);
}
