/*
 * Reads track format values by key, as strings or integers, with shared key names for MIME type,
 * width and height.
 */
package com.calbedor.tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
    public final static String KEY_MIME = "mime";
    public final static String KEY_WIDTH = "width";
    public final static String KEY_HEIGHT = "height";

    public String getString(String name);

    public int getInteger(String name);
}
