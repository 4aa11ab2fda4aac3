/*
 * Runs OpenIdGet.OpenIdGet off the main thread with the first execute argument and produces no
 * result.
 */
package com.pingan.mini.pgmini.login.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.mini.pgmini.login.OpenIdGet;

/**
 * 在后台线程中用传入的openid调用OpenIdGet
 */
public class RequestOpenIdHashTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        // A missing argument list or an empty first id skips the call.
        String openID = (params != null && params.length > 0 ) ? params[0] : null;
        if(!TextUtils.isEmpty(openID)){
            OpenIdGet.OpenIdGet(openID);
        }

        return null;
    }
}
