/*
 * Holds two shared string constants: a version label and a charset name.
 */
package com.calbedor.video.net.common;

public final class Constants {
    public final static String VERSION = "7.3.10";
    public final static String UTF_8   = "utf-8";
}
