/*
 * Host-side handler for mini-program API calls: it takes a HostApiCommand with JSON parameters and
 * reports through Callback; the activity may be null, as when run from HostProcessCommReceiver.
 */
package com.pingan.mini.pgmini.ipc;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pingan.mini.pgmini.ipc.callback.Callback;

import java.io.Serializable;

public interface PAMinaHostAppOpenApiDelegate extends Serializable {

    /**
     * 宿主处理小程序的API调用，参数使用Json字符串
     *
     * @param activity
     * @param hostApiCommand
     * @param callback
     */
    void mina2HostCallApiWithDataJson(@Nullable Activity activity, @NonNull HostApiCommand hostApiCommand, @NonNull Callback callback);
}
