package com.pingan.mini.utils;

/**
 * The SDK's worker threads under the name these callers import; see com.pingan.mini.base.TaskExecutor.
 */
public class ThreadPoolUtils extends com.pingan.mini.base.TaskExecutor {
}
