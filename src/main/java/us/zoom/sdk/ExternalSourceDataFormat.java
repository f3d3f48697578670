/*
 * Lists two I420 formats; getAllFormats returns a new array holding both in declaration order.
 */
package us.zoom.sdk;

public enum ExternalSourceDataFormat {
    ExternalSourceDataFormat_I420_Limited,
    ExternalSourceDataFormat_I420_Full;

    private ExternalSourceDataFormat() {
    }

    public static ExternalSourceDataFormat[] getAllFormats() {
        ExternalSourceDataFormat[] all = new ExternalSourceDataFormat[2];
        all[0] = ExternalSourceDataFormat_I420_Limited;
        all[1] = ExternalSourceDataFormat_I420_Full;
        return all;
    }
}
