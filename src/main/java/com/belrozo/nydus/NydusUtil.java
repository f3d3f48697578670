package com.belrozo.nydus;

import android.graphics.ImageFormat;

/**
 * Maps Android image formats to the engine's video types and sizes frame buffers. Video type 1 is
 * planar YUV 4:2:0 (camera2's YUV_420_888, delivered as I420), 12 is NV21 (camera1's default);
 * 0 stands for a format the engine has no type for.
 */
public class NydusUtil {
    private static final int VIDEO_TYPE_UNKNOWN = 0;
    private static final int VIDEO_TYPE_I420 = 1;
    private static final int VIDEO_TYPE_NV21 = 12;

    public static int imageFormat2NydusVideoType(int imageFormat) {
        if (imageFormat == ImageFormat.YUV_420_888) {
            return VIDEO_TYPE_I420;
        } else if (imageFormat == ImageFormat.NV21) {
            return VIDEO_TYPE_NV21;
        }
        return VIDEO_TYPE_UNKNOWN;
    }

    public static int nydusVideoType2ImageFormat(int videoType) {
        if (videoType == VIDEO_TYPE_I420) {
            return ImageFormat.YUV_420_888;
        } else if (videoType == VIDEO_TYPE_NV21) {
            return ImageFormat.NV21;
        }
        return ImageFormat.UNKNOWN;
    }

    /**
     * Bytes of one frame as a camera fills it. YV12 rows are 16-byte aligned (Y stride
     * ceil(w/16)*16, chroma stride ceil(Y stride/2/16)*16); other formats are tightly packed.
     * Negative for a format without a known bit depth.
     */
    public static int getFrameBufferSize(int width, int height, int imageFormat) {
        if (imageFormat == ImageFormat.YV12) {
            int yStride = (width + 15) / 16 * 16;
            int uvStride = (yStride / 2 + 15) / 16 * 16;
            return yStride * height + uvStride * height / 2 * 2;
        }
        return width * height * ImageFormat.getBitsPerPixel(imageFormat) / 8;
    }
}
