/*
 * Callback for one work step, receiving its result code, message and typed result; DEFAULT does
 * nothing.
 */
package com.quanora.framework.pahybrid.manager.update.callback;

public interface Action<T> {

    void doAction(int code, String msg, T result);

    Action DEFAULT = new Action() {

        @Override
        public void doAction(int code, String msg, Object result) {
        }
    };

}
