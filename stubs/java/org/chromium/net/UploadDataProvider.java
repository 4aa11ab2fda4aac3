// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): the body a request uploads.
package org.chromium.net;

public class UploadDataProvider {

    private final byte[] mData;

    UploadDataProvider(byte[] data) {
        mData = data;
    }

    public long getLength() {
        return mData.length;
    }

    public byte[] getData() {
        return mData;
    }
}
