/*
 * Decides, for a list of promotion items, whether to pop a full-screen dialog or show a floating
 * icon on the current tab. It records per-item show state through AHSpOperateHelper, so repeat
 * rules still apply on later calls. A singleton holds the Context and click listener. setmContext
 * must be called before executeShowOperateLogic, because every show path needs a non-null context,
 * and releaseOperateDialogManagerData drops it. Static flags shared across calls track whether a
 * dialog appeared this process, whether one is open (which blocks the icon), and whether the icon
 * is hidden.
 */
package com.miravex.autohome.business.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ShareListener;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.util.OperateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 运营模块管理类
 */

public class AHOperateDialogManager{

    //用户第一次进app，是否弹了广告页
    public static boolean isAlreadyShowAd = false;
    //悬浮图标是否在第一次显示的状态
    public static boolean isFloatViewFirstShow = true;
    //悬浮图标是否在第一次请求接口的状态
    public static boolean isFloatViewFirstRequest = true;
    //悬浮图标是否不再显示
    public static boolean isFloatViewNoLongerDisplay = false;
    //是否在对话框显示状态
    public static boolean OPEARTE_DIALOG_ISSHOWN = false;
    /**
     * Sentinel compared against stored counts, showType and location; a stored count of -1 lets an
     * item show regardless of its date.
     */
    private final int OPERATE_DEFAULT = -1;
    private Context mContext;
    private ShareListener mImgClickListenner;

    private AHOperateDialogManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final AHOperateDialogManager INSTACNE = new AHOperateDialogManager();
    }

    public final static AHOperateDialogManager getInstance() {
        return SingletonHolder.INSTACNE;
    }

    /**
     * Walks the items in list order and stops at the first one that is actually placed. Items with
     * a non-zero returncode are skipped. Example: one icon item with location 2, showType 2 and a
     * stored date of yesterday, with currentIndex 2, goes to showFloatView and ends the loop.
     */
    public void executeShowOperateLogic(ArrayList<OperatePropaBean> dataList, int currentIndex,OperatePropaFloatLayout mFl_operateFloat) {
        if (dataList != null && dataList.size() > 0 && mContext != null) {
            for (int i = 0; i < dataList.size(); i++) {
                OperatePropaBean data = dataList.get(i);
                if (data != null && data.returncode == 0 && mContext != null) {
                    int showType = data.getShowType();
                    // A showType outside 1..4 ends the whole loop, so later items are never
                    // examined.
                    if (showType == 1 || showType == 2 || showType == 3 || showType == 4) {
                        //是否展示过广告
                        String msgid = String.valueOf(data.getMsgid());
                        // A yyyy-MM-dd string, so a showType 2 item re-shows once the stored date
                        // no longer equals today.
                        String todayTime = getTodayTime(System.currentTimeMillis());

                        if (data.getType() == 0) {//展示广告浮层
                            int storageShowCount = AHSpOperateHelper.getInt(msgid);
                            String storageTime = AHSpOperateHelper.getString(buildTimeTag(msgid));
                            if (this.OPERATE_DEFAULT != showType) {
                                // Shows when nothing is stored (-1), when showType is 3 and no
                                // dialog has appeared this process, or when showType is 2 and the
                                // stored date differs from today.
                                if (storageShowCount == OPERATE_DEFAULT
                                        || (showType == 3 && !isAlreadyShowAd)
                                        || (showType == 2 && !todayTime.equals(storageTime))) {
                                    int loaction = data.getLocation();
                                    showOperateDialog(data, currentIndex, msgid, todayTime,mFl_operateFloat);
                                    // Only a dialog placed on the current tab ends the loop; items
                                    // for other tabs let the scan go on to later items.
                                    if (loaction == currentIndex) {
                                        break;
                                    }
                                }
                            }
                        } else if (data.getType() == 1) {//展示悬浮图标
                            int storageShowCount = AHSpOperateHelper.getInt_FloatView(msgid);
                            String storageTime = AHSpOperateHelper.getString_FloatView(buildTimeTag(msgid));
                            if (this.OPERATE_DEFAULT != showType) {
                                //统一处理点击事件
                                setImageViewClickListener(mFl_operateFloat, data);
                                if (storageShowCount == OPERATE_DEFAULT
                                        || (showType == 3)
                                        || (showType == 2 && !todayTime.equals(storageTime))) {
                                    showFloatView(mFl_operateFloat, data, currentIndex, msgid, todayTime);
                                    // Ends the loop even when showFloatView declines because the
                                    // location differs; in that case it hides the icon instead.
                                    break;
                                } else {
                                    //是否隐藏悬浮layout根据位置来定
                                    int loaction = data.getLocation();
                                    // Both branches set the hidden flag, but the layout is hidden
                                    // only for a showType 4 item belonging to another tab while
                                    // the icon is visible.
                                    if (showType == 4 && loaction != currentIndex
                                            && mFl_operateFloat != null && mFl_operateFloat.isShown()) {
                                        isFloatViewNoLongerDisplay = true;
                                        mFl_operateFloat.hide();
                                    } else {
                                        isFloatViewNoLongerDisplay = true;
                                    }
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        } else if (dataList != null && dataList.size() == 0) {
            if (mFl_operateFloat != null && mFl_operateFloat.isShown()) {
                mFl_operateFloat.hide();
            }
            isFloatViewNoLongerDisplay = true;
        }
    }

    /**
     * 展示运营弹框
     * @param data
     * @param currentIndex
     * @param msgid
     * @param todayTime
     */
    private void showOperateDialog(OperatePropaBean data, int currentIndex, String msgid, String todayTime,OperatePropaFloatLayout mFl_operateFloat) {
        // Acts only when the item's location is the current tab. The icon is hidden first so it is
        // not visible while the dialog is open.
        int loaction = data.getLocation();
        if (this.OPERATE_DEFAULT != loaction && mContext != null && loaction == currentIndex) {
            if (mFl_operateFloat != null && mFl_operateFloat.isShown()) {
                mFl_operateFloat.hide();
            }
            AHOperateDialog operateDialog = new AHOperateDialog(mContext, R.style.operate_dialog);
            operateDialog.getWindow().setWindowAnimations(R.style.operate_dialog_anim);
            operateDialog.show();
            operateDialog.renderingDialog(data, currentIndex);
            operateDialog.setImgClickListener(mImgClickListenner);
            // showFloatView refuses to place the icon while this flag is true; the dismiss
            // listener below resets it.
            OPEARTE_DIALOG_ISSHOWN = true;
            operateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    OPEARTE_DIALOG_ISSHOWN = false;
                }
            });

            // Position is reported 1-based, so tab index 0 is sent as 1.
            UmsAnalytics.postEventWithParams("operate_window", generatePvForOperateDialog((currentIndex + 1), data.getTargeturl()));

            // showType 4 items are not persisted here. Other types call clearData, then store the
            // show count under msgid and today's date under msgid plus "time".
            if(data.getShowType() != 4){
                AHSpOperateHelper.clearData();
                AHSpOperateHelper.commitInt(msgid, data.getShowcount());
                AHSpOperateHelper.commitString(buildTimeTag(msgid), todayTime);
            }
            // Makes showType 3 dialog items fail their check for the rest of the process.
            isAlreadyShowAd = true;
        }
    }

    /**
     * 显示悬浮图标
     * @param mFl_operateFloat
     * @param data
     * @param currentIndex
     * @param msgid
     * @param todayTime
     */
    private void showFloatView(OperatePropaFloatLayout mFl_operateFloat, OperatePropaBean data, int currentIndex, String msgid, String todayTime) {
        int loaction = data.getLocation();
        // Also blocked while a dialog is open, so the icon never appears over it.
        if (this.OPERATE_DEFAULT != loaction && mContext != null && loaction == currentIndex && !OPEARTE_DIALOG_ISSHOWN) {
            // Only for types other than 4 are the count and date stored here; showType 4 is stored
            // when the icon is clicked instead.
            mFl_operateFloat.show(data, currentIndex);
            if(data.getShowType() != 4){
                AHSpOperateHelper.clearData_FloatView();
                AHSpOperateHelper.commitInt_FloatView(msgid, data.getShowcount());
                AHSpOperateHelper.commitString_FloatView(buildTimeTag(msgid), todayTime);
            }
            isFloatViewNoLongerDisplay = false;
        } else {
            // In every refused case the hidden flag is set, and the layout is hidden only if
            // currently shown.
            if (mFl_operateFloat != null && mFl_operateFloat.isShown()) {
                //只展示一次时，应该当前位置移除图标，下次重新进来时需要安置
                isFloatViewNoLongerDisplay = true;
                mFl_operateFloat.hide();
            } else {
                //只展示一次时，应该当前位置移除图标，下次重新进来时需要安置
                isFloatViewNoLongerDisplay = true;
            }
        }
    }

    /**
     * Target URLs containing this prefix switch tabs instead of opening a page; the remaining key
     * maps to tab indices 0 to 4 below.
     */
    public static final String PLUGINKEY = "autohome://jumpplugin?pluginkey=";
    public static String PluginKey_article = "article";//头条
    public static String PluginKey_club = "club";//车友
    public static String PluginKey_car = "car";//车库
    public static String PluginKey_discovery = "discovery";//发现
    public static String PluginKey_user = "user";//我的

    /**
     * 悬浮图标的点击监听
     * @param mFl_operateFloat
     * @param data
     */
    private void setImageViewClickListener(OperatePropaFloatLayout mFl_operateFloat, final OperatePropaBean data) {
        // Runs on an icon click. The item is captured when the listener is set, so the layout
        // always acts on the item from the latest scan.
        mFl_operateFloat.setOnOnIntentListener(new OperatePropaFloatLayout.OnIntentListener() {
            @Override
            public void onIntentLogic() {
                if (data != null) {
                    try {
                        Intent intent = new Intent();

                        //判断是插件跳转还是网页跳转
                        String targetUrl = data.getTargeturl();
                        LogUtil.d("dyf",targetUrl);
                        if(!TextUtils.isEmpty(targetUrl) && targetUrl.contains(PLUGINKEY)){
                            //插件跳转
                            targetUrl = targetUrl.replace(PLUGINKEY,"");
                            int index = -1;
                            if(PluginKey_article.equals(targetUrl)){
                                index = 0;
                            }else if(PluginKey_club.equals(targetUrl)){
                                index = 1;
                            }else if(PluginKey_car.equals(targetUrl)){
                                index = 2;
                            }else if(PluginKey_discovery.equals(targetUrl)){
                                index = 3;
                            }else if(PluginKey_user.equals(targetUrl)){
                                index = 4;
                            }

                            if (index >= 0 && index <=4){
                                if(mImgClickListenner != null){
                                    mImgClickListenner.ImageClick(index);
                                }
                            }
                        }else if(targetUrl != null){
                            //网页跳转
                            String url = data.getTargeturl();
                            // The login token is appended only for logged-in users and URLs
                            // OperateUtil accepts as own host. "…/a?b=1" gets "&auth=…", while a
                            // URL without "?" gets "?auth=…".
                            if (UserHelper.isLogin() && OperateUtil.isOwnHost(url)) {
                                url += (url.contains("?") ? "&" : "?") + "auth=" + URLEncoder.encode(UserHelper.getUser().getUserToken(), "UTF-8");
                            }
                            // The full URL, including any auth parameter, is encoded again so it
                            // survives as a single url parameter of the insidebrowser link.
                            url = URLEncoder.encode(url, "UTF-8");
                            url = "autohome://insidebrowser?url=" + url;
                            intent.setData(Uri.parse(url));
                            IntentHelper.startActivity(mContext, intent);
                        }

                        // Posted for plugin, web and null-URL clicks alike, using the 1-based
                        // location; an UnsupportedEncodingException above skips it.
                        UmsAnalytics.postEventWithParams("generalize_buoy", generatePvForOperateFloatVIew((data.getLocation() + 1)));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    //只展示一次，点击跳转之后也应该当前位置移除图标，下次重新进来时需要安置
                    if (data.getShowType() == 4) {
                        isFloatViewNoLongerDisplay = true;
                        AHSpOperateHelper.clearData_FloatView();
                        AHSpOperateHelper.commitInt_FloatView(data.getMsgid() + "", data.getShowcount());
                        AHSpOperateHelper.commitString_FloatView(buildTimeTag(data.getMsgid() + ""), getTodayTime(System.currentTimeMillis()));
                    }
                }
            }
        });
    }

    /**
     * 第一次显示悬浮图标
     * @param iv_operate
     */
    private void startEntranceAnimation(final AHImageView iv_operate) {
        // The first animation makes the icon visible. When it ends, the narrowing animation starts
        // and isFloatViewFirstShow is cleared.
        iv_operate.setVisibility(View.VISIBLE);
        final Animation ani_slide_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_operate_float_in);
        final Animation ani_slide_out2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_operate_float_in_narrow);
        iv_operate.startAnimation(ani_slide_out);
        ani_slide_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_operate.startAnimation(ani_slide_out2);
                isFloatViewFirstShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    /**
     * Example: msgid "123" gives "123time", the key under which that item's last show date is
     * stored.
     */
    public static String buildTimeTag(String msgid){
        String timeTag = "time";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(msgid);
        stringBuilder.append(timeTag);
        String tag = stringBuilder.toString();
        stringBuilder = null;
        return  tag;
    }

    /**
     * After this, every show path is skipped until setmContext is called again.
     */
    public void releaseOperateDialogManagerData(){
        if(mContext != null){
            mContext = null;
        }
    }

    /**
     * 得到指定时间的年月日
     */
    public static String getTodayTime(long time) {
        // Formats in the device's default time zone, with a new formatter on each call. It returns
        // "" if formatting throws, which never equals a stored date.
        String datetime = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(time);
            datetime = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * 运营浮层的pv埋点
     *
     * @return
     */
    public UmsParams generatePvForOperateDialog(int position,String url) {
        // pv 参数构建
        UmsParams params = new UmsParams();
        // Position is the 1-based tab index passed by showOperateDialog, and url is the item's raw
        // target URL.
        params.put("lat", SpHelper.getLocalLa(), 1);
        params.put("lot", SpHelper.getLocalLo(), 2);
        params.put("cityid", DataCache.getMycityid() + "", 3);
        params.put("position", position + "", 4);
        params.put("userid", UmsAnalytics.getUserId() + "", 5);
        params.put("url", url, 6);
        return params;
    }

    /**
     * 运营悬浮图标的pv埋点
     *
     * @return
     */
    public UmsParams generatePvForOperateFloatVIew(int position) {
        // pv 参数构建
        UmsParams params = new UmsParams();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        // Carries the item's location plus one, matching the dialog event's position numbering.
        params.put("typeid", position + "", 2);
        return params;
    }

    /**
     * The dialog receives this listener when it is shown, so it must be set before
     * executeShowOperateLogic. Icon clicks read the field at click time.
     */
    public void setImgClickListenner(ShareListener imgClickListenner) {
        mImgClickListenner = imgClickListenner;
    }
}
