/*
 * A clickable entry view that shows the default plugin from ChannelCacheManager. It loads a
 * login-, logout- or VIP-specific icon and shows either a message count or a red dot. A ripple or
 * loading indicator is drawn around it. Bus events and window callbacks refresh this state through
 * setData, loadIcon and updateRedMessage, and all three return early when there is no real plugin.
 * A click shows the loading indicator for 500 ms. It then opens the plugin and reports the visit
 * on a pool thread. The ripple view is supplied from outside through setTipView, and every ripple
 * step is skipped until it is set.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoornew.AnydoorTalkingData;
import com.pingan.anydoor.anydoornew.R;
import com.pingan.anydoor.anydoornew.frame.PagedSwipeLayout;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.AppEventReporter;
import com.pingan.anydoor.sdk.common.utils.ClickThrottle;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.common.view.RoundImageView;
import com.pingan.anydoor.sdk.common.view.loading.TipLoadingdicatorView;
import com.pingan.anydoor.sdk.common.view.loading.TipRippleIndicatorView;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.NewMessageRequestManager;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.visittrace.IVisitTraceCallback;
import com.pingan.anydoor.sdk.module.plugin.visittrace.VisitTraceManager;

import java.util.Map;

public class AnydoorBKCenterLeftView extends RelativeLayout implements View.OnClickListener {
    private String TAG = "AnydoorBKCenterLeftView";
    private View contentView, roundLayout;
    private RoundImageView iconView;

    private TextView redMessageView;
    private TextView messageView;
    private PluginModel2 pluginInfo;
    private TipRippleIndicatorView rippleView;
    private TipLoadingdicatorView loadingView;
    /**
     * clicked becomes true once the plugin has been opened, and from then on the red dot is no
     * longer re-shown. reported is set once the exposure event has been sent immediately, which
     * suppresses the delayed send.
     */
    private boolean clicked, reported;

    public AnydoorBKCenterLeftView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The ripple is not part of this view's layout. Until this is called, showRipple,
     * hideIndicators and setBreakAnimtion do nothing to it.
     */
    public void setTipView(TipRippleIndicatorView tipView) {
        rippleView = tipView;
    }

    private void initView(Context context) {
        contentView = inflate(context, R.layout.rym_anydoor_bk_center_left, this);
        roundLayout = contentView.findViewById(R.id.rym_bk_left_rl_round);
        iconView = (RoundImageView) contentView.findViewById(R.id.rym_bk_center_left_image);
        loadingView = (TipLoadingdicatorView) contentView.findViewById(R.id.rym_bk_left_loding_view);
        redMessageView = (TextView) contentView.findViewById(R.id.rym_bk_left_red_message);
        loadingView.setIndicatorColor(Color.parseColor("#FF4800"));
        // The loading indicator starts hidden and only appears between a click and the delayed
        // open.
        loadingView.hide();
        messageView = (TextView) contentView.findViewById(R.id.rym_bk_left_message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, computeTextSize());
        contentView.setOnClickListener(this);
        // This initial load passes false, so no ripple is shown at construction time.
        // onAttachedToWindow decides that later.
        setData(false);
        iconView.setBackgroundResource(R.drawable.rym_bk_left_defaut_icon);
        // The constructor registers, and onAttachedToWindow registers again after a detach,
        // since onDetachedFromWindow unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Starts from the dimension resource in pixels. It is replaced by 14 px only for screens
     * between 451 and 599 px wide whose width is between 358 and 370 dp. For example, 540 px at
     * density 1.5 is 360 dp and gets 14.
     */
    private float computeTextSize() {
        float size = ScreenAdapter.getInstance().dimenToPx(R.dimen.rym_redmessagefault_detail_size);
        Logger.d("CenterBKView", "changed DetailTextSize1=" + size);
        int widthPixels = ViewTools.getScreenWidth(PAAnydoorInternal.getInstance().getContext());
        float wdp = ViewTools.pxToDp(PAAnydoorInternal.getInstance().getContext(), widthPixels);
        if (widthPixels < 600 && widthPixels > 450 && wdp > 358 && wdp < 370) {
            size = 14;
        }
        Logger.d("CenterBKView", "DetailTextSize2=" + size);

        return size;
    }

    /**
     * Handles bus events by type. Type 4 reloads the plugin and shows the ripple. Type 5
     * redisplays the current message count without a new request. Type 10 picks a VIP icon. Type 8
     * switches between the loginImg and notLoginImgUrl paths.
     */
    public void onEventMainThread(NewUIBusEvent event) {
        switch (event.getType()) {
            case 4:
                setData(true);
                break;
            case 5:
                Logger.d("Message---" + TAG, "获取消息数=" + NewMessageRequestManager.getInstance().getMessageContent());
                updateRedMessage(true, false);
                break;
            case 10:
                // The param must be an Integer for this type. It becomes the loadIcon index, where
                // 1–3 choose VIP icons and any other value chooses loginImg.
                int isVip = (Integer) event.getParam();
                Logger.d(TAG, "EVENT_VIP_USER_TAG,isVip:" + isVip);
                loadIcon(true, isVip);
                break;
            case 8:
                // A null param leaves the view unchanged, and so does any value other than "Y" or
                // "N".
                if (event.getParam() == null) {
                    break;
                }
                if ("N".equals(event.getParam())) {
                    loadIcon(false, 0);
                    updateRedMessage(false, false);
                } else if ("Y".equals(event.getParam())) {
                    loadIcon(true, 0);
                    updateRedMessage(true, false);
                    preloadPlugin();
                }
                break;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Re-evaluates on each attach: the ripple is shown only when a real, non-default plugin is
        // loaded.
        if (pluginInfo == null || ChannelCacheManager.getInstance().isDefaultPlugin()) {
            hideIndicators();
        } else {
            showRipple();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Indicators are hidden on detach, so a view re-attached later starts from the state
        // chosen in onAttachedToWindow.
        hideIndicators();
    }

    @Override
    public void onClick(View v) {
        // A placeholder plugin only shows a toast. This check runs before the click throttle, so
        // even rapid taps each show the toast.
        if (pluginInfo != null && "default".equals(pluginInfo.appType)) {
            ToastUtils.showMessage(getContext(), "网络不稳定，请稍后再试");
            return;
        }
        if (v == null) {
            return;
        }

        // Taps within 500 ms of the previous one are ignored.
        if (ClickThrottle.isRapidClick(500L)) {
            return;
        }
        // On screen 2 the click only posts type 15 and returns, without showing loading or opening
        // the plugin.
        if (PagedSwipeLayout.currentScreen == 2) {
            EventBus.getDefault().post(new NewUIBusEvent(15, null));
            return;
        }
        showLoading();
        // The ripple is hidden while loading shows, so only one indicator is visible during the
        // delay.
        setBreakAnimtion(false);
        //设置默认延迟为500ms;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Clearing here also empties the shared message content in
                // NewMessageRequestManager, so a later type-5 event finds no count to show.
                clearMessage();
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        if (pluginInfo != null) {
                            PluginInfo tmpPlugin = ChannelCacheManager.getInstance().toPluginInfo(pluginInfo);
                            // A click while the guide is showing posts type 16 and counts as a
                            // guide click instead of a plugin click. The plugin is opened in both
                            // cases.
                            if (AnydoorBKCenterLeftGuideView.guideShowing) {
                                EventBus.getDefault().post(new NewUIBusEvent(16, null));
                                AnydoorTalkingData.getInstance().reportAccountGuideClick();
                            } else {
                                AnydoorTalkingData.getInstance().reportPluginClick(pluginInfo, 0);
                            }
                            tmpPlugin.isFrist = true;
                            OpenPluginManager.getInstance().openPlugin(tmpPlugin);
                            // From now on the red dot stays hidden in setData and
                            // updateRedMessage.
                            clicked = true;
                            Map<String, String> value = VisitTraceManager.getInstance().buildReportParams(pluginInfo);
                            VisitTraceManager.getInstance().reportVisitTrace2(value,
                                    new IVisitTraceCallback() {

                                        // The visit-trace result is ignored, and a failure there
                                        // does not affect the open that already happened.
                                        @Override
                                        public void onCallback(boolean isSuccess, String msg) {
                                        }
                                    });
                        }
                    }
                });
            }
        }, 500);
    }

    /**
     * Re-reads the default plugin each time it is called. Without a real plugin both badges are
     * hidden, and the method returns before any icon load, ripple or exposure report.
     */
    private void setData(boolean ripple) {
        pluginInfo = ChannelCacheManager.getInstance().getDefaultPlugin();
        if (pluginInfo == null || ChannelCacheManager.getInstance().isDefaultPlugin()) {
            redMessageView.setVisibility(GONE);
            messageView.setVisibility(GONE);
            return;
        }
        if (ripple) {
            showRipple();
        }
        if (!clicked) {
            redMessageView.setVisibility(VISIBLE);
        }
        reportExposure();
        // The host login state chooses between the logged-in icon with a count (which may trigger
        // a message request) and the logged-out icon with the red dot. Only the logged-in path
        // preloads the light-app config.
        if (LoginManager.getInstance().isHostLoggedIn()) {
            loadIcon(true, 0);
            updateRedMessage(true, true);
            preloadPlugin();
        } else {
            loadIcon(false, 0);
            updateRedMessage(false, false);
        }
    }

    /**
     * 更新消息小红点显示
     * true, 显示消息数
     * false,隐藏消息数
     *
     * @param isInUse：是否显示消息数
     */
    private void updateRedMessage(boolean isInUse, boolean enableRequset) {
        // isInUse with a non-empty count other than "0" shows the count text and hides the dot.
        // Otherwise the content is cleared and the dot comes back unless the plugin was already
        // opened. enableRequset is true only from setData.
        if (pluginInfo == null || ChannelCacheManager.getInstance().isDefaultPlugin()) {
            return;
        }
        if (isInUse) {
            Logger.d(TAG, "red message=" + NewMessageRequestManager.getInstance().getMessageContent());
            if (messageView != null
                    && !TextUtils.isEmpty(NewMessageRequestManager.getInstance().getMessageContent())
                    && !"0".equalsIgnoreCase(NewMessageRequestManager.getInstance().getMessageContent())) {
                messageView.setText(NewMessageRequestManager.getInstance().getMessageContent());
                redMessageView.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
            } else {
                // clearMessage hides the red dot, so it is made visible again right below when the
                // plugin hasn't been clicked.
                clearMessage();
                if (iconView != null) {
                    if (!clicked) {
                        redMessageView.setVisibility(VISIBLE);
                    }
                    messageView.setVisibility(GONE);
                }
                // A fresh count is requested only when the plugin declares hasMessage "Y" and has
                // a messageUrl.
                if (enableRequset && pluginInfo != null
                        && "Y".equalsIgnoreCase(pluginInfo.hasMessage)
                        && !TextUtils.isEmpty(pluginInfo.messageUrl)) {
                    NewMessageRequestManager.getInstance().requestForSdkMode();
                }
            }
        } else {
            clearMessage();
            if (iconView != null) {
                if (!clicked) {
                    redMessageView.setVisibility(VISIBLE);
                }
                messageView.setVisibility(GONE);
            }
        }
    }

    private void clearMessage() {
        NewMessageRequestManager.getInstance().clearMessageContent();
        if (messageView != null) {
            messageView.setVisibility(GONE);
            messageView.setText("");
            redMessageView.setVisibility(GONE);
        }
    }

    private void reportExposure() {
        // When displayCount is 1, exposure is reported at once and reported is set. Otherwise the
        // report is posted 8000 ms later and sent then only if reported is still false.
        if (ChannelCacheManager.getInstance().displayCount != 1) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!reported) {
                        Map<String, String> map = AnydoorTalkingData.getInstance().getPluginExposureData(pluginInfo, 0);
                        AppEventReporter.getInstance().reportEventAsync(
                                "主页面",
                                "插件曝光",
                                map, null);
                    }
                }
            }, 8000);
        } else {
            reported = true;
            Map<String, String> map = AnydoorTalkingData.getInstance().getPluginExposureData(pluginInfo, 0);
            AppEventReporter.getInstance().reportEventAsync(
                    "主页面",
                    "插件曝光",
                    map, null);
        }
    }

    /**
     * isInUse picks the logged-in family: index 1–3 give VIP icon URLs and any other index gives
     * loginImg. Otherwise notLoginImgUrl is used. An empty URL returns and keeps the current icon,
     * which at first is the default drawable from initView.
     */
    private void loadIcon(boolean isInUse, int index) {
        if (pluginInfo == null || ChannelCacheManager.getInstance().isDefaultPlugin()) {
            return;
        }
        String url;
        if (isInUse) {
            switch (index) {
                case 1:
                    url = pluginInfo.vipLevel1IconUrl;
                    break;
                case 2:
                    url = pluginInfo.vipLevel2IconUrl;
                    // Only level 2 reports a VIP exposure, and it does so before the URL is
                    // checked for emptiness.
                    AnydoorTalkingData.getInstance().reportVipExposure();
                    break;
                case 3:
                    url = pluginInfo.vipLevel3IconUrl;
                    break;
                default:
                    url = pluginInfo.loginImg;
                    break;
            }
        } else {
            url = pluginInfo.notLoginImgUrl;
        }
        if (pluginInfo == null || TextUtils.isEmpty(url)) {
            return;
        }
        PicLoaderProvider.getPicLoader().loadPic(getContext(), url, iconView,
                new IPicCallBack() {
                    @Override
                    public void onPicLoadSuccess(Drawable drawable) {
                    }

                    @Override
                    public void onPicLoadFaild() {
                        // Only a level-3 failure falls back. For example, isVip 3 with a broken
                        // level-3 URL loads vipLevel2IconUrl instead, and that retry has no
                        // callback.
                        if (index == 3 && !TextUtils.isEmpty(pluginInfo.vipLevel2IconUrl)) {
                            PicLoaderProvider
                                    .getPicLoader()
                                    .loadPic(getContext(), pluginInfo.vipLevel2IconUrl, iconView, null);
                        }
                    }
                });
    }

    /**
     * While the guide is showing, regaining window focus does not bring back the ripple.
     */
    boolean leftGuideShowing = false;

    public void setLeftGuideIsInShow(boolean isShow) {
        leftGuideShowing = isShow;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.d(TAG, " onWindowFocusChanged=" + hasWindowFocus);
        // The ripple comes back only with focus, a real plugin and no guide. Losing focus, or
        // having no real plugin, hides it.
        if (hasWindowFocus && pluginInfo != null
                && !ChannelCacheManager.getInstance().isDefaultPlugin()) {
            if (!leftGuideShowing) {
                setBreakAnimtion(true);
            }
        } else {
            setBreakAnimtion(false);
        }

    }

    /**
     * 动画打断时，隐藏所有加载进度条，只显示水波纹
     *
     * @param isEnable true 启用水波纹动画，false，隐藏水波纹
     */
    public void setBreakAnimtion(boolean isEnable) {
        if (rippleView == null) {
            return;
        }
        if (!isEnable) {
            rippleView.setVisibility(GONE);
            return;
        }
        // The ripple is made visible only when its parent container is visible. The loading
        // indicator is hidden regardless of that.
        if (rippleView.getParent() != null
                && ((ViewGroup) rippleView.getParent()).getVisibility() == VISIBLE) {
            rippleView.setVisibility(VISIBLE);
        }
        hideLoading();
    }

    private void hideIndicators() {
        if (loadingView != null) {
            loadingView.hide();
        }
        if (rippleView != null) {
            rippleView.hide();
        }
    }

    private void showRipple() {
        if (loadingView != null) {
            loadingView.hide();
        }
        // The loading indicator is hidden first. The ripple then needs both a parent and a visible
        // parent. A GONE ripple is just made visible, while a visible one gets show() called on
        // it.
        if (rippleView == null || rippleView.getParent() == null
                || ((ViewGroup) rippleView.getParent()).getVisibility() != VISIBLE) {
            return;
        }
        if (rippleView.getVisibility() == GONE) {
            rippleView.setVisibility(VISIBLE);
        } else {
            rippleView.show();
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            // A GONE indicator is only made visible. An already visible one gets show() instead.
            if (loadingView.getVisibility() == GONE) {
                loadingView.setVisibility(VISIBLE);
            } else {
                loadingView.show();
            }
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    private void preloadPlugin() {
        // The config request is posted 300 ms later on this view's message queue. Each logged-in
        // setData call or type-8 "Y" event posts a request.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LightAppConfigManager.getInstance().requestLightAppConfig();
            }
        }, 300);
    }
}
