/*
 * Holds one video capability as width, height, frame value and data mode, and mirrors setter
 * changes to a native object when a handle is present. The public fields can be written directly,
 * but only the setters forward changes to native code, and frame has no setter.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoSourceDataMode;

public class VideoCapabilityItem {
    public VideoCapabilityItem(int nWidth, int nHeight, int nFrame, int nMode, long pointer) {
        width = nWidth;
        height = nHeight;
        frame = nFrame;
        data_mode = nMode;
        nativeHandle = pointer;
    }

    public int width;

    public int height;

    public int frame;

    public int data_mode;

    public long nativeHandle;

    private native void setWidthImpl(int width, long nativeHandle);
    private native void setHeightImpl(int height, long nativeHandle);
    private native void setModeImpl(int mode, long nativeHandle);

    /**
     * Maps data_mode 1 to Horizontal and 2 to Vertical; any other value, such as 0 or 5, gives
     * None.
     */
    public ZoomVideoSDKVideoSourceDataMode getConvertMode() {
        ZoomVideoSDKVideoSourceDataMode zoomVideoSDKVideoSourceDataMode = ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_None;
        if (data_mode == 1) {
            zoomVideoSDKVideoSourceDataMode = ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_Horizontal;
        } else if (data_mode == 2) {
            zoomVideoSDKVideoSourceDataMode = ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_Vertical;
        } else {
            zoomVideoSDKVideoSourceDataMode =  ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_None;
        }
        return zoomVideoSDKVideoSourceDataMode;
    }

    /**
     * Updates the Java field first; with a zero handle the change stays on the Java side.
     * setHeight and setDataMode follow the same pattern.
     */
    public void setWidth(int iWidth) {
        width = iWidth;
        if (nativeHandle != 0L) {
            setWidthImpl(iWidth, nativeHandle);
        }
    }

    public void setHeight(int iHeight) {
        height = iHeight;
        if (nativeHandle != 0L) {
            setHeightImpl(iHeight, nativeHandle);
        }
    }

    public void setDataMode(int iMode) {
        data_mode = iMode;
        if (nativeHandle != 0L) {
            setModeImpl(iMode, nativeHandle);
        }
    }
}
