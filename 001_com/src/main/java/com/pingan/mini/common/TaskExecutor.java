package com.pingan.mini.common;

/**
 * The SDK's worker threads under the name these callers import; see com.pingan.mini.base.TaskExecutor.
 */
public class TaskExecutor extends com.pingan.mini.base.TaskExecutor {
}
