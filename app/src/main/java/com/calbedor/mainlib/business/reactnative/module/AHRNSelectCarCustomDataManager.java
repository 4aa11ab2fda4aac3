/*
 * A process-wide hub that links native code and a React Native view through paired request and
 * response callbacks. Native code calls a notify…Req method to ask for brands, series or specs
 * data; the view manager, registered as a request listener, forwards that request to JavaScript.
 * The JavaScript answer comes back through a notify…Res method and is passed on to every
 * registered response listener. Each pair carries a flag string, which the caller uses to match an
 * answer to its request.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AHRNSelectCarCustomDataManager {

    /**
     * Request and response interfaces come in pairs at three levels. Each level adds one id,
     * brandId and then seriesId, and each response adds the data string.
     */
    public interface OnBrandsDataReqListener {
        void onBrandsDataReq(final String flag);
    }

    public interface OnBrandsDataResListener {
        void onBrandsDataRes(final String flag, final String data);
    }

    public interface OnSeriesDataReqListener {
        void onSeriesDataReq(final String flag, final String brandId);
    }

    public interface OnSeriesDataResListener {
        void onSeriesDataRes(final String flag, final String brandId, final String data);
    }

    public interface OnSpecsDataReqListener {
        void onSpecsDataReq(final String flag, final String brandId, final String seriesId);
    }

    public interface OnSpecsDataResListener {
        void onSpecsDataRes(final String flag, final String brandId, final String seriesId, final String data);
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static AHRNSelectCarCustomDataManager sSelectCarCustomDataManager = new AHRNSelectCarCustomDataManager();

    /**
     * Plain ArrayLists. The same listener added twice is called twice, and remove drops only its
     * first occurrence.
     */
    private List<OnBrandsDataReqListener> mOnBrandsDataReqListeners = new ArrayList<OnBrandsDataReqListener>();
    private List<OnBrandsDataResListener> mOnBrandsDataResListeners = new ArrayList<OnBrandsDataResListener>();

    private List<OnSeriesDataReqListener> mOnSeriesDataReqListeners = new ArrayList<OnSeriesDataReqListener>();
    private List<OnSeriesDataResListener> mOnSeriesDataResListeners = new ArrayList<OnSeriesDataResListener>();

    private List<OnSpecsDataReqListener> mOnSpecsDataReqListeners = new ArrayList<OnSpecsDataReqListener>();
    private List<OnSpecsDataResListener> mOnSpecsDataResListeners = new ArrayList<OnSpecsDataResListener>();

    private AHRNSelectCarCustomDataManager() {

    }

    public static AHRNSelectCarCustomDataManager getInstance() {
        return sSelectCarCustomDataManager;
    }

    public void addOnBrandsDataReqListener(OnBrandsDataReqListener listener) {
        mOnBrandsDataReqListeners.add(listener);
    }

    public void remOnBrandsDataReqListener(OnBrandsDataReqListener listener) {
        mOnBrandsDataReqListeners.remove(listener);
    }

    public void notifyOnBrandsDataReq(final String flag) {
        // An empty or null flag reaches no listener. The other arguments are not checked and may
        // pass through as null.
        if (!TextUtils.isEmpty(flag)) {
            // The for-each iterator throws ConcurrentModificationException if a listener adds or
            // removes a listener of this same list from inside its callback.
            for (OnBrandsDataReqListener listener : mOnBrandsDataReqListeners) {
                listener.onBrandsDataReq(flag);
            }
        }
    }

    public void addOnBrandsDataResListener(OnBrandsDataResListener listener) {
        mOnBrandsDataResListeners.add(listener);
    }

    public void remOnBrandsDataResListener(OnBrandsDataResListener listener) {
        mOnBrandsDataResListeners.remove(listener);
    }

    /**
     * Result is the raw data string from the responder and reaches every response listener
     * unchanged, including null.
     */
    public void notifyOnBrandsDataRes(final String flag, final String result) {
        if (!TextUtils.isEmpty(flag)) {
            for (OnBrandsDataResListener listener : mOnBrandsDataResListeners) {
                listener.onBrandsDataRes(flag, result);
            }
        }
    }

    public void addOnSeriesDataReqListener(OnSeriesDataReqListener listener) {
        mOnSeriesDataReqListeners.add(listener);
    }

    public void remOnSeriesDataReqListener(OnSeriesDataReqListener listener) {
        mOnSeriesDataReqListeners.remove(listener);
    }

    /**
     * brandId tells the series request which brand's series to supply.
     */
    public void notifyOnSeriesDataReq(final String flag, final String brandId) {
        if (!TextUtils.isEmpty(flag)) {
            for (OnSeriesDataReqListener listener : mOnSeriesDataReqListeners) {
                listener.onSeriesDataReq(flag, brandId);
            }
        }
    }

    public void addOnSeriesDataResListener(OnSeriesDataResListener listener) {
        mOnSeriesDataResListeners.add(listener);
    }

    public void remOnSeriesDataResListener(OnSeriesDataResListener listener) {
        mOnSeriesDataResListeners.remove(listener);
    }

    public void notifyOnSeriesDataRes(final String flag, final String brandId, final String result) {
        if (!TextUtils.isEmpty(flag)) {
            for (OnSeriesDataResListener listener : mOnSeriesDataResListeners) {
                listener.onSeriesDataRes(flag, brandId, result);
            }
        }
    }

    public void addOnSpecsDataReqListener(OnSpecsDataReqListener listener) {
        mOnSpecsDataReqListeners.add(listener);
    }

    public void remOnSpecsDataReqListener(OnSpecsDataReqListener listener) {
        mOnSpecsDataReqListeners.remove(listener);
    }

    /**
     * The specs request is keyed by both brandId and seriesId.
     */
    public void notifyOnSpecsDataReq(final String flag, final String brandId, final String seriesId) {
        if (!TextUtils.isEmpty(flag)) {
            for (OnSpecsDataReqListener listener : mOnSpecsDataReqListeners) {
                listener.onSpecsDataReq(flag, brandId, seriesId);
            }
        }
    }

    public void addOnSpecsDataResListener(OnSpecsDataResListener listener) {
        mOnSpecsDataResListeners.add(listener);
    }

    public void remOnSpecsDataResListener(OnSpecsDataResListener listener) {
        mOnSpecsDataResListeners.remove(listener);
    }

    /**
     * Listeners are called in the order they were added, on whatever thread calls this method.
     */
    public void notifyOnSpecsDataRes(final String flag, final String brandId, final String seriesId, final String result) {
        if (!TextUtils.isEmpty(flag)) {
            for (OnSpecsDataResListener listener : mOnSpecsDataResListeners) {
                listener.onSpecsDataRes(flag, brandId, seriesId, result);
            }
        }
    }
}
