package com.pingan.mini.utils.io;

/**
 * Stream helpers under the name these callers import; see com.pingan.mini.core.io.IoUtils.
 */
public class IoUtil extends com.pingan.mini.core.io.IoUtils {
}
