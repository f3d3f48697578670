// Stands in for the SDK's bundled, renamed WebRTC classes; only the members the library calls.
package sdk.android.api.org.webrtc;

import java.nio.ByteBuffer;

/**
 * An I420 buffer over Java byte buffers. It starts with one reference; the release callback runs
 * when the last one is released.
 */
public class f implements VideoFrame.I420Buffer {
    public final int width;
    public final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    private final Runnable releaseCallback;
    private int refCount = 1;

    private f(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
            ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    /**
     * Wraps the given planes without copying them.
     */
    public static f a(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
            int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        if (dataY == null || dataU == null || dataV == null) {
            throw new IllegalArgumentException("Data buffers cannot be null.");
        }
        return new f(width, height, dataY.slice(), strideY, dataU.slice(), strideU, dataV.slice(),
                strideV, releaseCallback);
    }

    /**
     * Wraps packed I420 data: the Y plane, then the U and V planes of half width and height
     * (rounded up).
     */
    public static VideoFrame.I420Buffer a(byte[] i420, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaSize = chromaWidth * ((height + 1) / 2);
        int sizeY = width * height;
        ByteBuffer all = ByteBuffer.wrap(i420);
        ByteBuffer y = slice(all, 0, sizeY);
        ByteBuffer u = slice(all, sizeY, chromaSize);
        ByteBuffer v = slice(all, sizeY + chromaSize, chromaSize);
        return a(width, height, y, width, u, chromaWidth, v, chromaWidth, null);
    }

    private static ByteBuffer slice(ByteBuffer buffer, int offset, int length) {
        ByteBuffer dup = buffer.duplicate();
        dup.position(offset);
        dup.limit(offset + length);
        return dup.slice();
    }

    @Override
    public ByteBuffer d() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer f() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer a() {
        return dataV.slice();
    }

    @Override
    public int h() {
        return strideY;
    }

    @Override
    public int j() {
        return strideU;
    }

    @Override
    public int e() {
        return strideV;
    }

    public synchronized void release() {
        if (--refCount == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
