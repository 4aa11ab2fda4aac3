/*
 * Maps one URL string to another through a single convert call.
 */
package com.calbedor.video.net.http;

public interface UrlConverter {
    public String convert(String url);
}
