// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): makes upload bodies.
package org.chromium.net;

public final class UploadDataProviders {

    public static UploadDataProvider create(byte[] data) {
        return new UploadDataProvider(data.clone());
    }
}
