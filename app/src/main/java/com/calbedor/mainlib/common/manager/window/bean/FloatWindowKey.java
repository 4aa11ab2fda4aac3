/*
 * Declares a single enum constant, KEY_ASSISTANT_1, with no fields or behaviour.
 */
package com.calbedor.mainlib.common.manager.window.bean;

public enum FloatWindowKey {
    KEY_ASSISTANT_1
}
