/*
 * Writes a cache tree description string to a file and deletes such a file. Both methods skip null
 * or empty paths and print exceptions instead of throwing.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class CacheSegmentUtils {

    public void saveCacheTreeInfo(String savedFilePath, String cacheTreeInfo) {
        if (!TextUtils.isEmpty(savedFilePath)) {
            // Try-with-resources closes the writer even when write fails. FileWriter replaces any
            // existing content and uses the platform default charset.
            try (Writer fileWriter = new FileWriter(new File(savedFilePath))) {
                fileWriter.write(cacheTreeInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no file exists at the path.
     */
    public void deleteCacheTreeInfo(String savedFilePath) {
        if (!TextUtils.isEmpty(savedFilePath)) {
            try {
                File file = new File(savedFilePath);
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
