/*
 * Shows a modal popup for a car price offer: an image, a title, a price, up to three labels and an
 * optional action button, all filled from an OperatePropaBean. setupView inflates and sizes the
 * layout. renderingDialog then fills the views, posts exposure events and shows the dialog, so it
 * must run after setupView. Closing through the back key or the exit view stores a close flag for
 * the message id and calls the listener with false. Tapping the button opens the target url,
 * records the click and calls the listener with true. The two static maps are shared by every
 * instance and are emptied by init.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.OperatePopListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The dialog takes no input until setupView has inflated its views, and the listener must be set
 * before any close or button path runs, since those paths call it without a null check.
 */
public class AHOperateCarPriceDialog extends Dialog implements View.OnClickListener {

    /**
     * Maps a message id string to whether that popup was marked as shown; static, so the value
     * outlives each dialog instance.
     */
    public static HashMap<String, Boolean> isAlreadyShowCpMap = new HashMap<String, Boolean>();
    /**
     * Maps a message id string to whether the user closed that popup; written by both close paths,
     * which pass the message id as a string.
     */
    public static HashMap<String, Boolean> isCloseAdMapClick = new HashMap<String, Boolean>();

    private OperatePopListener mImgClickListenner;
    private AHPictureView mCarImg;
    private LinearLayout mButtonView;

    private TextView mSericesnameView, mExtendsubvalueView, mDialogDesc;

    private TextView mExtendsubtitleView;

    private TextView mextendsubmittitleView;

    private TextView mExtendsubvaluedesView;

    /**
     * The bean last passed to setupView or renderingDialog; the click and key handlers read it.
     */
    private OperatePropaBean mData = null;

    /**
     * Width and height in pixels, recomputed on each initView call.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * Zero-based slot of this popup; analytics reports it as mPosition + 1, so slot 0 is sent as
     * position 1.
     */
    private int mPosition;

    public static void setAlreadyShowAd(String msgid, boolean value) {
        LogUtil.d(AHOperateCarPriceDialog.class.getSimpleName(),
                " AHOperateCarPriceDialog isAlreadyShowAdMap put msgid : " + msgid + ", showing : " + value);
        isAlreadyShowCpMap.put(msgid, value);
    }

    public OperatePropaBean getData() {
        return mData;
    }

    /**
     * Returns the stored flag only when the id was set before, so unknown ids read as false and no
     * null reaches the unboxing.
     */
    public static boolean getAlreadyShowAd(String msgid) {
        if (isAlreadyShowCpMap.containsKey(msgid)) {
            LogUtil.d(AHOperateCarPriceDialog.class.getSimpleName(),
                    " AHOperateCarPriceDialog getAlreadyShowAd  msgid : " + msgid + ", showing : " + isAlreadyShowCpMap
                            .containsKey(msgid));
            return isAlreadyShowCpMap.get(msgid);
        } else {
            return false;
        }
    }

    /**
     * Empties both static maps, so every id then reads as not shown and not closed.
     */
    public static void init() {
        LogUtil.d(AHOperateCarPriceDialog.class.getSimpleName(),
                " AHOperateCarPriceDialog init  ");
        isAlreadyShowCpMap.clear();
        isCloseAdMapClick.clear();
    }


    public static void setCloseAdClick(String msgid, boolean value) {
        isCloseAdMapClick.put(msgid, value);
    }

    /**
     * Same lookup rule as getAlreadyShowAd: an id never stored reads as false.
     */
    public static boolean getCloseAdClick(String msgid) {
        if (isCloseAdMapClick.containsKey(msgid)) {
            return isCloseAdMapClick.get(msgid);
        } else {
            return false;
        }
    }

    public AHOperateCarPriceDialog(Context context, int theme) {
        super(context, theme);
    }

    public AHOperateCarPriceDialog(Context context) {
        super(context);
    }

    /**
     * Called for close and for a button tap, with false for a close and true after a button tap.
     */
    public void setImgClickListener(OperatePopListener listener) {
        this.mImgClickListenner = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化View
     */
    public void setupView(OperatePropaBean mData) {
        this.mData = mData;
        // The layout must be inflated before initView, because initView looks up its views by id.
        setContentView(R.layout.operatecarprice_show);
        initView();
    }

    /**
     * 当屏幕发生变化的时候，重新获取宽度然后调整界面显示
     */
    public void onSizeChange() {
        // Re-runs the full lookup and sizing, so listeners are attached again and only the frame
        // width follows the new screen size.
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //获取宽度和高度
        int screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        ScreenUtils.getScreenHeight(AHBaseApplication.getContext());

        //由于外框左右有48的边距，所以要减去(*2)，剩下的就是真实宽度
        contentWidth = screenWidth - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 48) * 2;
        if (contentWidth == 0) {
            //如果内容宽度算出来和为0，则表示没有宽高值，使用预定义的宽高值
            contentWidth = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 280);
        }

        //按照广告的高宽比来计算内容图片高度
        contentHeight = (int) ((double) contentWidth * 1.08);

        //如果是pad或者折叠屏，那么widthPixels是pad的尺寸，contentWidth=screenWidth-(48dp*2)显示不适合
        if (AHPadAdaptUtil.isPad(AHBaseApplication.getContext())
                || AHPadAdaptUtil.isFoldable(AHBaseApplication.getContext())) {
            //如果是pad或者折叠屏，则使用预定义的宽度
            contentWidth = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 280);
        }
        //定制FrameLayout布局文件
        FrameLayout operate_show_layout = (FrameLayout) this.findViewById(R.id.operate_show_layout);
        mSericesnameView = (TextView) this.findViewById(R.id.tv_sericesname);
        mExtendsubvalueView = (TextView) this.findViewById(R.id.tv_price);
        // The price view gets the bold alternate font; other text views keep the layout's font.
        mExtendsubvalueView.setTypeface(FontsUtil.getAlternateBoldFont());

        mDialogDesc = (TextView) this.findViewById(R.id.tv_label1);

        mExtendsubtitleView = (TextView) this.findViewById(R.id.tv_label2);

        mExtendsubvaluedesView = (TextView) this.findViewById(R.id.tv_label3);

        mextendsubmittitleView = (TextView) this.findViewById(R.id.tv_label4);

        mButtonView = (LinearLayout) this.findViewById(R.id.ll_button);
        // Both the button row and the car image share this class's onClick, which tells them apart
        // by view id.
        mButtonView.setOnClickListener(this);
        //定制整体框体的大小
        RelativeLayout.LayoutParams tpvLayoutParams = (RelativeLayout.LayoutParams) operate_show_layout
                .getLayoutParams();
        // Only the width is applied. For example, a 1080 px screen at density 3 gives 1080 - 144 *
        // 2 = 792 px and a height of 792 * 1.08 = 855 px; on a pad the width becomes 280 dp = 840
        // px while the height keeps the earlier value.
        tpvLayoutParams.width = contentWidth;
        operate_show_layout.setLayoutParams(tpvLayoutParams);

        //设置车型图片
        mCarImg = (AHPictureView) this.findViewById(R.id.operate_car_img);
        mCarImg.setOnClickListener(this);

        // The back key is handled like the exit view: it flags the close, notifies the listener,
        // posts two close events and dismisses.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setCloseAdClick("" + mData.getMsgid(), true);
                    mImgClickListenner.operateDealPriceExitClick(false);

                    UmsAnalytics.postEventWithParams("dealprice_window_close", generatePvForOperateDialog(
                            mPosition + 1,
                            mData.getTargeturl(),
                            mData.getTitle()));

                    UmsAnalytics.postEventWithParams("operate_window_close", generatePvForOperateDialog(
                            mPosition + 1,
                            mData.getTargeturl(),
                            mData.getTitle()));

                    dismiss();
                    // Returning true consumes the back press, so the default cancel does not run
                    // as well; other keys return false and pass on.
                    return true;
                }
                return false;
            }
        });


        // With outside touches ignored, the dialog closes only through the back key, the exit view
        // or the button.
        this.setCanceledOnTouchOutside(false);

        this.findViewById(R.id.operate_show_exit_layout).setOnClickListener(this);

    }

    /**
     * On API 24 and later the compact HTML mode is passed; older versions use the one-argument
     * form.
     */
    private void setTextForHtml(TextView textView, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Replaces the bean, sets the position, fills every view, posts exposure analytics and shows
     * the dialog; it relies on the views found by setupView.
     */
    public  void renderingDialog(OperatePropaBean mData, int position) {
        this.mPosition = position;
        this.mData = mData;
        // Image metadata is built from the location and picture url, each turned into a string, so
        // a null url arrives as the text "null".
        ImageInfo extendtipInfo = OperateUtil.analyticsImgAHExtrainfo("dialog", "" + mData.getLocation(), "" + mData.getPicurl());

        mCarImg.setPictureUrl(mData.getPicurl(), extendtipInfo);
        setValueableTextView(mDialogDesc, mData.getExtendtip());
        setValueableTextView(mSericesnameView, mData.getTitle());
        setValueableTextView(mExtendsubtitleView, mData.getExtendsubtitle());
        setValueableTextView(mExtendsubvalueView, mData.getExtendsubvalue());
        setValueableTextView(mExtendsubvaluedesView, mData.getExtendsubvaluedes());

        // Without a button title the whole button row is hidden, so no navigation tap is possible.
        if (TextUtils.isEmpty(mData.getExtendsubmittitle())) {
            mButtonView.setVisibility(View.GONE);
        } else {
            mButtonView.setVisibility(View.VISIBLE);
            mextendsubmittitleView.setText(mData.getExtendsubmittitle());
        }

        // With statistic params present, two events are posted and the params are merged into
        // each; without them only the deal price event is sent.
        if (mData.getOperateStatistic() != null) {
            UmsAnalytics.postEventWithShowParams("operation_location_sight", generateNewPvForOperateDialog(
                    mPosition + 1,
                    mData.getType(),
                    mData.getOperateStatistic().getParams()));
            UmsAnalytics.postEventWithShowParams("dealprice_window", generatePvForOperateDialog(
                    mPosition + 1,
                    mData.getTargeturl(),
                    mData.getTitle(),
                    mData.getOperateStatistic().getParams()));

        } else {
            UmsAnalytics.postEventWithShowParams("dealprice_window", generatePvForOperateDialog(
                    mPosition + 1,
                    mData.getTargeturl(),
                    mData.getTitle()));
        }

        // Tells the shared pop helper that this popup is appearing, before it becomes visible.
        PopHelper.notifyShow(7, null);

        show();
    }

    /**
     * Empty or null text hides the view, so its space collapses instead of showing a blank line.
     */
    private void setValueableTextView(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            //如果标题为空，则不显示
            textView.setVisibility(View.GONE);
        } else {
            //如果标题不为空，则显示
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Builds the params for the operation events: one operationid entry, then every caller entry
     * copied over it.
     */
    public UmsParams generateNewPvForOperateDialog(int position, int type, HashMap<String, String> params) {
        UmsParams ums = new UmsParams();
        // The id joins position and type; position 1 with type 3 gives "opreate_popup1;3".
        String opreateId = String.format("opreate_popup%d;%d", position, type);
        LogUtil.d("AHOperateDialog", "opid >>>" + opreateId);
        ums.put("operationid", opreateId);
        // A caller key named operationid replaces the generated id, since it is put afterwards.
        if (params != null) {
            for (String key : params.keySet()) {
                ums.put(key, params.get(key));
            }
        }
        return ums;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Same steps as the back key handler, triggered by the exit view.
        if (id == R.id.operate_show_exit_layout) {
            setCloseAdClick("" + mData.getMsgid(), true);
            mImgClickListenner.operateDealPriceExitClick(false);
            UmsAnalytics.postEventWithParams("dealprice_window_close", generatePvForOperateDialog(
                    mPosition + 1,
                    mData.getTargeturl(),
                    mData.getTitle()));

            UmsAnalytics.postEventWithParams("operate_window_close", generatePvForOperateDialog(
                    mPosition + 1,
                    mData.getTargeturl(),
                    mData.getTitle()));

            dismiss();
        } else if (id == R.id.ll_button) {
            // The button path does nothing until a bean has been set.
            if (mData != null) {

                try {
                    Intent intent = new Intent();
                    // Target urls fall into four cases: a plugin jump, which opens nothing here;
                    // empty, which opens nothing; http or https, which opens in the inside
                    // browser; and any other scheme, which is launched as it is.
                    if (!TextUtils.isEmpty(mData.getTargeturl()) &&
                            mData.getTargeturl().contains("autohome://jumpplugin?pluginkey=")) {

                        String jumpUrl = mData.getTargeturl();
                        String pluginkey = jumpUrl.replace("autohome://jumpplugin?pluginkey=", "");
                        // 插件跳转在此不做处理
                        if (AHOperateDialogManager.PluginKey_article.equals(pluginkey)) {
                        } else if (AHOperateDialogManager.PluginKey_club.equals(pluginkey)) {
                        } else if (AHOperateDialogManager.PluginKey_car.equals(pluginkey)) {
                        } else if (AHOperateDialogManager.PluginKey_discovery.equals(pluginkey)) {
                        } else if (AHOperateDialogManager.PluginKey_user.equals(pluginkey)) {
                        }

                    } else if (TextUtils.isEmpty(mData.getTargeturl())) {
                        // 无跳转地址时不做处理
                    } else if (mData.getTargeturl().startsWith("http")) {
                        // The whole url is encoded so it can travel as the url query value of the
                        // inside browser link.
                        String uri = URLEncoder.encode(mData.getTargeturl(), "UTF-8");
                        if (UserHelper.isLogin() && OperateUtil.isOwnHost(mData.getTargeturl())) {
                            // For a logged-in user and an own host, the token is added. A target
                            // that already has "?" gets the encoded "%26", so auth stays inside
                            // the url value; otherwise a plain "?" is added.
                            uri = uri + (mData.getTargeturl().contains("?") ? "%26" : "?") + "auth=" + UserHelper.getUser().getUserToken();
                        }
                        intent.setData(Uri.parse("autohome://insidebrowser?url=" + uri));
                        IntentHelper.startActivity(getContext(), intent);
                    } else {
                        intent.setData(Uri.parse(mData.getTargeturl()));
                        IntentHelper.startActivity(getContext(), intent);
                    }
                    // Click recording and click events run for every case that gets here,
                    // including plugin and empty targets.
                    AHSpOperateHelper.commitClick_AD("" + mData.getMsgid(), true);
                    UmsAnalytics.postEventWithParams("auto_dlr_ics_common_xj", new UmsParams());
                    // These events use the bean's location rather than mPosition, with + 1 only on
                    // the deal price event.
                    if (mData.getOperateStatistic() != null) {
                        UmsAnalytics.postEventWithParams("operation_location", generateNewPvForOperateDialog(
                                mData.getLocation(),
                                mData.getType(),
                                mData.getOperateStatistic().getParams()));

                        UmsAnalytics.postEventWithParams("dealprice_window_button", generatePvForOperateDialog(
                                mData.getLocation() + 1,
                                mData.getTargeturl(),
                                mData.getTitle(),
                                mData.getOperateStatistic().getParams()));

                    } else {
                        UmsAnalytics.postEventWithParams("dealprice_window_button", generatePvForOperateDialog(
                                mData.getLocation() + 1,
                                mData.getTargeturl(),
                                mData.getTitle()
                        ));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // For show type 4 the show count and today's date are saved under the message id
                // and its time tag.
                if (mData.getShowType() == 4) {
                    AHSpOperateHelper.commitInt("" + mData.getMsgid(), mData.getShowcount());
                    AHSpOperateHelper.commitString(
                            AHOperateDialogManager.buildTimeTag("" + mData.getMsgid()),
                            getTodayTime(System.currentTimeMillis()));
                }
                dismiss();
                // The listener is told after dismiss, with true to mark a button tap rather than a
                // close.
                mImgClickListenner.operateDealPriceExitClick(true);
            }
        }
    }

    /**
     * Formats the millis as a yyyy-MM-dd string in the default time zone; it returns an empty
     * string if formatting throws.
     */
    public static String getTodayTime(long timeinLong) {
        String today = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            today = simpleDateFormat.format(new Date(timeinLong));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return today;
    }

    /**
     * Builds the common event params in a fixed order, numbered 1 to 7: latitude, longitude, city
     * id, position, user id, url and title.
     */
    public UmsParams generatePvForOperateDialog(int position, String url, String title) {
        UmsParams ums = new UmsParams();
        ums.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 1);
        ums.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 2);
        ums.put("cityid", "" + DataCache.getMycityid(), 3);
        ums.put("position", "" + position, 4);
        ums.put("userid", "" + UmsAnalytics.getUserId(), 5);
        ums.put("url", url, 6);
        ums.put("title", title, 7);

        return ums;
    }

    /**
     * The same seven numbered entries, then every caller entry added with no number; a caller key
     * that matches, such as title, replaces the earlier value.
     */
    public UmsParams generatePvForOperateDialog(int position, String url, String title, HashMap<String, String> params) {
        UmsParams ums = new UmsParams();
        ums.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 1);
        ums.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 2);
        ums.put("cityid", "" + DataCache.getMycityid(), 3);
        ums.put("position", "" + position, 4);
        ums.put("userid", "" + UmsAnalytics.getUserId(), 5);
        ums.put("url", url, 6);
        ums.put("title", title, 7);

        if (params != null) {
            for (String key : params.keySet()) {
                ums.put(key, params.get(key));
            }
        }
        return ums;
    }
}
