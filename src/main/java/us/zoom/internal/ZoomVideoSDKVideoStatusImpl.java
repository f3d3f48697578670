/*
 * Stores two flags fixed at construction; isOn returns the second one as given.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoStatus;

/**
 * One reading of a pipe's video state.
 */
public class ZoomVideoSDKVideoStatusImpl implements ZoomVideoSDKVideoStatus {
    private final boolean isHasVideoDevice;
    private final boolean isOn;

    /**
     * The argument order is the device flag first, then the on state.
     */
    public ZoomVideoSDKVideoStatusImpl(boolean isHasVideoDevice, boolean isOn) {
        this.isHasVideoDevice = isHasVideoDevice;
        this.isOn = isOn;
    }

    @Override
    public boolean isOn() {
        return isOn;
    }
}
