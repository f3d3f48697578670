package us.zoom.sdk;

import java.nio.ByteBuffer;

/**
 * Call addRef only after canAddRef returns true, and pair each addRef with one releaseRef.
 * getBuffer and getArray both expose the PCM data, and getBufferLen gives its length.
 */
public interface ZoomVideoSDKAudioRawData {
    /**
     * If the buffer can be referenced, can be referenced only when it returns true.
     * @return whether the buffer can be referenced.
     */
    boolean canAddRef();

    /**
     * Increase the reference count.
     */
    void addRef();

    /**
     * Reduce the reference count
     */
    void releaseRef();

    /**
     * Returns the PCM raw data.
     * @return PCM raw data
     */
    ByteBuffer getBuffer();

    /**
     * Get the PCM raw data length.
     * @return PCM raw data length.
     */
    int getBufferLen();

    /**
     * Gets audio sample rate.
     * @return sample rate
     */
    int getSampleRate();

    /**
     * Gets channel number.
     * @return channel number
     */
    int getChannelNum();

    /**
     * Get the timestamp info.
     * @return timestamp
     */
    long getTimeStamp();

    /**
     * Get the native address of the object.
     * @return the native address.
     */
    long getNativeHandle();

    /**
     * Returns the PCM raw data buffer.
     * @return PCM raw data
     */
    byte[] getArray();
}
