/*
 * Stand-in for the casting SDK's bind callback.
 */
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
