/*
 * Wraps one callback of any type in a public, mutable field.
 */
package com.calbedor.imlib.core;

public class IpcCallbackProxy<T> {

    public T callback;

    public IpcCallbackProxy(T callback){
        this.callback = callback;
    }
}
