/*
 * Holds one video frame passed up from native code: the Y, U, V and alpha plane buffers, the frame
 * size, rotation, format and timestamp, and native handles for the frame and each plane. Reference
 * counting is forwarded to YUVRawDataI420 on nativeHandle. When a release reports a count of zero
 * or less, the handle is zeroed, and every later ref call becomes a no-op. The array getters copy
 * plane contents into new byte arrays.
 */
package us.zoom.internal;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import us.zoom.sdk.ZoomVideoSDKVideoRawData;

public class ZoomVideoSDKVideoRawDataImpl implements ZoomVideoSDKVideoRawData {

    private ByteBuffer yBuffer = null;
    private ByteBuffer uBuffer = null;
    private ByteBuffer vBuffer = null;
    private ByteBuffer alphaBuffer = null;

    private boolean isLimited = true;
    private int streamWidth = 0;
    private int streamHeight = 0;
    private int rotation = 0;
    private int format = 0;
    private long timeStamp = 0;

    /**
     * Reference-counted native frame; 0 means absent or fully released.
     */
    private long nativeHandle = 0;
    private long nativeYHandle = 0;
    private long nativeUHandle = 0;
    private long nativeVHandle = 0;
    private long nativeAlphaHandle = 0;
    public ZoomVideoSDKVideoRawDataImpl(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, ByteBuffer aBuffer,
                                        boolean isLimited, int streamWidth, int streamHeight, int rotation, int format, long timeStamp, long nativeHandle, long nativeYHandle, long nativeUHandle, long nativeVHandle, long nativeAlphaHandle){
        this.yBuffer = yBuffer;
        this.uBuffer = uBuffer;
        this.vBuffer = vBuffer;
        this.alphaBuffer = aBuffer;
        this.isLimited = isLimited;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.rotation = rotation;
        this.format = format;
        this.timeStamp = timeStamp;
        this.nativeHandle = nativeHandle;

        this.nativeYHandle = nativeYHandle;
        this.nativeUHandle = nativeUHandle;
        this.nativeVHandle = nativeVHandle;
        this.nativeAlphaHandle = nativeAlphaHandle;
    }

    /**
     * Rewinds to position 0, copies everything up to the limit, then rewinds again so that other
     * readers also find the buffer at its start. For example, a 1280x720 Y plane with limit 921600
     * yields a 921600-byte array. Casting to Buffer calls position through the base type, which
     * avoids the covariant ByteBuffer override added in Java 9 and runs on older runtimes.
     */
    private byte[] getArrayByBuffer(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }

        ((Buffer) buffer).position(0);
        int size = buffer.remaining();
        byte[] returnBuffer = new byte[size];
        buffer.get(returnBuffer, 0, size);
        ((Buffer) buffer).position(0);
        return returnBuffer;
    }

    /**
     * Returns false once the handle is zeroed, so callers can check before addRef.
     */
    public boolean canAddRef() {
        if(nativeHandle == 0){
            return false;
        }
        return YUVRawDataI420.canAddRef(nativeHandle);

    }
    public void addRef() {
        if(nativeHandle == 0){
            return ;
        }
        YUVRawDataI420.addRef(nativeHandle);
    }

    public void releaseRef() {
        if(nativeHandle == 0){
            return;
        }
        // A remaining count of zero or less zeroes the handle, so further release or addRef calls
        // never reach native code with a freed frame.
        long count = YUVRawDataI420.release(nativeHandle);
        if (count <= 0) {
            nativeHandle = 0x0000;
        }
    }

    public ByteBuffer getyBuffer() {
        return yBuffer;
    }

    public ByteBuffer getuBuffer() {
        return uBuffer;
    }

    public ByteBuffer getvBuffer() {
        return vBuffer;
    }

    public ByteBuffer getAlphaBuffer(){ return alphaBuffer; }

    public boolean isLimited() {
        return isLimited;
    }

    public int getStreamWidth() {
        return streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getFormat() {
        return format;
    }


    /**
     * Returns 0 after the final release.
     */
    public long getNativeHandle() {return nativeHandle;}

    /**
     * @return the nativeYHandle
     */
    public long getNativeYBuffer() {
        return nativeYHandle;
    }

    /**
     * @return the nativeUHandle
     */
    public long getNativeUBuffer() {
        return nativeUHandle;
    }

    /**
     * @return the nativeVHandle
     */
    public long getNativeVBuffer() {
        return nativeVHandle;
    }

    /**
     * Each call allocates a new copy; writing to the returned array does not change the frame's
     * buffer.
     */
    public byte[] getYArray() {
        return getArrayByBuffer(yBuffer);
    }

    public byte[] getUArray() {
        return getArrayByBuffer(uBuffer);
    }

    public byte[] getVArray() {
        return getArrayByBuffer(vBuffer);
    }

}
