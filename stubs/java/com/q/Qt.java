/*
 * Stand-in for an app-usage analytics SDK, which no registry serves: it records nothing, reaches
 * no network and so never calls back.
 */
package com.q;

import android.content.Context;

import com.sijla.callback.QtCallBack;

public class Qt {

    public static void init(Context context, String channel, String uid, QtCallBack callBack) {
    }
}
