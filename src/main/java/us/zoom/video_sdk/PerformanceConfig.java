/*
 * Holds shared timing, queue and batch constants, plus two thresholds that initDeviceTuning sets
 * once from the device's model rank. Many values are public static and not final, so any caller
 * can change them at runtime. Derived values such as retryIntervalMs and queueCapacity are
 * computed once at class initialization and do not follow later changes to minIntervalMs or
 * queueLimit.
 */
package us.zoom.video_sdk;

import us.zoom.core.data.DeviceModelRank;
import us.zoom.libtools.utils.ZmDeviceUtils;

public class PerformanceConfig {
    public static int defaultDelayMs = 1000;
    public static final int shortDelayMs = 500;
    public static final long oneSecondMs = 1000L;
    public static final int longDelayMs = 5000;
    public static int maxBufferMs = 10 * 1000;
    public static int minIntervalMs = 300;
    public static int retryIntervalMs = minIntervalMs;
    public static int idleTimeoutMs = 3 * 1000;
    public static int pollIntervalMs = 2 * 1000;
    public static int queueLimit = 100;
    /**
     * Evaluates to 200 with the default queueLimit of 100.
     */
    public static int queueCapacity = 2 * queueLimit;

    public static final long cacheTtlMs = 600;
    public static final long staleAgeMs = 300;
    public static final long expiryMs =600;

    public static final int samplePoints = 25;

    public static final int smallBatchSize = 15;
    public static final int tileSize = 8;
    public static final int mediumBatchSize = 50;
    public static final int largeBatchSize = 100;

    public static int thresholdLow = 50;
    public static int thresholdHigh = 100;
    public static boolean tuned = false;

    /**
     * Sets {@code thresholdLow} and {@code thresholdHigh} from the device's model rank
     * as reported by {@link ZmDeviceUtils#getDeviceModelRank()}.
     *
     * <p>Runs only once; afterwards {@code tuned} is set and later calls return at once.</p>
     */
    public static void initDeviceTuning() {
        // The guard makes repeat calls do nothing, so thresholds assigned by hand after the first
        // call are not overwritten.
        if(tuned) { return;}

        DeviceModelRank modelRank = ZmDeviceUtils.getDeviceModelRank();

        if (modelRank == DeviceModelRank.High) {
            thresholdLow = 100;
            thresholdHigh = 200;
        } else if (modelRank == DeviceModelRank.Medium) {
            thresholdLow = 75;
            thresholdHigh = 150;
        } else {
            // Low rank, any other rank and a null result all land here, giving the same 50 and 100
            // as the field defaults.
            thresholdLow = 50; thresholdHigh = 100;
        }

        tuned = true;
    }
}
