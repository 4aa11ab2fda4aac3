/*
 * Callback that receives a loaded result of type T, or a failure with no detail.
 */
package com.pingan.mini.sdk.common.glide.interfaces;

public interface IPicCallBack<T> {
    void onPicLoadSuccess(T result);

    void onPicLoadFail();
}
