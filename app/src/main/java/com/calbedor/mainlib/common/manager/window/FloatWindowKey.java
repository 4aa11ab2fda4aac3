/*
 * Enum with a single constant, KEY_ASSISTANT_1.
 */
package com.calbedor.mainlib.common.manager.window;

public enum FloatWindowKey {
    KEY_ASSISTANT_1
}
