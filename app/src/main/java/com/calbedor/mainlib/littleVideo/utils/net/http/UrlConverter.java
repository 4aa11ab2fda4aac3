/*
 * Single-method hook that maps one URL string to another.
 */
package com.calbedor.mainlib.littleVideo.utils.net.http;

public interface UrlConverter {
    public String convert(String url);
}
