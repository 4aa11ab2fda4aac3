/*
 * Settings request: chain onComeback to register a callback, then call start.
 */
package com.calbedor.business.permission;

/**
 * setting.
 */
public interface Setting {

    Setting onComeback(Action action);

    void start();

    interface Action {
        void onAction();
    }
}
