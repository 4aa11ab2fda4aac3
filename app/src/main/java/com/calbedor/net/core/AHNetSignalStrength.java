/*
 * Abstract access point for a signal percentage and the learned mobile and Wi-Fi bounds, backed by
 * AHNetSignalStrengthImpl.
 */
package com.calbedor.net.core;

import android.content.Context;

public abstract class AHNetSignalStrength {
    private static volatile AHNetSignalStrength instance;
    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static AHNetSignalStrength getInstance(){
        if (instance == null){
            synchronized (AHNetSignalStrength.class){
                if (instance == null){
                    instance = new AHNetSignalStrengthImpl();
                }
            }
        }
        return instance;
    }

    public abstract void init(Context context);
    public abstract int getSignalStrength();
    public abstract int getMobileStrengthMax();
    public abstract int getMobileStrengthMin();
    public abstract int getWifiStrengthMax();
    public abstract int getWifiStrengthMin();

}
