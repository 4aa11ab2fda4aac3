// Stand-in for the volley HTTP library: a byte output stream whose buffers come from, and go back
// to, a ByteArrayPool.
package com.android.volley.toolbox;

import java.io.ByteArrayOutputStream;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;

    private final ByteArrayPool mPool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    private void ensureCapacity(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        byte[] bigger = mPool.getBuf(Math.max(count + extra, buf.length * 2));
        System.arraycopy(buf, 0, bigger, 0, count);
        mPool.returnBuf(buf);
        buf = bigger;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public void close() {
        mPool.returnBuf(buf);
        buf = new byte[0];
        count = 0;
    }
}
