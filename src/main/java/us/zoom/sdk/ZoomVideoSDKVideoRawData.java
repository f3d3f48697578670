package us.zoom.sdk;

import java.nio.ByteBuffer;

/**
 * The video raw data.
 */
public interface ZoomVideoSDKVideoRawData {
    /**
     * The I420 video format type.
     */
    public static final int FORMAT_TYPE_I420 = 0;

    /**
     * Check if the data handle can be referenced.
     * @return whether can set reference.
     */
    boolean canAddRef();

    /**
     * Add reference to the data. Then you can use the data even it not in the callback function.
     */
    void addRef();

    /**
     * Release the reference to the data.
     */
    void releaseRef();

    /**
     * Get the buffer of the Y data of each pixel. 
     * Y is short for Luminance/Luma
     * @return the buffer used to save the Y.
     */
    ByteBuffer getyBuffer();

    /**
     * Get the buffer of the Cb data of each pixel
     * Cb refers to the blue-difference chroma component.
     * @return the buffer used to save the Cb.
     */
    ByteBuffer getuBuffer();

    /**
     * Get the buffer of the Cr data of each pixel.
     * Cr refers to red-difference chroma component.
     * @return the buffer used to save the Cr.
     */
    ByteBuffer getvBuffer();

    /**
     * Get the buffer of the alpha channel of each pixel.
     * @return the buffer used to save the alpha channel.
     */
    ByteBuffer getAlphaBuffer();

    /**
     * Check if the data is limited
     * @return whether limited
     */
    boolean isLimited();

    /**
     * Get the width of the frame buffer.
     * @return the width of the frame buffer.
     */
    int getStreamWidth();

    /**
     * Get the height of the frame buffer.
     * @return the height of the frame buffer.
     */
    int getStreamHeight();

    /**
     * Get the rotation information of the frame buffer.
     * @return the rotation of the frame buffer.
     */
    int getRotation();
    /**
     * The only format constant this interface defines is FORMAT_TYPE_I420 (0), so compare the
     * result against it.
     */
    int getFormat();

    /**
     * Get the time stamp information of the frame buffer.
     * @return time stamp.
     */
    long getTimeStamp();
    /**
     * These return raw values as long or byte arrays instead of ByteBuffer views. Use them only
     * while the frame is valid: inside the callback, or after addRef and before releaseRef. Each
     * Y, U and V accessor matches the getyBuffer, getuBuffer or getvBuffer of the same plane.
     */
    long getNativeHandle();
    long getNativeYBuffer();
    long getNativeUBuffer();
    long getNativeVBuffer();
    byte[] getYArray();
    byte[] getUArray();
    byte[] getVArray();

}
