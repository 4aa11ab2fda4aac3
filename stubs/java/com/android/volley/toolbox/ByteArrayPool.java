// Stand-in for the volley HTTP library: keeps returned byte buffers, up to a total size, to hand
// them out again instead of allocating new ones.
package com.android.volley.toolbox;

import java.util.ArrayList;
import java.util.List;

public class ByteArrayPool {

    private final List<byte[]> mBuffers = new ArrayList<byte[]>();
    private final int mSizeLimit;
    private int mCurrentSize;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /** The smallest kept buffer of at least len bytes, or a new one. */
    public synchronized byte[] getBuf(int len) {
        int best = -1;
        for (int i = 0; i < mBuffers.size(); i++) {
            byte[] buf = mBuffers.get(i);
            if (buf.length >= len && (best < 0 || buf.length < mBuffers.get(best).length)) {
                best = i;
            }
        }
        if (best < 0) {
            return new byte[len];
        }
        byte[] buf = mBuffers.remove(best);
        mCurrentSize -= buf.length;
        return buf;
    }

    /** Keeps the buffer while it fits; the largest ones go first when the pool is over its size. */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffers.add(buf);
        mCurrentSize += buf.length;
        while (mCurrentSize > mSizeLimit) {
            int largest = 0;
            for (int i = 1; i < mBuffers.size(); i++) {
                if (mBuffers.get(i).length > mBuffers.get(largest).length) {
                    largest = i;
                }
            }
            mCurrentSize -= mBuffers.remove(largest).length;
        }
    }
}
