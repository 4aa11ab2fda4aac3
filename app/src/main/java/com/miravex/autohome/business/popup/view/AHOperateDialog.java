/*
 * Shows a full-screen or centred operation popup whose picture comes from an OperatePropaBean, and
 * routes taps on it to a tab switch, an in-app browser or a plain URI. Call setupView first,
 * because it builds the layout and finds mAdImg, and only then call renderingDialog.
 * renderingDialog loads the bitmap and shows the dialog only after the load succeeds; a failed
 * load dismisses it. Close, back and image clicks all notify the OperatePopListener, post
 * analytics and dismiss. Two static maps keyed by msgid hold shown and closed flags that every
 * instance shares, and init clears both.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.calbedor.operatesdk.common.view.base.OperateView;
import com.calbedor.operatesdk.common.visibility.OperateReportManager;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.OperatePopListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.bean.PageOperateData;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperateDialogLogReporter;
import com.miravex.autohome.business.popup.util.OperateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Both close paths and the failure path call mImgClickListenner without a null check, so
 * setImgClickListener must run before the dialog can be shown or closed.
 */
public class AHOperateDialog extends Dialog implements View.OnClickListener {

    /**
     * Dialog序号
     */
    private int mPosition;
    /**
     * Kept from the constructor and cast to Activity before show, so the dialog must be built with
     * an Activity context.
     */
    private Context mContext;
    private ProgressBar mProgeress;
    /**
     * Stays null until renderingDialog runs, so the back key and close button depend on
     * renderingDialog having been called.
     */
    private OperatePropaBean data = null;
    private ImageView mAdImg;
    /**
     * Recomputed in pixels by each initView call and applied to both the image container and the
     * image.
     */
    private int imageHeight;
    private int imageWidth;

    private OperatePopListener mImgClickListenner;

    /**
     * Static, so the flags outlive a single dialog and are shared by all instances until init
     * clears them.
     */
    public static HashMap<String, Boolean> isAlreadyShowAdMap = new HashMap<String, Boolean>();

    public static HashMap<String, Boolean> isCloseAdMapClick = new HashMap<String, Boolean>();

    private AHUILoadingView errorLayout;

    /**
     * Defaults to "1", the centred card layout; only "2" selects the full-width layout in
     * initView.
     */
    private String imagehscaletype = "1";

    /**
     * Sends show and click report URLs through AdvertReporter.sendReportOnce, and skips the send
     * when the list is null.
     */
    static OperateReportManager.AdvertReporter advertReporter = new OperateReportManager.AdvertReporter() {
        @Override
        public void reportAdvertShow(OperateItemBean bean, List<String> urls) {
            if (urls != null) {
                AdvertReporter.sendReportOnce(urls);
            }
        }

        @Override
        public void reportAdvertClick(OperateItemBean bean, List<String> urls) {
            if (urls != null) {
                AdvertReporter.sendReportOnce(urls);
            }
        }
    };

    /**
     * Created anew by each setupView call; dismiss and the image click use it only after a null
     * check.
     */
    private OperateView operateView;

    /**
     * 设置对应msgid ad是否已经显示，表示也能正常加载
     *
     * @param msgid      msgid
     * @param alrdyshown 是否已经显示
     */
    public static void setAlreadyShowAd(String msgid, boolean alrdyshown) {
        LogUtil.d("AHOperateDialog", " AHOperateDialog isAlreadyShowAdMap put msgid : " + msgid + ", showing : " + alrdyshown);
        isAlreadyShowAdMap.put(msgid, alrdyshown);
    }

    /**
     * 获得指定ad是否已经渲染
     *
     * @param msgid msgid
     * @return ad是否已经渲染
     */
    public static boolean getAlreadyShowAd(String msgid) {
        // A msgid that was never recorded reads as false rather than null, so the unboxing on the
        // next line cannot fail for that case.
        if (isAlreadyShowAdMap.containsKey(msgid)) {
            LogUtil.d("AHOperateDialog", " AHOperateDialog getAlreadyShowAd  msgid : " + msgid + ", showing : " + isAlreadyShowAdMap.containsKey(msgid));
            return isAlreadyShowAdMap.get(msgid);
        }
        return false;
    }

    /**
     * 设置当前关闭按钮是否被点击过，true为被点击了
     *
     * @param msgid
     * @param isClickAdClose
     */
    public static void setCloseAdClick(String msgid, boolean isClickAdClose) {
        isCloseAdMapClick.put(msgid, isClickAdClose);
    }


    /**
     * Same rule as getAlreadyShowAd: an unknown msgid counts as not closed.
     */
    public static boolean getCloseAdClick(String msgid) {
        if (isCloseAdMapClick.containsKey(msgid)) {
            return isCloseAdMapClick.get(msgid);
        }
        return false;
    }

    /**
     * Resets both shared maps, so every msgid reads as neither shown nor closed afterwards.
     */
    public static void init() {
        LogUtil.d("AHOperateDialog", " AHOperateDialog init  ");
        AHOperateDialog.isAlreadyShowAdMap.clear();
        AHOperateDialog.isCloseAdMapClick.clear();
    }

    public AHOperateDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AHOperateDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * setImgClickListener:(点击图片事件 监听). <br/>
     *
     * @param li
     */
    public void setImgClickListener(OperatePopListener li) {
        mImgClickListenner = li;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * setupView:(渲染页面). <br/>
     *
     * @param data
     */
    public void setupView(OperatePropaBean data) {
        // The inflated operate_show layout goes inside the OperateView, so all later findViewById
        // calls resolve within this hierarchy.
        operateView = new OperateView(mContext);
        View view = View.inflate(mContext, R.layout.operate_show, null);
        operateView.addView(view);
        if (data != null) {
            // With null data no item is bound and imagehscaletype keeps its previous value.
            operateView.bindData(data.getItemBean(), advertReporter);
            imagehscaletype = data.getImagehscaletype();
        }
        setContentView(operateView);
        // initView must run after setContentView, because it looks up views that exist only once
        // the content is set.
        initView();
    }

    /**
     * Reapplies the size rules, for example after a screen width change, and sets the listeners
     * again.
     */
    public void onSizeChange() {
        initView();
    }

    private void initView() {

        // Width is read from the application context, not the dialog's, and in pixels.
        int wpx = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
        // Full-width mode: the image spans the screen at a 1.1 height ratio, so at 1080px it is
        // 1080 by 1188.
        if ("2".equals(imagehscaletype)) {
            imageWidth = wpx;
            imageHeight = (int) (imageWidth * 1.1f);

            // On tablets and foldables the width is fixed at 375dp; at density 2 that is 750px
            // wide and 825px high.
            if (AHPadAdaptUtil.isPad(AHBaseApplication.getContext()) || AHPadAdaptUtil.isFoldable(AHBaseApplication.getContext())) {
                imageWidth = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 375f);
                imageHeight = (int) (imageWidth * 1.1f);
            }

            // Drops the decor padding and stretches the window to match the parent so the image
            // can reach the screen edges; the root gets a translucent background.
            if (getWindow() != null && getWindow().getDecorView() != null) {
                Window window = getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                findViewById(R.id.operate_dialog_root).setBackgroundColor(0x15000000);
            }
        } else {
            // Card mode leaves a 48dp margin on each side; at 1080px and density 3 that is 1080 −
            // 288 = 792px wide.
            imageWidth = wpx - 2 * ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 48f);
            // A zero result falls back to a fixed 280dp width.
            if (imageWidth == 0) {
                imageWidth = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 280f);
            }
            // Height is 1.34 times the width, truncated: 792 gives 1061.
            imageHeight = (int) (imageWidth * 1.34);

            // Tablets and foldables ignore the screen width; at density 2, 280dp gives 560 by 750.
            if (AHPadAdaptUtil.isPad(AHBaseApplication.getContext()) || AHPadAdaptUtil.isFoldable(AHBaseApplication.getContext())) {
                imageWidth = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 280f);
                imageHeight = (int) (imageWidth * 1.34);
            }
        }
        RelativeLayout imgLayout = (RelativeLayout) findViewById(R.id.operate_show_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgLayout.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        imgLayout.setLayoutParams(params);
        mAdImg = (ImageView) findViewById(R.id.operate_show_img);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
        params1.width = imageWidth;
        params1.height = imageHeight;
        mAdImg.setLayoutParams(params1);

        mAdImg.setOnClickListener(this);
        LogUtil.d("AHOperateDialog", " image Size  width " + imageWidth + " , heihgt " + imageHeight);

        // Back acts like the close button: it marks the msgid closed, notifies the listener with
        // false, posts the close event and consumes the key.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setCloseAdClick("" + data.getMsgid(), true);
                    mImgClickListenner.operateDialogExitClick(false);
                    UmsAnalytics.postEventWithParams("operate_window_close", generatePvForOperateDialog(mPosition + 1, data.getTargeturl(), data.getTitle()));
                    dismiss();
                    return true;
                }
                // Other keys return false so the dialog's default handling still applies.
                return false;
            }
        });

        mProgeress = (ProgressBar) findViewById(R.id.operate_show_loading_progress);
        errorLayout = (AHUILoadingView) findViewById(R.id.errorLayout);
        // The progress bar stays hidden from the start; the success callback hides it again.
        mProgeress.setVisibility(View.GONE);
        // Touches outside do not dismiss the dialog, so only the back key, the close area or an
        // image tap can close it.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.operate_show_exit_layout).setOnClickListener(this);
    }


    /**
     * renderingDialog:(加载图片并显示弹窗). <br/>
     *
     * @param data
     * @param position
     * @param operateData
     */
    public void renderingDialog(final OperatePropaBean data, final int position, final PageOperateData operateData) {
        // Position and data are stored before the load so the click and key handlers can read
        // them; the analytics position is mPosition + 1.
        this.mPosition = position;
        this.data = data;
        // The dialog is shown only from this callback, so nothing appears until the picture is
        // ready.
        AHPictureHelper.getInstance().loadBitmap(data.getPicurl(), new BitmapLoadListener() {
            @Override
            public void onSuccess(String imageUri, Bitmap image) {
                // The bitmap is set and PopHelper is notified before the finishing check, so both
                // happen even when the dialog is then not shown.
                mAdImg.setImageBitmap(image);
                PopHelper.notifyShow(6, null);
                try {
                    // Skips show when the host Activity is finishing; the cast fails for a
                    // non-Activity context, and the catch below absorbs that.
                    if (mContext == null || ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    mProgeress.setVisibility(View.GONE);
                    // Marks the page data as having popped a dialog just before show.
                    operateData.setPopDialog(true);
                    show();
                    OperateDialogLogReporter.postOperateDialogLog(186013, true, "download operate image Completed ");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("AHOperateDialog", "show dialog error ");
                }
            }

            @Override
            public void onFailure(String imageUri, Throwable failReason) {
                // On failure the listener hears a non-click exit, the manager is told this
                // position is not showing, and PopHelper gets a dismiss request.
                mImgClickListenner.operateDialogExitClick(false);
                AHOperateDialogManager.setOperateDialogIsShow(position, false);
                PopHelper.requestDismiss(6);
                dismiss();
                OperateDialogLogReporter.postOperateDialogLog(186014, true, "download operate image failed ");
            }
        });
    }

    /*
     * 点击图片跳转响应
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 取消
            case R.id.operate_show_exit_layout:
                // The close button marks the msgid closed, so getCloseAdClick returns true for it
                // afterwards.
                setCloseAdClick("" + data.getMsgid(), true);
                mImgClickListenner.operateDialogExitClick(false);
                UmsAnalytics.postEventWithParams("operate_window_close", generatePvForOperateDialog(mPosition + 1, data.getTargeturl(), data.getTitle()));
                dismiss();
                break;
            case R.id.operate_show_img:
                if (data != null) {
                    try {
                        Intent mIntent = new Intent();
                        String murl = data.getTargeturl();
                        LogUtil.d("dyf", murl);
                        // Any target without the plugin-jump prefix, including an empty one, is
                        // handled as a web or plain URI.
                        if (TextUtils.isEmpty(murl) || !murl.contains("autohome://jumpplugin?pluginkey=")) {
                            // A null target opens nothing, but the click is still recorded and the
                            // dialog still closes.
                            if (murl == null) {
                                // 无跳转地址
                            } else if (murl.startsWith("http")) {
                                // Targets starting with "http" open in the in-app browser, with
                                // the whole URL encoded as its url parameter.
                                String url = URLEncoder.encode(data.getTargeturl(), "UTF-8");
                                // For a logged-in user and an own host, the user token is appended
                                // as auth, using "&" if the URL already has a query and "?"
                                // otherwise, before encoding.
                                if (UserHelper.isLogin() && OperateUtil.isOwnHost(murl)) {
                                    String query = "autohome://insidebrowser?url=" + URLEncoder.encode(murl + (murl.contains("?") ? "&" : "?") + "auth=" +
                                            UserHelper.getUser().getUserToken(), "UTF-8");
                                    mIntent.setData(Uri.parse(query));
                                } else {
                                    String query = "autohome://insidebrowser?url=" + url;
                                    mIntent.setData(Uri.parse(query));
                                }
                                IntentHelper.startActivity(getContext(), mIntent);
                            } else {
                                // Any other scheme is parsed and started as is.
                                mIntent.setData(Uri.parse(murl));
                                IntentHelper.startActivity(getContext(), mIntent);
                            }
                        } else {
                            // What follows the plugin prefix is the key; the five known keys map
                            // to tab indexes 0 to 4.
                            String key = murl.replace("autohome://jumpplugin?pluginkey=", "");
                            // 插件key对应的底部tab序号
                            int index = -1;
                            if (AHOperateDialogManager.PluginKey_article.equals(key)) {
                                index = 0;
                            } else if (AHOperateDialogManager.PluginKey_club.equals(key)) {
                                index = 1;
                            } else {
                                if (AHOperateDialogManager.PluginKey_car.equals(key)) {
                                    index = 2;
                                } else {
                                    if (AHOperateDialogManager.PluginKey_discovery.equals(key)) {
                                        index = 3;
                                    } else {
                                        if (AHOperateDialogManager.PluginKey_user.equals(key)) {
                                            index = 4;
                                        }
                                    }
                                }
                            }
                            // An unknown key leaves index at -1, so no tab switch happens, yet the
                            // click is still recorded below.
                            if (index >= 0 && index <= 4) {
                                if (mImgClickListenner != null) {
                                    mImgClickListenner.switchTabActivity(index);
                                }
                            }
                        }
                        //点击过以后,在主界面等有什么要处理,比如标志点击
                        AHSpOperateHelper.commitClick_AD(String.valueOf(data.getMsgid()), true);
                        // Posted on every path through the try, including a null target, and
                        // skipped only if encoding throws.
                        UmsAnalytics.postEventWithParams("operate_window_button", generatePvForOperateDialog(mPosition + 1, data.getTargeturl(), data.getTitle()));


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // 如果 弹窗时显示时间 为点击消失,则需记录点击时间罗
                    if (data.getShowType() == 4) {
                        // For show type 4 the cache is cleared first, so only this msgid's count
                        // and date tag remain stored.
                        AHSpOperateHelper.clearData();//先清空缓存 然后每个广告都有缓存
                        //实现(隔日不再提示:一天中只保留整个广告内的一个广告，其他都被清除掉)
                        AHSpOperateHelper.commitInt(data.getMsgid() + "", data.getShowcount());


                        // Stores the day of the click as yyyy-MM-dd under the msgid's time tag.
                        AHSpOperateHelper.commitString(AHOperateDialogManager.buildTimeTag(data.getMsgid() + ""), getTodayTime(System.currentTimeMillis()));
                    }
                    // After the dismiss, the click PV fires and the listener hears a click exit;
                    // none of this runs when data is null.
                    dismiss();
                    if (operateView != null) {
                        operateView.clickPv();
                    }
                    mImgClickListenner.operateDialogExitClick(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Removes the visibility statistics on every dismiss path, including the image-load
        // failure.
        super.dismiss();
        if (operateView != null) {
            operateView.removeVisibleStatistics();
        }
    }

    /**
     * Formats with the device's default time zone and locale, so the day follows local time; on an
     * exception the result is an empty string.
     */
    public static String getTodayTime(long lastUpdateTime) {
        String today = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            today = df.format(new Date(lastUpdateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return today;

    }

    /**
     * generatePvForOperateDialog:(广告pv). <br/>
     */
    public UmsParams generatePvForOperateDialog(int operateposition, String bannerUrl, String bannerTitle) {
        // Each value carries a position argument from 1 to 7, in a fixed order.
        UmsParams params = new UmsParams();
        params.put("lat", SpHelper.getLocalLa(), 1);
        params.put("lot", SpHelper.getLocalLo(), 2);
        // Numbers are turned into strings by concatenating with "".
        params.put("cityid", DataCache.getMycityid() + "", 3);
        params.put("position", operateposition + "", 4);
        params.put("userid", UmsAnalytics.getUserId() + "", 5);
        params.put("url", bannerUrl, 6);
        params.put("title", bannerTitle, 7);
        return params;
    }

    public UmsParams generateNewPvForOperateDialog(int popup, int position, HashMap<String, String> params) {
        UmsParams umsParams = new UmsParams();
        // popup 2 and position 5 give "opreate_popup2;5".
        String operationid = String.format("opreate_popup%d;%d", popup, position);
        LogUtil.d("AHOperateDialog", "opid >>>" + operationid);
        umsParams.put("operationid", operationid);
        // Null params give an event holding only operationid; caller entries are added after it,
        // so a caller key named operationid is put on the same params afterwards.
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                umsParams.put(key, params.get(key));
            }
        }
        return umsParams;
    }
}
