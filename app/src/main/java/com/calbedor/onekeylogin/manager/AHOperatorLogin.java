/*
 * Singleton entry point for one-key login. init stores the Application and registers lifecycle
 * callbacks. preLoadCode files per-channel key beans into a shared SparseArray and asks
 * OperateManager to preload for the current channel; most other calls forward to OperateManager or
 * CodeManager. Each time the app comes back to the foreground, the stored channel is compared with
 * the one OperateChannelUtils detects, and a reload runs on a change. init must run first, because
 * OneKeyLoginSpHelper reads getContext() only once, when that class loads.
 */
package com.calbedor.onekeylogin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.onekeylogin.bean.LoginKeyBean;
import com.calbedor.onekeylogin.bean.PhoneInfo;
import com.calbedor.onekeylogin.contract.GetCodeCallback;
import com.calbedor.onekeylogin.contract.GetPhoneInfoCallback;
import com.calbedor.onekeylogin.contract.IProloadOperateListener;
import com.calbedor.onekeylogin.contract.OneKeyLoginConstants;
import com.calbedor.onekeylogin.contract.OperateLoadListener;
import com.calbedor.onekeylogin.contract.PreFetchCallBack;
import com.calbedor.onekeylogin.util.LogUtil;
import com.calbedor.onekeylogin.util.OperateChannelUtils;
import com.google.gson.Gson;

import java.util.List;

public class AHOperatorLogin {

    private static boolean mDebug = false;
    /**
     * Set by init and read once by OneKeyLoginSpHelper when its preference file is opened.
     */
    public static Application mContext;

    /**
     * Keyed by each LoginKeyBean's channel code; appending a code that is already present replaces
     * the earlier bean.
     */
    public static SparseArray<LoginKeyBean> mSparseArray = new SparseArray<>();
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Started activities minus stopped ones, so a value of 1 after an increment means the app
        // has just come to the foreground.
        private int activityStartCount = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // Only the 0 to 1 step triggers checkChannel. Opening a second activity takes the
            // count from 1 to 2 and does nothing; after every activity stops (0), the next start
            // reaches 1 and checks again.
            if (activityStartCount == 1) {
                // 前台
                LogUtil.e("ahopenatorlogin", "onActivityStarted");
                checkChannel();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    public static AHOperatorLogin getInstance() {
        return AHOperatorLogin.SingletonHolder.INSTANCE;
    }

    private AHOperatorLogin() {
    }
    public void init(Application ctx) {
        mContext = ctx;
        // With a null ctx no callbacks are registered, so the foreground channel check never runs.
        if (null != ctx) {
            ctx.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    public void preLoadCode(List<LoginKeyBean> list, IProloadOperateListener prloadlistener) {

        // A null or empty list, or a null listener, skips both storing and preloading; only the
        // log line runs and no callback is made.
        if (null != list && list.size() > 0 && null != prloadlistener) {
            for (LoginKeyBean bean : list) {
                mSparseArray.append(bean.getChannelcode(), bean);
            }
            // Only the bean for the channel currently reported by OperateManager is preloaded,
            // even though all beans were stored.
            reLoadCode(prloadlistener);
        }
        LogUtil.d("AHOneKeyLogin", " 初始化sdk ");
    }

    public void reLoadCode(IProloadOperateListener prloadlistener) {
        // With no bean stored, the listener gets a failure instead of a preload.
        if (mSparseArray != null && mSparseArray.size() > 0) {
            // OperateManager is initialised before every preload. If no bean exists for the
            // current channel, SparseArray.get returns null and that null is passed on.
            OperateManager.getInstance().init();
            OperateManager.getInstance().preLoadCode(mSparseArray.get(getCurrentChannel()), prloadlistener);

        } else {
            prloadlistener.onFail("请检查运营商数据");
        }
    }

    /**
     * 设置调试模式
     */
    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }
    public Context getContext() {
        return mContext;
    }

    public boolean getProloadSuccess(){
        return OperateManager.getProloadSuccess();
    }

    public void reSetCurrentChannel(){
        OperateManager.getInstance().setReSetCurrentChannel();
    }

    public void registerOperateLoadListener(OperateLoadListener listener) {

        OperateManager.getInstance().registerOperateLoadListener(listener);

    }
    public void unRegisterLoadistener(){

        OperateManager.getInstance().unRegisterLoadistener();
    }

    /**
     * 获取运营商access code
     */
    public void getCode(int channel, GetCodeCallback callback) {
        OperateManager.getInstance().getCode(channel, callback);
    }

    public void getPhoneInfo(GetPhoneInfoCallback callback){

        OperateManager.getInstance().getPhoneInfo(callback);
    }

    /**
     * 清除运营商access code
     */
    public void cleanCode(int channel) {
        // Clearing goes straight to CodeManager rather than through OperateManager.
        CodeManager.getInstance().cleanCode(channel);

    }

    /**
     * 用户信息预取 / 校验（移动用户一次性使用）
     */
    public void getPhoneMaskInfo(int channelType, PreFetchCallBack callback) {

        OperateManager.getInstance().getPhoneMaskInfo(channelType, callback);

    }

    /**
     * 当前运营商配置信息
     */
    public LoginKeyBean getCurrentKeyAndAppid(){
        // Looks up the configuration bean for whichever channel OperateManager currently reports.
        return OperateManager.getInstance().getCurrentBean(getCurrentChannel());
    }

    /**
     * 获取当前运营商
     *
     */
    public int getCurrentChannel(){

        return OperateManager.getInstance().getCurrentChannel();

    }

    /**
     * 获取缓存的运营商数据
     */
    public PhoneInfo getCachedPhoneInfo(){

        // Starting empty means a channel other than 1, 2 or 3 falls through to the null return.
        String phoneInfoStr = "";
        int channel = getCurrentChannel();
        if(channel == OneKeyLoginConstants.CHANNELTYPE_CMCC){
            phoneInfoStr = OneKeyLoginSpHelper.getString(OneKeyLoginConstants.CHANNELTYPE_CMCC_PREFETCHINFO,"");
        }else if(channel == OneKeyLoginConstants.CHANNELTYPE_CUCC){
            phoneInfoStr = OneKeyLoginSpHelper.getString(OneKeyLoginConstants.CHANNELTYPE_CUCC_PREFETCHINFO,"");
        }else if(channel == OneKeyLoginConstants.CHANNELTYPE_CTCC){
            phoneInfoStr = OneKeyLoginSpHelper.getString(OneKeyLoginConstants.CHANNELTYPE_CTCC_PREFETCHINFO,"");
        }
        // A missing or empty cache returns null; otherwise the stored JSON is parsed into a
        // PhoneInfo with a new Gson instance.
        if(!TextUtils.isEmpty(phoneInfoStr)){
            return new Gson().fromJson(phoneInfoStr,PhoneInfo.class);
        }

        return null;
    }

    /**
     * INSTANCE is created when SingletonHolder is first accessed, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static AHOperatorLogin INSTANCE = new AHOperatorLogin();
    }

    /**
     * 校验运营商渠道是否正确并更新
     */
    private void checkChannel() {

        // Exceptions thrown while detecting the channel or starting the reload are caught and
        // printed, so they do not propagate into onActivityStarted.
        try {

            // On a mismatch, OperateManager's current channel is reset and a preload starts for
            // the newly detected channel; the outcome is only logged.
            if (AHOperatorLogin.getInstance().getCurrentChannel() != OperateChannelUtils.getChannelType()){
                reSetCurrentChannel();
                reLoadCode(new IProloadOperateListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("ahopenatorlogin", "reLoadCode success");
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("ahopenatorlogin", "reLoadCode Fail");
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
