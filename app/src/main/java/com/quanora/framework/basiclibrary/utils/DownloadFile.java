package com.quanora.framework.basiclibrary.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying for downloads and unpacking.
 */
public class DownloadFile {

    /**
     * Copies the input to its end into the output through the buffer, size bytes at a time.
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int size) throws IOException {
        int len;
        while ((len = in.read(buffer, 0, size)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
