/*
 * Byte source with length, open-at-offset, buffered read and close, each able to throw
 * ProxyCacheException.
 */
package com.calbedor.mediaplayer.videocache;

public interface Source {
    int length() throws ProxyCacheException;

    void open(int offset) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;
}
