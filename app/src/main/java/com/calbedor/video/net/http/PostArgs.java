/*
 * Mutable holder for POST inputs: raw bytes, a file, string parameters, MIME type and file name.
 */
package com.calbedor.video.net.http;

import com.calbedor.video.net.utils.StringMap;

import java.io.File;

public final class PostArgs {
    public byte[]    data;
    public File      file;
    public StringMap params;
    public String    mimeType;
    public String    fileName;
}
