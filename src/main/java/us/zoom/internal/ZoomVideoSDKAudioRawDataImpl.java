/*
 * Wraps one audio frame delivered from native code: the sample bytes with their length, sample
 * rate and channel count, plus a reference-counted native handle. The timestamp is read once at
 * construction, and the ref-count calls become no-ops once the handle is zero.
 */
package us.zoom.internal;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import us.zoom.sdk.ZoomVideoSDKAudioRawData;

public class ZoomVideoSDKAudioRawDataImpl implements ZoomVideoSDKAudioRawData{

    ByteBuffer buffer;
    int bufferLen;
    int sampleRate;
    int channelNum;
    private long timeStamp = 0;
    private long nativeHandle = 0;
    public ZoomVideoSDKAudioRawDataImpl(ByteBuffer buff, int len, int rate, int channels, long pointer){
        buffer = buff;
        bufferLen = len;
        sampleRate = rate;
        channelNum = channels;
        nativeHandle = pointer;
        // Read once here, while the handle is live, so getTimeStamp still answers after the handle
        // has been released.
        timeStamp = AudioRawData.getTimeStamp(nativeHandle);
    }

    @Override
    public boolean canAddRef() {
        if(nativeHandle == 0) return false;
        return AudioRawData.canAddRef(nativeHandle);
    }

    @Override
    public void addRef() {
        if(nativeHandle == 0) return;
        AudioRawData.addRef(nativeHandle);
    }

    @Override
    public void releaseRef() {
        if(nativeHandle == 0) return;
        // When the native release returns 0 or less, the handle is zeroed so later addRef and
        // releaseRef do nothing and canAddRef returns false.
        long  ret = AudioRawData.release(nativeHandle);
        if(ret <= 0){
            nativeHandle = 0;
        }
    }

    @Override
    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public int getBufferLen() {
        return bufferLen;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannelNum() {
        return channelNum;
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Copies from position 0 to the buffer's limit, then rewinds to 0 so repeated calls return the
     * same bytes; the array length comes from the limit, not from bufferLen.
     */
    @Override
    public byte[] getArray() {
        if(buffer == null){
            return null;
        }
        ((Buffer) buffer).position(0);
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result, 0, result.length);
        ((Buffer) buffer).position(0);
        return result;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }
}
