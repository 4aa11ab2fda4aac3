/*
 * A process-wide event hub that lets the React Native side and native code exchange car selection
 * data without referring to each other. It holds six listener lists in request and result pairs
 * for brands, series and specs; each level's request and result carry the ids of the levels above
 * it plus a requestId. Callers register with the add methods, fire with the notify methods and
 * unregister with the rem methods; a notify call runs synchronously on the caller's thread,
 * calling each listener in registration order. The hub stores no data and does not match results
 * to requests; it only forwards requestId unchanged.
 */
package com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview;

import android.text.TextUtils;

import com.calbedor.mainlib.business.view.brandlistview.BrandEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 由于rn这一块是独立存在，有课能存在模块之间无法调用的情况，因此采用此种方式，此文件不要轻易改动
 */
public class AHRNSelectCarCustomDataManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same listener lists.
     */
    private static AHRNSelectCarCustomDataManager sSelectCarCustomDataManager = new AHRNSelectCarCustomDataManager();

    private AHRNSelectCarCustomDataManager() {

    }

    public static AHRNSelectCarCustomDataManager getInstance() {
        return sSelectCarCustomDataManager;
    }

    //======= 品牌数据源被请求的监听 ===========
    private List<OnBrandsDataReqListener> mOnBrandsDataReqListeners = new ArrayList<>();

    /**
     * Fired when a brand list is asked for; requestId is the only data sent.
     */
    public interface OnBrandsDataReqListener {
        void onBrandsDataReq(String requestId);
    }

    /**
     * There is no duplicate or null check: a listener added twice is called twice per notify.
     */
    public void addOnBrandsDataReqListener(OnBrandsDataReqListener onBrandsDataReqListener) {
        mOnBrandsDataReqListeners.add(onBrandsDataReqListener);
    }

    public void remOnBrandsDataReqListener(OnBrandsDataReqListener onBrandsDataReqListener) {
        // Removes only the first matching entry and does nothing if the listener was never added.
        mOnBrandsDataReqListeners.remove(onBrandsDataReqListener);
    }

    public void notifyOnBrandsDataReq(String requestId) {
        // TextUtils.isEmpty is true for both null and empty, so such a request reaches no
        // listener; the same guard opens each notify method below.
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        // The list is iterated directly, so a listener must not add or remove listeners from
        // inside its callback, or the loop throws ConcurrentModificationException.
        for (OnBrandsDataReqListener onBrandsDataReqListener : mOnBrandsDataReqListeners) {
            onBrandsDataReqListener.onBrandsDataReq(requestId);
        }
    }


    //======== 品牌数据源被请求的结果监听 ===========
    private List<OnBrandsDataResListener> mOnBrandsDataResListeners = new ArrayList<>();

    /**
     * Result for a brand request: brandId and customViewEntity are forwarded as given, null
     * included; only requestId is checked.
     */
    public interface OnBrandsDataResListener {
        void onBrandsDataRes(String requestId, String brandId, CustomViewEntity customViewEntity);
    }

    public void addOnBrandsDataResListener(OnBrandsDataResListener onBrandsDataResListener) {
        mOnBrandsDataResListeners.add(onBrandsDataResListener);
    }

    public void remOnBrandsDataResListener(OnBrandsDataResListener onBrandsDataResListener) {
        mOnBrandsDataResListeners.remove(onBrandsDataResListener);
    }

    public void notifyOnBrandsDataRes(String requestId, String brandId, CustomViewEntity customViewEntity) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        for (OnBrandsDataResListener onBrandsDataResListener : mOnBrandsDataResListeners) {
            onBrandsDataResListener.onBrandsDataRes(requestId, brandId, customViewEntity);
        }
    }


    //========= 车系数据源被请求的监听 =================
    private List<OnSeriesDataReqListener> mOnSeriesDataReqListeners = new ArrayList<>();

    /**
     * Series request scoped to one brand, identified by brandId.
     */
    public interface OnSeriesDataReqListener {
        void onSeriesDataReq(String requestId, String brandId);
    }

    public void addOnSeriesDataReqListener(OnSeriesDataReqListener onSeriesDataReqListener) {
        mOnSeriesDataReqListeners.add(onSeriesDataReqListener);
    }

    public void remOnSeriesDataReqListener(OnSeriesDataReqListener onSeriesDataReqListener) {
        mOnSeriesDataReqListeners.remove(onSeriesDataReqListener);
    }

    /**
     * brandId may be null or empty and is still delivered; only requestId gates delivery.
     */
    public void notifyOnSeriesDataReq(String requestId, String brandId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        for (OnSeriesDataReqListener onSeriesDataReqListener : mOnSeriesDataReqListeners) {
            onSeriesDataReqListener.onSeriesDataReq(requestId, brandId);
        }
    }


    //============ 车系数据源被请求的结果监听=================
    private List<OnSeriesDataResListener> mOnSeriesDataResListeners = new ArrayList<>();

    /**
     * A series result names the brand and series it belongs to alongside its entity.
     */
    public interface OnSeriesDataResListener {
        void onSeriesDataRes(String requestId, String brandId, String seriesId, CustomViewEntity customViewEntity);
    }

    public void addOnSeriesDataResListener(OnSeriesDataResListener onSeriesDataResListener) {
        mOnSeriesDataResListeners.add(onSeriesDataResListener);
    }

    public void remOnSeriesDataResListener(OnSeriesDataResListener onSeriesDataResListener) {
        mOnSeriesDataResListeners.remove(onSeriesDataResListener);
    }

    public void notifyOnSeriesDataRes(String requestId, String brandId, String seriesId, CustomViewEntity customViewEntity) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        for (OnSeriesDataResListener onSeriesDataResListener : mOnSeriesDataResListeners) {
            onSeriesDataResListener.onSeriesDataRes(requestId, brandId, seriesId, customViewEntity);
        }
    }


    //============ 车款数据源被请求的监听 ================
    private List<OnSpecsDataReqListener> mOnSpecsDataReqListeners = new ArrayList<>();

    /**
     * Spec request scoped by both the brand and the series above it.
     */
    public interface OnSpecsDataReqListener {
        void onSpecsDataReq(String requestId, String brandId, String seriesId);
    }

    public void addOnSpecsDataReqListener(OnSpecsDataReqListener onSpecsDataReqListener) {
        mOnSpecsDataReqListeners.add(onSpecsDataReqListener);
    }

    public void remOnSpecsDataReqListener(OnSpecsDataReqListener onSpecsDataReqListener) {
        mOnSpecsDataReqListeners.remove(onSpecsDataReqListener);
    }

    public void notifyOnSpecsDataReq(String requestId, String brandId, String seriesId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        for (OnSpecsDataReqListener onSpecsDataReqListener : mOnSpecsDataReqListeners) {
            onSpecsDataReqListener.onSpecsDataReq(requestId, brandId, seriesId);
        }
    }


    //============== 车款数据源被请求的结果监听 ===============
    private List<OnSpecsDataResListener> mOnSpecsDataResListeners = new ArrayList<>();

    /**
     * The deepest level: a result names brand, series and spec together.
     */
    public interface OnSpecsDataResListener {
        void onSpecsDataRes(String requestId, String brandId, String seriesId, String specId, CustomViewEntity customViewEntity);
    }

    public void addOnSpecsDataResListener(OnSpecsDataResListener onSpecsDataResListener) {
        mOnSpecsDataResListeners.add(onSpecsDataResListener);
    }

    public void remOnSpecsDataResListener(OnSpecsDataResListener onSpecsDataResListener) {
        mOnSpecsDataResListeners.remove(onSpecsDataResListener);
    }

    public void notifyOnSpecsDataRes(String requestId, String brandId, String seriesId, String specId, CustomViewEntity customViewEntity) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        for (OnSpecsDataResListener onSpecsDataResListener : mOnSpecsDataResListeners) {
            onSpecsDataResListener.onSpecsDataRes(requestId, brandId, seriesId, specId, customViewEntity);
        }
    }


    /**
     * Extends BrandEntity with four custom view settings; the strings start empty and the height
     * 0, so the getters return non-null strings until a setter is given null.
     */
    public static class CustomViewEntity extends BrandEntity {

        private String mCustomViewModuleName = "";
        private String mCustomViewComponentName = "";
        private int mCustomViewHeight = 0;
        private String mCustomViewTitle = "";

        public String getCustomViewModuleName() {
            return mCustomViewModuleName;
        }

        public void setCustomViewModuleName(String customViewModuleName) {
            mCustomViewModuleName = customViewModuleName;
        }

        public String getCustomViewComponentName() {
            return mCustomViewComponentName;
        }

        public void setCustomViewComponentName(String customViewComponentName) {
            mCustomViewComponentName = customViewComponentName;
        }

        public int getCustomViewHeight() {
            return mCustomViewHeight;
        }

        public void setCustomViewHeight(int customViewHeight) {
            mCustomViewHeight = customViewHeight;
        }

        public String getCustomViewTitle() {
            return mCustomViewTitle;
        }

        public void setCustomViewTitle(String customViewTitle) {
            mCustomViewTitle = customViewTitle;
        }
    }
}
