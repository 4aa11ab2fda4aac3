package com.pingan.mini.common;

import com.pingan.mini.base.TaskExecutor;

/**
 * The SDK's worker threads under the name these callers import; see com.pingan.mini.base.TaskExecutor.
 */
public class ExecutorProvider extends com.pingan.mini.base.TaskExecutor {
}
