/*
 * Keeps one shared Context for the networking package in a lazily created singleton. Call regist
 * before getContext, because getContext returns null until then.
 */
package com.calbedor.net;

import android.content.Context;

public class NetConfigs {

    private Context mContext;
    public static NetConfigs instance;


    private NetConfigs() {
    }

    public static NetConfigs getInstance() {
        // Locking on the class means concurrent first callers create only one instance.
        synchronized (NetConfigs.class) {
            if (instance == null)
                instance = new NetConfigs();
        }
        return instance;
    }

    /**
     * 传入Context
     *
     * @param context
     */
    public void regist(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

}
