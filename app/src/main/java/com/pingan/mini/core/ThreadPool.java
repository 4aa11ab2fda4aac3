package com.pingan.mini.core;

import com.pingan.mini.base.TaskExecutor;

/**
 * The SDK's worker threads under the name these callers import; see com.pingan.mini.base.TaskExecutor.
 */
public class ThreadPool extends com.pingan.mini.base.TaskExecutor {
}
