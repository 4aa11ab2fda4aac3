package com.pingan.anydoor.library.http;

/**
 * A request's answer under the name these callers import; see
 * com.pingan.mini.library.http.INetCallback.
 */
public interface INetCallback<T> extends com.pingan.mini.library.http.INetCallback<T> {
}
