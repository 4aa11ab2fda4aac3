package com.pingan.anydoor.route;

/**
 * Answer of a module to an event: whether it succeeded, and its result or message.
 */
public interface IModuleCallback {
    void callback(boolean success, String result);
}
