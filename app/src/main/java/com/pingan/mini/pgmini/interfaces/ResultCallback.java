package com.pingan.mini.pgmini.interfaces;

/**
 * Answer of a login request: whether it succeeded, and its content or message.
 */
public interface ResultCallback {
    void result(boolean isSuccess, String content);
}
