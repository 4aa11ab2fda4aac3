/*
 * Connects operate-popup data to the React Native popup window manager and records what happens to
 * the popup afterwards. renderingDialog stores the bean, position, date string and page data on
 * this instance, configures the RNPopWindowManager singleton with them and starts the RN app, with
 * this object as its event listener. The manager then calls realShow, onWindowClose,
 * onClickLandPage or onError, and these read the stored fields to save show counts and click
 * flags, post analytics events and notify the OperatePopListener. Two static maps shared by all
 * instances hold shown and closed flags per msgid until init clears them. A broadcast receiver
 * registered at construction passes full-screen-ad status to the current RN popup view, and it is
 * unregistered on dismiss or close.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.miravex.autohome.business.popup.OperatePopListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.bean.PageOperateData;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.view.rnpopwindow.RNPopView;
import com.miravex.autohome.business.popup.view.rnpopwindow.RNPopWindowManager;
import com.miravex.autohome.util.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;

public class OperateRNPopViewWrapper implements RNPopWindowManager.RNPopWindowEventListener {
    private PageOperateData pageOperateData;
    private int mPosition;
    private String msgId;
    /**
     * Static, so every wrapper instance shares it; keyed by msgid string, written by
     * setAlreadyShowAd (realShow writes true) and emptied only by init.
     */
    public static HashMap<String, Boolean> isAlreadyShowMap = new HashMap<>();
    /**
     * Static like isAlreadyShowMap; onWindowClose sets the entry for the shown bean's msgid to
     * true.
     */
    public static HashMap<String, Boolean> isCloseMapClick = new HashMap<>();
    private OperatePopListener mPopListener;

    /**
     * Set by renderingDialog; the event callbacks dereference it without a null check, so they
     * rely on renderingDialog having run first.
     */
    private OperatePropaBean mData = null;
    /**
     * Date string passed to renderingDialog; realShow stores it under the msgid's time tag.
     */
    private String mTodayTime;

    /**
     * Only onError sets this flag. The constructor and renderingDialog clear it, so a later
     * renderingDialog call starts without an earlier error.
     */
    private boolean occurError = false;

    private BroadcastReceiver mBroadcastReceiver = null;
    private final static String ACTION_SHOW_FULLSCREENAD = "com.miravex.autohome.ACTION_SHOW_FULLSCREENAD";
    private Activity mContext;

    public OperateRNPopViewWrapper(Activity context) {
        this.mContext = context;
        occurError = false;
        // The receiver goes on this Activity as soon as the wrapper exists, and unregisterReceiver
        // later removes it from the same Activity.
        registerReceiver(mContext);
    }

    private void registerReceiver(Activity mContext) {
        try {
            // The null check on mBroadcastReceiver keeps a repeated call from registering a second
            // receiver.
            if (mContext != null && mBroadcastReceiver == null) {
                mBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (ACTION_SHOW_FULLSCREENAD.equals(intent.getAction())) {
                            boolean isShowFullAd = intent.getBooleanExtra("isShowFullAd", false);
                            int currentTab = intent.getIntExtra("currentTab", -1);
                            // Only the popup view that the singleton manager holds as current
                            // receives the status; with none, the broadcast has no effect.
                            RNPopView curRNPopView = RNPopWindowManager.getInstance().getCurrentRNPopView();
                            if (curRNPopView != null) {
                                curRNPopView.notifyFullAdShowStatus(isShowFullAd);
                            }
                        }
                    }
                };
                IntentFilter mIntentFilter = new IntentFilter();
                mIntentFilter.addAction(ACTION_SHOW_FULLSCREENAD);
                mContext.registerReceiver(mBroadcastReceiver, mIntentFilter);
                LogUtil.d("OperateRNPopViewWrapper", " registerReceiver ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiver() {
        try {
            if (mBroadcastReceiver != null && mContext != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                // Cleared after unregistering, so the later calls from dismiss and onWindowClose
                // skip the unregister instead of removing a receiver that is no longer registered.
                mBroadcastReceiver = null;
                LogUtil.d("OperateRNPopViewWrapper", " unregisterReceiver ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setPopListener(OperatePopListener popListener) {
        mPopListener = popListener;
    }

    public static void setAlreadyShowAd(String msgid, boolean isShowing) {
        com.calbedor.mainlib.common.util.LogUtil.d( "OperateRNPopView", " OperateRNPopViewWrapper >>  OperateRNPopView isAlreadyShowMap put msgid : " + msgid + ", showing : " + isShowing);
        isAlreadyShowMap.put(msgid, isShowing);
    }

    /**
     * Returns false for a msgid that was never recorded, otherwise the stored flag.
     */
    public static boolean getAlreadyShowAd(String msgid) {
        if (isAlreadyShowMap.containsKey(msgid)) {
            com.calbedor.mainlib.common.util.LogUtil.d( "OperateRNPopView", " OperateRNPopViewWrapper >> getAlreadyShow  msgid : " + msgid + ", showing : " + isAlreadyShowMap.containsKey(msgid));
            return isAlreadyShowMap.get((msgid));
        }
        return false;
    }

    public static void setCloseAdClick(String msgid, boolean isClose) {
        isCloseMapClick.put(msgid, isClose);
    }

    public static boolean getCloseAdClick(String msgid) {
        if (isCloseMapClick.containsKey(msgid))
            return isCloseMapClick.get(msgid);
        return false;
    }


    /**
     * After this every msgid reads as neither shown nor closed.
     */
    public static void init() {
        com.calbedor.mainlib.common.util.LogUtil.d( "OperateRNPopView", " OperateRNPopViewWrapper >> OperateRNPopView init  ");
        isAlreadyShowMap.clear();
        isCloseMapClick.clear();
    }


    public int getPosition() {
        return this.mPosition;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Acts on the shared manager singleton, not only on this wrapper's popup.
     */
    public void destory() {
        RNPopWindowManager.getInstance().destory();
    }

    // 记录弹窗数据并启动RN弹窗
    public void renderingDialog(OperatePropaBean data, int position, String todayTime, PageOperateData pageOperateData) {
        // Prefixing "" turns the msgid into a string whatever its type, the form that isOccurError
        // compares against.
        msgId = "" + data.getMsgid();
        // Reset so that an error from an earlier popup is not reported for this one.
        occurError = false;
        this.mData = data;
        this.mPosition = position;
        this.mTodayTime = todayTime;
        this.pageOperateData = pageOperateData;

        // The builder configures the singleton manager; pop id 7 is the same id the callbacks pass
        // to PopHelper.requestDismiss, and setEventListener(this) routes realShow, onWindowClose,
        // onClickLandPage and onError back to this instance.
        RNPopWindowManager.getInstance()
                .setFrom(1)
                .setPopId(7)
                .setMsgid("" + data.getMsgid())
                .setContext(mContext)
                .setScheme(data.getTargeturl())
                .setRnmodule(data.getRnbundle())
                .setRncompontent(data.getRncomponent())
                .setRndata(data.getJsonData())
                .setOpeartePopView(true)
                .setShowPosition(data.getLocation())
                .setCurrentPosition(mPosition)
                .setEventListener(this)
                .startRNApp();
    }

    public boolean isShowing(String msgid) {
        return RNPopWindowManager.getInstance().isShow(msgid);
    }

    public boolean checkExistByMsgId(String msgid) {
        return RNPopWindowManager.getInstance().checkExistByMsgid(msgid);
    }

    public void dismiss(int location) {
        unregisterReceiver();
        RNPopWindowManager.getInstance().dismissPopViewByLocation(location);
    }

    /**
     * 运营弹窗统计参数
     * @param positionid    资源位ID
     * @param type          活动标记
     * @param params        统计埋点参数
     * @return UmsParams
     */
    public UmsParams generateNewPvForOperateDialog(int positionid, int type, HashMap<String, String> params) {
        UmsParams umsParams = new UmsParams();
        // Example: positionid 3 and type 2 give "opreate_popup3;2".
        String opreateid = String.format("opreate_popup%d;%d", positionid, type);

        com.calbedor.mainlib.common.util.LogUtil.d("AHOperateDialog", " OperateRNPopViewWrapper >> OperateRNPopViewWrapper >> opid >>>" + opreateid);

        umsParams.put("operationid", opreateid);

        // The caller's params are copied after operationid, so a params key named operationid
        // overwrites it.
        if (params != null) {
            for (String key : params.keySet()) {
                umsParams.put(key, params.get(key));
            }
        }
        return umsParams;
    }

    /**
     * 运营弹窗URL统计
     *
     * @param p     资源位
     * @param url   落地页
     * @param bttxt 标题
     * @return UmsParams ums统计参数
     */
    public UmsParams generatePvForOperateDialog(int p, String url, String bttxt) {
        UmsParams umsParams = new UmsParams();
        // Each put gets a running number from 1 to 7 as its third argument; generatePvParms uses
        // the same first five fields and numbers, then 6 to 8.
        umsParams.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 1);
        umsParams.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 2);
        umsParams.put("cityid", DataCache.getMycityid() + "", 3);
        umsParams.put("position", p + "", 4);
        umsParams.put("userid", UmsAnalytics.getUserId() + "", 5);
        umsParams.put("url", url, 6);
        umsParams.put("title", bttxt, 7);
        return umsParams;
    }

    /**
     * rn pv统计参数
     * @param positionid
     * @param bundle
     * @param component
     * @param bttxt
     * @return UmsParams
     */
    public UmsParams generatePvParms(int positionid, String bundle, String component, String bttxt) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 1);
        umsParams.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 2);
        umsParams.put("cityid", DataCache.getMycityid() + "", 3);
        umsParams.put("position", positionid + "", 4);
        umsParams.put("userid", UmsAnalytics.getUserId() + "", 5);
        umsParams.put("bundle", bundle, 6);
        umsParams.put("component", component, 7);
        umsParams.put("title", bttxt, 8);
        return umsParams;
    }

    /**
     * Called when the RN popup is actually displayed; saves the show state and posts the show
     * events.
     */
    @Override
    public void realShow(String msgid) {
        try {
            com.calbedor.mainlib.common.util.LogUtil.d( "RNPopWindow", " OperateRNPopViewWrapper >> realShow  >>>" + " rn弹框展示回调 ，记录弹框展示标识信息  ，msgid " + msgid);
            // Marks the slot at mPosition as showing in the dialog manager; onWindowClose and
            // onClickLandPage set it back to false.
            AHOperateDialogManager.setRnPopIsShowMap(mPosition, true);
            // Saves the bean's show count under the msgid and the date from renderingDialog under
            // that msgid's time tag.
            AHSpOperateHelper.commitInt(msgid, mData.getShowcount());
            AHSpOperateHelper.commitString(AHOperateDialogManager.buildTimeTag(msgid), mTodayTime);
            setAlreadyShowAd(msgid, true);

            // Analytics positions are one-based, so mPosition 0 is reported as 1.
            UmsAnalytics.postEventWithShowParams("operate_window", generatePvForOperateDialog(mPosition + 1, mData.getTargeturl(), mData.getTitle()));
            // The location-sight event is posted only when the bean carries operate statistics.
            if (mData.getOperateStatistic() != null) {
                UmsAnalytics.postEventWithShowParams("operation_location_sight", generateNewPvForOperateDialog(mPosition + 1, mData.getType(), mData.getOperateStatistic().getParams()));
            }
            if (pageOperateData != null) {
                pageOperateData.setPopDialog(true);
            }

            UmsAnalytics.postEventWithShowParams("rnmonolayer_window", generatePvParms(mPosition + 1, mData.getRnbundle(), mData.getRncomponent(), mData.getTitle()));

        } catch (Exception e) {
            // Any exception from storage or analytics is only printed, so the callback always
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Handles a close without navigation; the listener gets operateRnPopExitClick(false), whereas
     * onClickLandPage passes true.
     */
    @Override
    public void onWindowClose(String msgid) {
        com.calbedor.mainlib.common.util.LogUtil.d( "RNPopWindow", "OperateRNPopViewWrapper >> onWindowClose  >>>" + " rn弹框关闭回调 ，记录弹框关闭标识信息  ，msgid " + msgid);
        // Unregistered here as well as in dismiss, so a popup the user closes stops receiving
        // full-screen-ad broadcasts.
        unregisterReceiver();
        AHOperateDialogManager.setRnPopIsShowMap(mPosition, false);

        // Keyed by the stored bean's msgid rather than by the msgid parameter.
        setCloseAdClick("" + mData.getMsgid(), true);
        UmsAnalytics.postEventWithParams("operate_window_close", generatePvForOperateDialog(mPosition + 1, mData.getTargeturl(), mData.getTitle()));
        PopHelper.requestDismiss(7);

        UmsAnalytics.postEventWithParams("rnmonolayer_window_close", generatePvParms(mPosition + 1, mData.getRnbundle(), mData.getRncomponent(), mData.getTitle()));

        if (mPopListener != null) {
            mPopListener.operateRnPopExitClick(false);
        }
    }

    /**
     * Called when the user taps through to the landing page; saves the click, dismisses, posts the
     * button events and opens the scheme.
     */
    @Override
    public void onClickLandPage(String msgid, String scheme) {
        com.calbedor.mainlib.common.util.LogUtil.d( "RNPopWindow", "OperateRNPopViewWrapper >> onClickLandPage  >>>" + " rn弹框跳出回调 ，记录弹框点击标识信息  ，msgid " + msgid + " , scheme " + scheme);
        AHSpOperateHelper.commitClick_AD(String.valueOf(mData.getMsgid()), true);
        AHOperateDialogManager.setRnPopIsShowMap(mPosition, false);
        if (mPopListener != null) {
            mPopListener.operateRnPopExitClick(true);
        }

        // For show type 4 the show count is saved again, together with a date built from the
        // current time rather than the one given to renderingDialog.
        if (mData.getShowType() == 4) {
            AHSpOperateHelper.commitInt("" + mData.getMsgid(), mData.getShowcount());
            AHSpOperateHelper.commitString(AHOperateDialogManager.buildTimeTag("" + mData.getMsgid()), AHOperateDialogManager.getTodayTime(System.currentTimeMillis()));
        }
        PopHelper.requestDismiss(7);

        UmsAnalytics.postEventWithParams("operate_window_button", generatePvForOperateDialog(mPosition + 1, mData.getTargeturl(), mData.getTitle()));

        if (mData.getOperateStatistic() != null) {
            // Unlike the sight event in realShow, this one reports the bean's location instead of
            // mPosition + 1.
            UmsAnalytics.postEventWithParams("operation_location", generateNewPvForOperateDialog(mData.getLocation(), mData.getType(), mData.getOperateStatistic().getParams()));
        }

        UmsAnalytics.postEventWithParams("rnmonolayer_window_button", generatePvParms(mPosition + 1, mData.getRnbundle(), mData.getRncomponent(), mData.getTitle()));

        try {
            Intent intent = new Intent();
            if (scheme.startsWith("http")) {
                Uri uri = Uri.parse("autohome://insidebrowser?url=" + URLEncoder.encode(scheme, "UTF-8"));
                intent.setData(uri);
                IntentHelper.startActivity(mContext, intent);
            } else {
                Uri uri = Uri.parse(scheme);
                intent.setData(uri);
                IntentHelper.startActivity(mContext, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the error; dismissing pop id 7 and notifying happen only when a listener is set, and
     * they use operateDealPriceExitClick rather than the exit call used by the other callbacks.
     */
    @Override
    public void onError(String msgid) {
        this.occurError = true;
        if (mPopListener != null) {
            PopHelper.requestDismiss(7);
            mPopListener.operateDealPriceExitClick(false);
        }
    }

    @Override
    public void setCleanWhenHotBoot(boolean isKePortal) {
        if (mPopListener != null) {
            mPopListener.cleanWhenHotBoot(isKePortal);
        }
    }

    /**
     * True only when msgid matches the last rendered one and onError has fired since then; msgId
     * stays null until renderingDialog runs, so this must be called after it.
     */
    public boolean isOccurError(String msgid) {
        return this.msgId.equals(msgid) && occurError;
    }

}
