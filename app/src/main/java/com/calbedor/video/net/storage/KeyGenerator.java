/*
 * Derives a string key from a given key and a file.
 */
package com.calbedor.video.net.storage;

import java.io.File;

public interface KeyGenerator {
    public String gen(String key, File file);
}
