package com.pingan.mini.utils.log;

/**
 * The SDK's log under the name these callers import; see com.pingan.mini.base.log.Logger.
 */
public class Logger extends com.pingan.mini.base.log.Logger {
}
