/*
 * Wraps one MinaApiServiceImpl per instance: build it with an Activity, rebind it with
 * bindContext, send data and a callback through host2MinaCallApi, and call destroy when done.
 */
package com.pingan.mini;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.pingan.mini.core.MinaApiServiceImpl;
import com.pingan.mini.pgmini.interfaces.IOpenApiCallback;

public class Host2MinaApiService {
    private MinaApiServiceImpl mServiceImp ;
    public Host2MinaApiService(Activity activity) {
        mServiceImp = new MinaApiServiceImpl(activity);
    }

    public void bindContext(@NonNull Activity context) {
        mServiceImp.attach(context);
    }
    public void host2MinaCallApi(String data, IOpenApiCallback callback) {
        mServiceImp.callApi(data, callback);
    }

    public void destroy(){
        mServiceImp.release();
    }
}
