package us.zoom.core.data;

/**
 * Performance class of the device. None means not computed yet.
 */
public enum DeviceModelRank {
    None,
    Low,
    Medium,
    High
}
