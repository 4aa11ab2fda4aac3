package com.pingan.mini.utils;

/**
 * The SDK's toasts under the name these callers import; see com.pingan.mini.util.ToastUtils.
 */
public class ToastUtil extends com.pingan.mini.util.ToastUtils {
}
