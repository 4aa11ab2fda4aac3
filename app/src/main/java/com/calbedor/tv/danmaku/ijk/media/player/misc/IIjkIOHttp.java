/*
 * Declares a byte-stream contract with open, read into a buffer, seek by offset and whence, and
 * close.
 */
package com.calbedor.tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IIjkIOHttp {
    int open() throws IOException;

    int read(byte[] buffer,int length) throws IOException;

    int close() throws IOException;

    long seek(long offset,int whence) throws IOException;
}
