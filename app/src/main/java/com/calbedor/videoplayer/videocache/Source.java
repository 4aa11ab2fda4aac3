/*
 * Byte source with an int length that is opened at an offset and read into byte buffers; all four
 * methods may throw ProxyCacheException.
 */
package com.calbedor.videoplayer.videocache;

public interface Source {
    int length() throws ProxyCacheException;

    void open(int offset) throws ProxyCacheException;
    void close() throws ProxyCacheException;
    int read(byte[] buffer) throws ProxyCacheException;
}
