/*
 * Maps a source URI string to a file name for its cache entry.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

public interface FileNameGenerator {
    String generate(String imageUri);
}
