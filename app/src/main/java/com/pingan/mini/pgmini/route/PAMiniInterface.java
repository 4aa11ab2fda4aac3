/*
 * Declares two static entry points, each taking a mini program code, a context and a login result
 * callback.
 */
package com.pingan.mini.pgmini.route;

import android.content.Context;

import com.pingan.mini.login.LoginResultCallback;

/**
 * 打开小程序接口类
 */
public class PAMiniInterface {

    public static void openMini(String miniCode, Context activity, LoginResultCallback callback){
    }

    public static void openMinaById(String miniCode, Context activity, LoginResultCallback callback){

    }
}
