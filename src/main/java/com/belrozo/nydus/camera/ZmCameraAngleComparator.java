package com.belrozo.nydus.camera;

import java.util.Comparator;

/**
 * Orders cameras of one facing widest field of view first (horizontal angle, then vertical), so
 * the widest lens is the one picked for that facing.
 */
public class ZmCameraAngleComparator implements Comparator<ZMCameraCharacteristic> {
    @Override
    public int compare(ZMCameraCharacteristic o1, ZMCameraCharacteristic o2) {
        int result = Double.compare(o2.getHorizontalAngle(), o1.getHorizontalAngle());
        if (result != 0) {
            return result;
        }
        return Double.compare(o2.getVerticalAngle(), o1.getVerticalAngle());
    }
}
