/*
 * Mutable holder of POST inputs: StringMap parameters, a File, a byte array, a MIME type and a
 * file name.
 */
package com.calbedor.mainlib.littleVideo.utils.net.http;

import com.calbedor.mainlib.littleVideo.utils.net.utils.StringMap;

import java.io.File;

public final class PostArgs {
    public StringMap params;
    public File file;
    public byte[] data;
    public String mimeType;
    public String fileName;
}
