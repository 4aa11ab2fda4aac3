package com.calbedor.mediaplayer.videocache.file;

/**
 * Generates name of file to be cached.
 *
 */
public interface FileNameGenerator {
    /**
     * @param url Url to be cached.
     */
    String generate(String url);
}
