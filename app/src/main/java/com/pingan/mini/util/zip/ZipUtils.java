package com.pingan.mini.util.zip;

/**
 * Zip unpacking under the name these callers import; see com.pingan.mini.utils.io.ZipUtil.
 */
public class ZipUtils extends com.pingan.mini.utils.io.ZipUtil {
}
