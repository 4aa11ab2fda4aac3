package com.pingan.mini.utils;

/**
 * Process helpers under the name these callers import; see com.pingan.mini.util.ProcessUtils.
 */
public class ProcessUtils extends com.pingan.mini.util.ProcessUtils {
}
