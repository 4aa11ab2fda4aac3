/*
 * Singleton slot for the host's location provider. A caller fetches the registered
 * RequestLocationListener and passes it an UpdateLocationListener, which the provider calls back
 * with a LocationInfo. clear drops the registration.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.sdk.module.location.LocationInfo;

/**
 * 定位信息获取管理类
 */
public class PAAnydoorLocationManager {

    private PAAnydoorLocationManager() {
    }


    private static final String TAG = "PAAnydoorLocationManager";

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * runs once, so only one instance is ever created.
     */
    private static class SingletonHolder {
        private static final PAAnydoorLocationManager INSTANCE = new PAAnydoorLocationManager();
    }

    public static PAAnydoorLocationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RequestLocationListener mRequestLocationListener;

    public void setRequestLocationListener(RequestLocationListener requestLocationListener) {
        this.mRequestLocationListener = requestLocationListener;
    }

    public RequestLocationListener getRequestLocationListener() {
        return mRequestLocationListener;
    }

    public interface UpdateLocationListener {
        /**
         * @param locationInfo 定位信息
         */
        void updateLocation(LocationInfo locationInfo);
    }
    
    public interface RequestLocationListener {
        void requestLocation(UpdateLocationListener updateLocationListener);
    }

    public void clear() {
        // After this, getRequestLocationListener returns null until a new listener is set.
        mRequestLocationListener = null;

    }
}
