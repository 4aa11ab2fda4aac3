/*
 * Drives the launch splash advert. The constructor creates the holder and starts the startup
 * monitor, setAdvertView attaches the view and notch handling, and getStartUpAdInfo starts a
 * countdown, requests one splash advert and triggers advert preloading. A response is either bound
 * at once or, when the holder will load cached resources, kept in mAdvertItemBean and bound when
 * the countdown reports type 1. setAdvertView must run before getStartUpAdInfo, because both
 * callbacks use mAdvertView. onPause forwards to the holder and also closes the page-view opened
 * by pvAdvertShow.
 */
package com.miravex.autohome.advert;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.advertlib.common.sdk.model.AdvertCommonModel;
import com.calbedor.advertsdk.business.view.splash.AdvertSplashInnerHolder;
import com.calbedor.advertsdk.business.view.splash.IAdvertSplash;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.download.AdvertProloadManager;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.AppNotchHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.LogoMockHelper;
import com.miravex.autohome.util.LogUtil;
import com.miravex.autohome.util.StartupModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class AdvertSplashModule {
    private static final int SPLASH_DISPLAY_TIME_TOTAL = 2000;//超时2s，先进主界面
    /**
     * These comma-separated area id lists are joined in getStartUpAdInfo in the order top, banner,
     * info to form one areaid value for launcher starts.
     */
    public static final String first_page_only_banner_areaIds_9135 = "1342_V1,1343_V1,2073_V1,2074_V1,3669_V1";
    public static final String first_page_only_info_areaIds_9135 = "3740_V1,3741_V1,3742_V1,3743_V1,3744_V1";
    public static final String first_page_only_top_areaIds_9135 = "2602_V2,6269,7350,7351,7352";
    private AdvertSplashHolder mSplashHolder;
    /**
     * Set just after the request is sent and used only to log elapsed milliseconds in the
     * callbacks.
     */
    private long mAdvertReqTime; // 广告接口请求开始时间
    private AdvertCommonModel mAdvertRequest;//具体开屏请求
    /**
     * Set from the first returned item (true when its viewstyle is 51). It keeps its previous
     * value when a response has no item.
     */
    private boolean mLoadSuperAdvert;//加载闪别广告
    private String seriesid;//打点使用
    private boolean mWillLoadCache;// 加载缓存资源（视频、h5、多视图）
    /**
     * Assigned only when the holder will load cached resources. For adverts bound immediately it
     * stays null.
     */
    private AdvertItemBean mAdvertItemBean;
    private String APP_OPEN_AD_PV_ACTIVITY_ID = "app_open_ad";
    /**
     * Makes pvEnd report at most once for each pvAdvertShow.
     */
    private boolean isAdvertShowStart = false;
    private static final int ADVERT_PRELOAD_TIME = 10000; // 广告预加载超时时机

    public AdvertSplashModule(Activity activity, WeakReference<IAdvertSplash> iAdvertSplashWeakReference) {
        mSplashHolder = new AdvertSplashHolder(activity, iAdvertSplashWeakReference);
        StartupModule.StartUpMonitor.startMonitor();

    }

    private AdvertView mAdvertView;

    public void setAdvertView(AdvertView advertView) {
        mAdvertView = advertView;
        // The video view is created before the holder is handed to the advert view on the next
        // line.
        mSplashHolder.initVideoView();
        mAdvertView.setViewHolderWithInit(this.mSplashHolder);
        mAdvertView.setVisibleStatisticsTag("开屏");
        //支持全面屏 适配
        mAdvertView.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) mSplashHolder.getContext();
                if (AppNotchHelper.hasNotch(activity)) {
                    mSplashHolder.supportNotch(AppNotchHelper.getSafeInsetTop(activity));
                }
            }
        });
    }

    public boolean isLoadSuperAdvert() {
        return mLoadSuperAdvert;
    }

    /**
     * 说明：开屏信息
     */
    public void getStartUpAdInfo(Intent intent) {

        // With the 2000 ms total this starts an 1800 ms loading timer ticking every 1000 ms.
        mSplashHolder.startLoadingTimer(SPLASH_DISPLAY_TIME_TOTAL - 200, 1000, new AdvertSplashInnerHolder.AdvertCountDownListener() {
            @Override
            public void onBeforeCountDownFinish(int countDownType) {
                LogUtil.i("super-advert", "onBeforeCountDownFinish " + (System.currentTimeMillis() - mAdvertReqTime));
                // On countdown type 1, an advert deferred for cache loading is bound now. If the
                // holder is still not showing an advert at that point, the advert view is hidden.
                if (countDownType == 1) {
                    if (mAdvertItemBean != null)
                        mAdvertView.bindData(mAdvertItemBean, 0);
                }
                if (countDownType == 1 && !mSplashHolder.mIsShowingAdvert) {
                    mAdvertView.setVisibility(View.GONE);
                    LogUtil.i("super-advert", "临时解决超时显示图片问题");
                }
            }

        });

        HashMap<String, String> sdkAdvertParams = new HashMap<>();
        sdkAdvertParams.put("deviceid", DeviceHelper.getIMEI());
        sdkAdvertParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        sdkAdvertParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        sdkAdvertParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        sdkAdvertParams.put("city", LocationHelper.getInstance().getChoseCityId());
        sdkAdvertParams.put("areaid", "1349_V1");
        sdkAdvertParams.put("islistmodel", "0");
        mAdvertRequest = new AdvertCommonModel() {

            @Override
            public void onReceiveData(AdvertResultBean resultBean, Object tag) {
                LogUtil.d("ad_pv", "广告接口请求成功");
                com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "onAdvertResponse " + (System.currentTimeMillis() - mAdvertReqTime));
                AdvertItemBean advertItemBean = null;
                // Only in debug builds, non-empty mock data from LogoMockHelper replaces the real
                // response. If parsing throws, the error is logged and the real result is kept.
                if (AHClientConfig.getInstance().isDebug()) {
                    try {
                        String mockData = LogoMockHelper.get().getMockD();
                        com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "mockD:" + mockData);
                        if (!TextUtils.isEmpty(mockData))
                            resultBean = AdvertRequestUtil.parseData(mockData, false);
                    } catch (Exception e) {
                        com.calbedor.mainlib.common.util.LogUtil.e("super-advert", null, e);
                    }
                }
                // Only the first list item is used. A null result, a null list and an empty list
                // all give null.
                advertItemBean = resultBean == null ? null : (resultBean.list == null || resultBean.list.size() <= 0) ? null : resultBean.list.get(0);
                seriesid = parseSeriesId(advertItemBean);
                if (advertItemBean != null)
                    mLoadSuperAdvert = advertItemBean.viewstyle == 51;

                if (mLoadSuperAdvert) {
                    com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "is super advert " + (System.currentTimeMillis() - mAdvertReqTime));
                } else {
                    com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "no super advert " + (System.currentTimeMillis() - mAdvertReqTime));
                }
                // Decides when binding happens. If the holder will load cached resources, the item
                // waits for the countdown. Otherwise it is bound right away, even when it is null.
                mWillLoadCache = mSplashHolder.willLoadCache(advertItemBean);
                if (mWillLoadCache) {
                    com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "wat bind data " + (System.currentTimeMillis() - mAdvertReqTime));
                    mAdvertItemBean = advertItemBean;
                } else {
                    com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "now bind data " + (System.currentTimeMillis() - mAdvertReqTime));
                    mAdvertView.bindData(advertItemBean, 0);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.d("ad_pv", "广告接口请求失败");
                // Only marks the holder as failed. Nothing is bound, and mAdvertItemBean keeps its
                // previous value.
                mSplashHolder.setRequestFailed();
            }
        };
        // Tablets and foldables skip the request entirely, but the countdown above is already
        // running and the preload below still runs.
        if (AHPadAdaptUtil.isPad(mSplashHolder.getContext()) || AHPadAdaptUtil.isFoldable(mSplashHolder.getContext())) {
            LogUtil.d("ad_pv", "屏蔽广告");
            // 平板与折叠屏不请求开屏广告
            mSplashHolder.setRequestFailed();
        } else {
            mAdvertRequest.setAdvertPriority(AHBaseServant.AHPriority.HIGH);
            mAdvertRequest.loadSDKAdvert(sdkAdvertParams);//广告请求
            // Taken after loadSDKAdvert returns, so logged elapsed times start from that point.
            mAdvertReqTime = System.currentTimeMillis();
        }

        //启动广告预加载
        final Set<String> CATEGORIES = intent == null ? null : intent.getCategories();
        // True only for a non-null intent whose categories include the launcher category. For
        // example, an intent without categories gives false.
        final boolean IS_LAUNCHER = CATEGORIES != null && CATEGORIES.contains(Intent.CATEGORY_LAUNCHER);

        LogUtil.d("ad_pv", "首页广告预加载？->" + IS_LAUNCHER);
        if (IS_LAUNCHER) { // 应用启动、点击应用图标
            HashMap<String, String> sdkAdvertParams0 = new HashMap<>();
            sdkAdvertParams0.put("areaid", first_page_only_top_areaIds_9135+","+first_page_only_banner_areaIds_9135+","+first_page_only_info_areaIds_9135);
            sdkAdvertParams0.put("deviceid", DeviceHelper.getIMEI());
            sdkAdvertParams0.put("lng", LocationHelper.getInstance().getCurrentLongitude());
            sdkAdvertParams0.put("lat", LocationHelper.getInstance().getCurrentLatitude());
            sdkAdvertParams0.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
            sdkAdvertParams0.put("abtest", "205");
        }

        // Runs on every call, whether or not the start came from the launcher.
        AdvertProloadManager.executeAdvertProload(ADVERT_PRELOAD_TIME); // 发送预加载广告位请求
    }

    public boolean isLoading() {
        return mSplashHolder.mIsLoading;
    }

    /**
     * 说明：是否正在显示广告
     */
    public boolean isShowingAdvert() {
        return mSplashHolder.mIsShowingAdvert;
    }

    public void tryToShowPassView() {
        mSplashHolder.tryToShowPassView();
    }

    public void cancelSDKAdvert() {
        if (mAdvertRequest != null)
            mAdvertRequest.cancelSDKAdvert();
    }

    public void onResume() {
        mSplashHolder.onResume();
    }

    public void onPause() {
        mSplashHolder.onPause();
        pvEnd();
    }

    public void onDestroy() {
        // The pending request is cancelled before the holder is destroyed and cleared.
        cancelSDKAdvert();
        mSplashHolder.onDestroy();
        mSplashHolder.clear();
    }


    /**
     * Opens a page-view under the fixed activity id with the user id and seriesid. seriesid is
     * sent as "" before any response has set it.
     */
    public void pvAdvertShow() {
        isAdvertShowStart = true;

        UmsParams aPValues = new UmsParams();
        aPValues.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        aPValues.put("seriesid", seriesid == null ? "" : seriesid);
        UmsAnalytics.pvBegin(APP_OPEN_AD_PV_ACTIVITY_ID, aPValues);
    }

    private String parseSeriesId(AdvertItemBean advertItemBean) {
        String seriesid = "";
        if (advertItemBean != null) {
            if (advertItemBean.addata != null) {
                if (advertItemBean.addata.info != null) {
                    if (advertItemBean.addata.info.seriesidlist != null) {
                        String[] s =  advertItemBean.addata.info.seriesidlist.split(",");
                        // Takes the first id of the comma list. For example, "101,202" gives "101"
                        // and an empty string gives "".
                        seriesid = s[0];
                    }
                }
            }
        }
        return  seriesid;
    }

    public void pvEnd() {
        // The flag is cleared before reporting, so a second pvEnd without a new pvAdvertShow does
        // nothing.
        if (isAdvertShowStart) {
            isAdvertShowStart = false;
            UmsAnalytics.pvEnd(APP_OPEN_AD_PV_ACTIVITY_ID);
        }
    }

    public boolean isLoadH5File(){
        try{
            // A null anywhere along mAdvertItemBean.addata.file throws, is caught, and yields
            // false. The result is true only when a file src exists and the advert was deferred
            // for cache loading.
            if(TextUtils.isEmpty(mAdvertItemBean.addata.file.src)){
                return false;
            }
            if(mWillLoadCache){
                return true;
            }
        }catch(Exception e){
        }
        return false;
    }
}
