package com.pingan.anydoor.library.http.utils;

/**
 * Writes downloads to files; see com.pingan.mini.library.http.utils.FileUtils.
 */
public class FileUtils extends com.pingan.mini.library.http.utils.FileUtils {
}
