/*
 * Shows a floating text-to-speech player as a system overlay window and forwards its buttons to
 * the shared VoicePlayHolder, which reports back through the update, next-enable, 4G-cancel and
 * blank-list callbacks registered in the constructor. setData creates the overlay on first use,
 * picks the expanded bar or the narrow bubble from isMaximize, and posts visibility changes to
 * mHandler. App foreground and background switches, activity resumes, screen rotations and UI
 * refreshes all become messages that mHandler applies on its own thread. Closing with the button
 * removes the overlay, so the next setData builds it again. onDestroy undoes every registration
 * and clears the singleton.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.pad.AHScreenRotateHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.club.util.PermissionCheckUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ttssdk.act.TTSListActivity;
import com.calbedor.mainlib.business.ttssdk.base.IVoicePlayHodler;
import com.calbedor.mainlib.business.ttssdk.base.PermissionListener;
import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.business.ttssdk.base.SpecialAppointmentEvent;
import com.calbedor.mainlib.business.ttssdk.base.UIOptionListener;
import com.calbedor.mainlib.business.ttssdk.base.VoicePlayUIUpdate;
import com.calbedor.mainlib.business.ttssdk.base.VoiceStateEvent;
import com.calbedor.mainlib.business.ttssdk.manager.GuideTtsWindowManager;
import com.calbedor.mainlib.business.ttssdk.manager.TtsPlayTypeManager;
import com.calbedor.mainlib.business.ttssdk.manager.TtsSummaryAndFullTextManager;
import com.calbedor.mainlib.business.voicesdk.base.NextVoiceEnableLintener;
import com.calbedor.mainlib.business.voicesdk.ui.MarqueeTextView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.AHAHaiUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.permission.AHPermissionsUtil;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.calbedor.uikit.qr.view.AHCustomDialog;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类描述：声音列表保持者
 */
public class VoicePlayViewHolder implements
        View.OnClickListener,
        IVoicePlayHodler,
        VoicePlayUIUpdate,
        NextVoiceEnableLintener,
        VoicePlayManager.Cancel4GListener,
        VoicePlayManager.BlankListListener {
    /**
     * Log tag; the static permission helpers append "-permsission" to it.
     */
    private static final String TAG = "voice_float";

    /**
     * True while the expanded bar is the intended layout. initView and maximizeAnimator set it,
     * while minimizedAnimator and the close button clear it. setData and the rotate handler read
     * it to choose the window size.
     */
    public boolean isMaximize;

    /**
     * Message codes that mHandler dispatches on; each one selects a branch in handleMessage.
     */
    private static final int APP_SWITCH_TO_FOREGROUND = 10001;
    private static final int APP_SWITCH_TO_BACKGROUND = 10002;
    private static final int RESUME_FOR_MY_APPLICATION = 10003;
    private static final int ON_SCREEN_ROTATE = 10004;
    private static final int UI_UPDATE = 10005;
    private static final int RN_SET_DATA = 10006;

    /** mVoicePlayHolder是否存活标志*/
    public static boolean isVoicePlayHolderLifeycle = false;

    /** 是否是横屏**/
    private boolean isLandscape;

    /**
     * Source-only marker for the close-reason ints below; the chosen value reaches the close
     * analytics event as closeFrom.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CloseTag {}
    public static final int INNER_CLOSE_TAG = 0; //按钮关闭
    public static final int OUTER_CLOSE_TAG = 1; //跳转页面关闭

    /**
     * Written only by the collapse animator's listener and read only by minimizedAnimator, so a
     * second collapse request is ignored while one is running.
     */
    private AtomicBoolean mAnimationRunning = new AtomicBoolean(false);

    /**
     * Obtained in initView. It is null before the first initView and after onDestroy, which is why
     * several callers check it.
     */
    private WindowManager mWindowManager;

    private Context mContext;
    private LayoutInflater mInflater;
    /** 更新样式监听 **/
    private UIOptionListener mUIOptionListener;
    /** mVoicePlayHolder 负责控制数据逻辑 **/
    private VoicePlayHolder mVoicePlayHolder;
    /** 声音展示部分 **/
    private View mVoiceRootView;
    /** 获取屏幕方向监听 **/
    private AHScreenRotateHelper mScreenRotateHelper;
    /** 广播事件 **/
    private VoiceFloatBroadcast mVoiceFloatBroadcast;
    /**
     * Starts true. The fore/back listener flips it, and the RESUME branch reads it to hide the
     * overlay again when a resume arrives after the app has gone to the background.
     */
    private boolean mAppSwitchToForeground = true;

    /** 声音标题的父布局 **/
    private LinearLayout mVoiceFloatView;
    /** 关闭按钮 **/
    private LinearLayout mVoiceClose;
    /** 声音下一首控制按钮 **/
    private ImageView mVoicePlayNext;
    /** 声音展示标题 **/
    private MarqueeTextView mVoiceTitle;
    /** 声音展示前面图片 **/
    private LottieAnimationView mVoicePlayLeft;
    /** 声音播放暂停按钮 **/
    private ImageView mVoicePlayPause;
    /** 声音最大展示图片 **/
    private LottieAnimationView mMaximize;
    /** 收起状态布局 **/
    private LinearLayout mNarrowView;
    /** 声音切换 **/
    private TextView mVoiceType;
    /** 新手引导 **/
    private View reVoiceTips;
    /** 列表图标*/
    private ImageView bt_list;
    /**
     * Created lazily around mVoiceFloatView, so ObjectAnimator can animate that view's layout
     * width through the "trueWidth" property.
     */
    ViewWrapper mViewWrapper;

    /**
     * Narrow end width of the collapse animation: 70dp, in pixels.
     */
    int mStartWidth;
    /**
     * Expanded width of the float bar. It is screen width minus 40dp in initView and is recomputed
     * as minus 20dp after a rotation.
     */
    private int mTranslationX;

    /**
     * Simple class name of the activity seen at the last expand on API 23. VoicePlayManager is
     * re-initialised only when this name changes and the overlay permission is missing.
     */
    String mLastActivityName;
    /**
     * Result of the SYSTEM_ALERT_WINDOW permission check made on API 23 when the bar expands.
     */
    boolean mPermissionAndroid6;

    private ImageView iv_voice_left_static;
    private ImageView iv_voice_narrow_view_static;
    private LinearLayout ll_voice_play_pause;

    /** 是否显示摘要/全文切换按钮 **/
    private boolean isShowSummaryButton;

    /**
     * Holds views and a context for the life of the process; onDestroy sets it back to null so the
     * next getInstance builds a new instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static VoicePlayViewHolder INSTANCE;

    /**
     * Wires this object into the shared VoicePlayHolder as its UI, next-button, 4G-cancel and
     * blank-list callback. It also starts rotation tracking, registers a broadcast receiver for
     * the custom voice action and subscribes to app fore/back switches. onDestroy reverses each of
     * these, so they run once per instance.
     */
    private VoicePlayViewHolder() {
        mContext = PluginContext.getInstance().getContext();
        mInflater = LayoutInflater.from(mContext);
        mVoicePlayHolder = VoicePlayHolder.getInstance();
        mVoicePlayHolder.setVoicePlayUIUpdate(this);
        mVoicePlayHolder.setNextVoiceEnableLintener(this);
        mVoicePlayHolder.set4GCancelListener(this);
        mVoicePlayHolder.setBlankListListener(this);

        mScreenRotateHelper = new AHScreenRotateHelper(mContext);
        mScreenRotateHelper.setRotateListener(mScreenRotateListener);
        mScreenRotateHelper.start();

        mVoiceFloatBroadcast = new VoiceFloatBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbedor.mainlib.business.ttssdk.VOICE_BROADCAST");
        mContext.registerReceiver(mVoiceFloatBroadcast, filter);

        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitch);

        isVoicePlayHolderLifeycle = true;
    }

    /**
     * Builds the singleton on the first call, with a second check inside the class lock; later
     * calls return the same object until onDestroy clears it.
     */
    public static VoicePlayViewHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (VoicePlayViewHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoicePlayViewHolder();

                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取 VoicePlayViewHolder
     * 用于解决6.0+系统权限问题
     */
    public static void getInstanceByPermissionRequest(final Context activity, final PermissionListener listener) {
        // With a null context or listener the method returns without ever calling the listener.
        if (activity == null || listener == null) {
            return;
        }

        // On API 23 and above the overlay permission is checked first and storage permission
        // second. Only when both pass does the listener receive the instance; below API 23 it
        // receives it directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(activity)) {
                AHCustomDialog.showOKAndCancelDialog(activity,
                        "提示",
                        "请允许悬浮窗权限，以正常展示语音悬浮按钮",
                        "同意",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener gets null right after the settings screen opens, so
                                // the caller has to ask again after returning to obtain the
                                // instance.
                                AHPermissionsUtil.gotoSetting(activity);
                                listener.onResult(null);
                            }
                        },
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onResult(null);
                            }
                        }
                );
                return;
            }
            //申请存储权限
            String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            String errorMsg = "权限申请失败！";
            // The error message is passed through but not shown by permissionsRequest; the outcome
            // reaches the caller only through onResult.
            permissionsRequest(activity, permission, new PermissionCheckUtil.PermissionRequestListener() {
                @Override
                public void onFailed() {
                    LogUtil.d(TAG + "-permsission", "权限申请失败！");
                    listener.onResult(null);
                }

                @Override
                public void onSuccessed() {
                    LogUtil.d(TAG + "-permsission", "权限申请成功！");
                    listener.onResult(getInstance());
                }
            }, errorMsg);
        } else {
            listener.onResult(getInstance());
        }
    }

    /**
     * Swaps both the enabled state and the icon of the next button, then queues a UI refresh. It
     * does nothing before the overlay exists or after the close button has cleared it.
     */
    @Override
    public void nextVoiceEnable(boolean enable) {
        if (mVoiceRootView == null) {
            return;
        }
        if (mVoicePlayNext != null) {
            mVoicePlayNext.setEnabled(enable);
            mVoicePlayNext.setImageResource(enable ? R.drawable.ahlib_voice_next_3x : R.drawable.ahlib_voice_no_next_3x);
            updatePlayUI();
            LogUtil.d(TAG, "enable = " + enable);
        }
    }

    /**
     * Passed straight to VoicePlayHolder; this class keeps no copy.
     */
    public void setSpecialAppointment(SpecialAppointmentEvent event) {
        mVoicePlayHolder.setSpecialAppointment(event);
    }

    /**
     * 隐藏悬浮窗与暂停播放功能
     */
    public void hiddenFloatAndPause(@CloseTag int closeTag) {
        // Unlike hiddenFloatAndStop, this keeps the player's data and clears isCloseViewHodler, so
        // later foreground or resume events may show the float again.
        if (mVoiceRootView == null) {
            return;
        }
        LogUtil.d(TAG, "*************hiddenFloatAndPause");
        isCloseViewHodler = false;
        pause();
        hiddenFloat(closeTag);
    }

    /**
     * Clears both lifecycle flags and sets isCloseViewHodler, which makes setUIVisibility,
     * updatePlayUI and the foreground and resume handlers ignore this view. setData restores this
     * class's flags. Playback is stopped before the manager's data is cleared.
     */
    public void hiddenFloatAndStop(@CloseTag int closeTag) {
        LogUtil.d(TAG, "*************hiddenFloatAndStop");
        VoicePlayHolder.isVoicePlayHolderLifeycle = false;
        isVoicePlayHolderLifeycle = false;
        isCloseViewHodler = true;
        stop();
        mVoicePlayHolder.clearVoicePlayManagerData();
        hiddenFloat(closeTag);
        mVoicePlayHolder.removeHandler();
        updatePlayUI();
    }

    /**
     * Hides the overlay but leaves it attached to the window manager. It also records a stopped
     * status in SpHelper and reports the close event with the given tag.
     */
    private void hiddenFloat(@CloseTag int closeTag) {
        if (mVoiceRootView == null) {
            return;
        }
        mVoiceRootView.setVisibility(View.GONE);
        LogUtil.d(TAG, "******************** hiddenFloat 新版TTS View关闭！");
        SpHelper.setVoicePlayStatus(false);
        //埋点
        clickPV("car_aide_article_read_close", closeTag);
    }

    /**
     * Keeps the summary/full-text toggle hidden by passing false for isShowSummaryButton.
     */
    @Override
    public void setData(final List<VoiceBean> ahVoiceBeans, final int from, boolean isShow) {
        setData(ahVoiceBeans, from, isShow , false);
    }

    /**
     * Main entry point for new content. It marks the holder alive, builds the overlay on first
     * use, updates the summary toggle and list button, hands the list to VoicePlayHolder and then
     * lays out the window. Example: three beans hide the toggle and show the list button, while
     * one bean with the summary flag set shows the toggle and hides the list button.
     */
    public void setData(final List<VoiceBean> ahVoiceBeans, final int from, boolean isShow , boolean isShowSummaryButton) {
        isVoicePlayHolderLifeycle = true;
        FROM  = from;
        if (mVoiceRootView == null) {
            initView();
        }
        // Play type 0 is summary and 1 is full text, as the toggle handler below records. The
        // label names the current mode, and any other value leaves the label unchanged.
        int playType = TtsPlayTypeManager.getPlayType(mContext);
        mVoiceBeanList = new ArrayList<>();
        mVoiceBeanList = ahVoiceBeans;
        setComeFrom(from,isShow);
        //摘要与全文判断
        this.isShowSummaryButton = isShowSummaryButton;
        if(playType == 0){
            mVoiceType.setText("摘要");
        }else if(playType == 1){
            mVoiceType.setText("全文");
        }
        mVoiceType.setVisibility(CheckUtil.isEmpty(ahVoiceBeans) || ahVoiceBeans.size() != 1 || !this.isShowSummaryButton ? View.GONE :View.VISIBLE);
        //列表显示逻辑
        bt_list.setVisibility(CheckUtil.isEmpty(ahVoiceBeans) || ahVoiceBeans.size() <=1 ? View.GONE  :View.VISIBLE);
        // VoicePlayHolder receives the list, the source and the summary flag directly from the
        // caller's arguments.
        mVoicePlayHolder.setShowSummaryData(ahVoiceBeans, from, isShowSummaryButton);

        // The root visibility follows isShow. Exactly one of the expanded bar and the narrow
        // bubble is made visible, chosen by isMaximize, and the window parameters are then rebuilt
        // for that size.
        if (mVoiceRootView != null) {
            LogUtils.d(TAG, "---->isMaxMize:"+isMaximize);
            mVoiceRootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mVoiceFloatView.setVisibility(isMaximize ? View.VISIBLE : View.GONE);
            mNarrowView.setVisibility(isMaximize ? View.GONE : View.VISIBLE);
            if (isMaximize) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "----->setData  mNarrowView gone");
                }
            }

            WindowManager.LayoutParams layoutParams = getRootViewParams(false, isMaximize, isLandscape);
            // The first-use guide is attempted only while a window manager is present, because it
            // adds its own view to it.
            if (mWindowManager != null) {
                mWindowManager.updateViewLayout(mVoiceRootView, layoutParams);

                //新手引导
                showSummaryGuide(ahVoiceBeans, isShow, isShowSummaryButton);
            }
            //RN页
            Message msg = Message.obtain();
            // Visibility and the next button are applied again through mHandler. arg1 carries the
            // show flag and arg2 the list size, and the next button appears only when the size is
            // above 1; for example, one bean hides it.
            msg.what = RN_SET_DATA;
            msg.arg1 = isShow ? 1 : 0;
            msg.arg2 = ahVoiceBeans != null ? ahVoiceBeans.size() : 0;
            mHandler.sendMessage(msg);
        }

        // Re-opens the gates that hiddenFloatAndStop closed, so foreground and resume events may
        // affect this view again.
        isCloseViewHodler = false;

        //埋点
        clickPV("car_aide_article_read");
    }


    /**
     * 新手引导
     */
    private void showSummaryGuide( List<VoiceBean> ahVoiceBeans, boolean isShow, boolean isShowSummaryButton) {
        // Shows the guide only once: only for a visible, expanded float with the toggle enabled,
        // and only when GuideTtsWindowManager says it has not been shown. The tip is recorded as
        // shown before the work is posted.
        if(isShowSummaryButton &&isShow && isMaximize && !GuideTtsWindowManager.getHasShowGuide(mContext)){
            GuideTtsWindowManager.setHasShowTip(mContext);
            mVoiceRootView.post(new Runnable() {
                @Override
                public void run() {
                    mVoiceType.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toggle label is visible only for a single bean, so with more
                            // beans the tip anchors to the list button, which is the one on
                            // screen.
                            WindowManager.LayoutParams layout = GuideTtsWindowManager.getTtsGuideParams(mContext,ahVoiceBeans.size() >1 ? bt_list : mVoiceType);
                            mWindowManager.addView(reVoiceTips, layout);
                            GuideTtsWindowManager.showVoiceTips(mContext,reVoiceTips);
                        }
                    });

                }
            });
        }
    }

    /**
     * 设置数据集合
     */
    @Override
    public void setData(final List<VoiceBean> ahVoiceBeans, final int from) {
        // The two-argument form always shows the float and never shows the summary toggle.
        setData(ahVoiceBeans, from , true);
    }

    /**
     * The list from the last setData call. It is sent to the list screen, used to pick a start
     * index when nothing is playing, and pushed back to the manager on a play error.
     */
    List<VoiceBean> mVoiceBeanList = new ArrayList<>();

    /**
     * 设置UI操作监听
     */
    public void setUIOptionListener(UIOptionListener listener) {
        mUIOptionListener = listener;
    }

    /**
     * 获取当前悬浮窗口是否显示
     */
    public boolean isFloatShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both return false, as does a missing
        // overlay.
        if (mVoiceRootView == null) {
            return false;
        }
        return mVoiceRootView.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * 获取当前播放语音Bean
     */
    public VoiceBean getPlayVoiceBean() {
        return mVoicePlayHolder.getCurrentPlayVoiceBean();
    }

    /**
     * 悬浮窗显示与隐藏控制
     */
    public void setUIVisibility(boolean visibility) {
        // Ignored when the overlay does not exist, was closed with stop, or the lifecycle flag is
        // off. The list-data message and the list button both rely on this gate.
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "-->setUIVisibility show:" + visibility + "--->mVoiceRootView:" + mVoiceRootView + "--->isCloseViewHodler:" + isCloseViewHodler + "--->isVoicePlayHolderLifeycle:" + (!isVoicePlayHolderLifeycle));
        }

        if (mVoiceRootView == null || isCloseViewHodler || !isVoicePlayHolderLifeycle) {
            return;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "--->setUIVisibility inner:show:" + visibility);
        }
        mVoiceRootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示并展开悬浮窗
     */
    public void setUVisibleAndExpand() {

        // Used to bring the float back expanded. Setting mFromTTSListFinish stops the next RESUME
        // message from collapsing the bar. A 50ms alpha animation runs first, and its end listener
        // switches to the expanded layout and full-width window parameters.
        if (mVoiceRootView == null || mVoiceFloatView == null || mNarrowView == null) {
            return;
        }

        LogUtils.d(TAG, "--->setUVisibleAndExpand");
        mFromTTSListFinish = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mVoiceRootView, "alpha", 0, 1);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mVoiceRootView.setVisibility(View.VISIBLE);
                mVoiceFloatView.setVisibility(View.VISIBLE);
                mNarrowView.setVisibility(View.GONE);
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "---mNarrowView  GONE  setUVisibleAndExpand");
                }

                WindowManager.LayoutParams layoutParams = null;
                layoutParams = getRootViewParams(true, true, isLandscape);
                if (mWindowManager != null) {
                    mWindowManager.updateViewLayout(mVoiceRootView, layoutParams);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.setDuration(50).start();
    }

    /**
     * This method and the accessors below forward to VoicePlayHolder without keeping their own
     * state.
     */
    @Override
    public void setAutoPlayNext(boolean autoPlay) {
        mVoicePlayHolder.setAutoPlayNext(autoPlay);
    }

    public void setLoopPlay(boolean enable) {
        mVoicePlayHolder.setLoopPlay(enable);
    }

    public PlayState getCurrentPlayState() {
        return mVoicePlayHolder.getCurrentPlayState();
    }

    /**
     * Kept so that onCancel4G can report END to the same listener that VoicePlayHolder was given.
     */
    private VoiceStateEvent mEvent;

    @Override
    public void setVoiceStateEvent(VoiceStateEvent event) {
        mVoicePlayHolder.setVoiceStateEvent(event);
        mEvent = event;
    }

    /**
     * Source code of the current content from setData or setComeFrom; it goes into the list-button
     * analytics and the logs.
     */
    private int FROM = 0;
    @Override
    public void setComeFrom(int from,boolean isShow) {
        FROM = from;
        mVoicePlayHolder.setComeFrom(from,true);
    }

    /**
     * True after a close with stop. It blocks setUIVisibility and the foreground and resume
     * messages, and setData and both collapse paths clear it.
     */
    private boolean isCloseViewHodler;

    /**
     * Inflates the overlay and the guide tip, wires every clickable child to onClick, and adds the
     * root to the window manager hidden and in expanded form. Every method that touches the child
     * views depends on this having run; setData calls it whenever the root is null.
     */
    private void initView() {
        mVoiceRootView = mInflater.inflate(R.layout.ahlib_view_voice_new_1, null);
        reVoiceTips = mInflater.inflate(R.layout.ahlib_tts_guid_tips,null);
        mVoiceFloatView = (LinearLayout) mVoiceRootView.findViewById(R.id.ll_voice_float);
        mNarrowView = (LinearLayout) mVoiceRootView.findViewById(R.id.ll_narrow_layout);
        mVoicePlayLeft = (LottieAnimationView) mVoiceRootView.findViewById(R.id.iv_voice_left);
        iv_voice_left_static = (ImageView) mVoiceRootView.findViewById(R.id.iv_voice_left_static);
        mVoiceTitle = (MarqueeTextView) mVoiceRootView.findViewById(R.id.tv_voice_title);
        mVoicePlayPause = (ImageView) mVoiceRootView.findViewById(R.id.tv_voice_play_pause);
        ll_voice_play_pause = (LinearLayout) mVoiceRootView.findViewById(R.id.ll_voice_play_pause);

        mVoicePlayNext = (ImageView) mVoiceRootView.findViewById(R.id.tv_voice_next);
        mVoiceClose = (LinearLayout) mVoiceRootView.findViewById(R.id.tv_voice_close);
        mVoiceType = (TextView) mVoiceRootView.findViewById(R.id.tv_voice_type);
        mMaximize = (LottieAnimationView) mVoiceRootView.findViewById(R.id.iv_voice_narrow_view);
        iv_voice_narrow_view_static = (ImageView) mVoiceRootView.findViewById(R.id.iv_voice_narrow_view_static);
        bt_list = (ImageView) mVoiceRootView.findViewById(R.id.bt_list);
        ll_voice_play_pause.setOnClickListener(this);
        mVoicePlayNext.setOnClickListener(this);
        mVoiceClose.setOnClickListener(this);
        mVoiceType.setOnClickListener(this);
        mNarrowView.setOnClickListener(this);
        bt_list.setOnClickListener(this);
        mVoiceTitle.setOnClickListener(this);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // The bubble's looping Lottie animation is started up front, so the narrow view is already
        // animating the first time it appears.
        if (!mMaximize.isAnimating()) {
            mMaximize.setVisibility(View.VISIBLE);
            mMaximize.setAnimation("tts_play_big.json", LottieAnimationView.CacheStrategy.Weak);
            mMaximize.loop(true);
            mMaximize.playAnimation();
        }
        //VoicePlayManager未初始化，会引起UI的绘制，防止发生UI的异常绘制，在此作一次初始化
        VoicePlayManager.getInstance();
        // The manager is given the activity that UserHelper reports as current at the moment the
        // overlay is built.
        VoicePlayManager.init(UserHelper.getCurrentActivity());
        // The view is added GONE with isMaximize true, so the first time setData shows it, it
        // appears as the expanded bar.
        mVoiceRootView.setVisibility(View.GONE);
        isMaximize = true;
        WindowManager.LayoutParams layoutParams = getRootViewParams(true, true, false);
        mWindowManager.addView(mVoiceRootView, layoutParams);

        LogUtils.d(TAG, "------>wm add mVoiceRootView ");

        //展开宽度与收起宽度
        mTranslationX = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 40);
        // Example: on a 1080px-wide screen at density 3, the expanded width is 1080 − 120 = 960px
        // and the collapsed width is 70dp = 210px.
        mStartWidth = ScreenUtils.dpToPxInt(mContext, 70);
    }

    /**
     * 收起动画执行
     */
    public void minimizedAnimator() {
        // Skipped when there is no overlay, a collapse is already running, or the overlay is
        // hidden. Callers that want a collapse from a hidden state must make the root VISIBLE
        // first.
        if (mVoiceRootView == null || mAnimationRunning.get() || mVoiceRootView.getVisibility() == View.INVISIBLE || mVoiceRootView.getVisibility() == View.GONE) {
            return;
        }
        if (LogUtils.isDebug) {
            LogUtil.d(TAG, "translationX = " + -mTranslationX);
        }
        if (mViewWrapper == null) {
            mViewWrapper = new ViewWrapper(mVoiceFloatView);
        }

        // The bubble fades in while the bar's width shrinks from mTranslationX to mStartWidth, for
        // example from 960px to 210px over 200ms. On API 23 (M up to but not including N) only the
        // width animation runs.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mNarrowView, "alpha", 0, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mViewWrapper,"trueWidth",mTranslationX,mStartWidth);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                GuideTtsWindowManager.hideVoiceTips(mContext,reVoiceTips);
                mAnimationRunning.set(true);
            }

            // On a normal end, narrowFloat swaps in the bubble layout and the narrow window
            // parameters. A cancel only clears the running flag and leaves the layout as it is.
            @Override
            public void onAnimationEnd(Animator animator) {
                narrowFloat();
                mAnimationRunning.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mAnimationRunning.set(false);

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            animatorSet.play(objectAnimator);
        } else {
            animatorSet.play(objectAnimator).with(objectAnimator1);
        }

        animatorSet.setDuration(200).start();

        // isMaximize changes as the animation starts, not when it ends, so code that reads it
        // mid-animation already sees the collapsed state.
        isMaximize = false;

        isCloseViewHodler = false;
    }

    /**
     * Grows the bar's width from 0 to mTranslationX, fading the bar in and the bubble out; on API
     * 23 only the width is animated. When it ends, the bubble is hidden and the window is given
     * expanded parameters. Unlike the collapse, this path has no running-flag guard.
     */
    private void maximizeAnimator() {
        if (mVoiceRootView == null) {
            return;
        }

        if (mViewWrapper == null) {
            mViewWrapper = new ViewWrapper(mVoiceFloatView);
        }

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mNarrowView, "alpha", 1, 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mVoiceFloatView, "alpha", 0, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mViewWrapper,"trueWidth",0,mTranslationX);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mVoiceFloatView.setVisibility(View.VISIBLE);
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "---mNarrowView  GONE  maximizeAnimator");
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mNarrowView.setVisibility(View.GONE);
                try {
                    // On API 23 only, the overlay permission is read and VoicePlayManager is
                    // re-initialised with the current activity when permission is missing and the
                    // activity differs from the last one. Any exception in this block is logged,
                    // so the window update after it still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 24) {
                        String pkgName = mContext.getPackageName();
                        PackageManager pm = mContext.getPackageManager();
                        mPermissionAndroid6 = pm.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, pkgName) == PackageManager.PERMISSION_GRANTED;
                        boolean isEqualAct = UserHelper.getCurrentActivity().getClass().getSimpleName().equals(mLastActivityName);
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, "-->click max permission:" + mPermissionAndroid6 + "--(CurAct)--->" + UserHelper.getCurrentActivity().getClass().getSimpleName() + "--->isEqualAct:" + isEqualAct + "--->lastAct:" + mLastActivityName);
                        }
                        if (!mPermissionAndroid6 && !isEqualAct) {
                            VoicePlayManager.getInstance();
                            VoicePlayManager.init(UserHelper.getCurrentActivity());
                        }
                        mLastActivityName = UserHelper.getCurrentActivity().getClass().getSimpleName();
                    }
                    VoicePlayManager.getInstance().getTransparentFloatManager().dispatchShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WindowManager.LayoutParams layoutParams = getRootViewParams(false, true, isLandscape);
                mWindowManager.updateViewLayout(mVoiceRootView, layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 24) {
            animatorSet.play(objectAnimator);
        } else {
            animatorSet.play(objectAnimator2)
                    .with(objectAnimator)
                    .with(objectAnimator1);
        }

        animatorSet.setDuration(200).start();
        mVoiceTitle.requestFocus();

        // As with collapsing, the flag flips as soon as the animation starts.
        isMaximize = true;
    }

    public int getFROM() {
        return FROM;
    }

    /**
     * Switches to the bubble layout. The whole overlay stays hidden while the list activity is in
     * front. The bubble shows the looping Lottie while playing and the static image otherwise, and
     * the window then shrinks to wrap its content.
     */
    private void narrowFloat() {
        if (mVoiceRootView == null) {
            return;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "---->narrowFloat   mVoiceRootView.setVisibility:curAct:" + UserHelper.getCurrentActivity());
        }
        mVoiceRootView.setVisibility(UserHelper.getCurrentActivity() instanceof TTSListActivity ? View.GONE : View.VISIBLE);
        mVoiceFloatView.setVisibility(View.GONE);
        mNarrowView.setVisibility(View.VISIBLE);
        if(mVoicePlayHolder.isPlaying()){
            iv_voice_narrow_view_static.setVisibility(View.GONE);
            mMaximize.setVisibility(View.VISIBLE);
            mMaximize.setAnimation("tts_play_big.json", LottieAnimationView.CacheStrategy.Weak);
            mMaximize.loop(true);
            mMaximize.playAnimation();
        }else{
            mMaximize.pauseAnimation();
            mMaximize.setVisibility(View.GONE);
            iv_voice_narrow_view_static.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams layoutParams = getRootViewParams(false, false, isLandscape);
        mWindowManager.updateViewLayout(mVoiceRootView, layoutParams);
    }

    /**
     * Besides building parameters, this shows the manager's transparent float for the expanded
     * form and hides it for the narrow form, so every relayout also changes that float. Failures
     * there are logged and do not stop the parameters from being built.
     */
    private WindowManager.LayoutParams getRootViewParams(boolean firstAdd, boolean isExpand, boolean landscape) {
        try {
            if (isExpand) {
                VoicePlayManager.getInstance().getTransparentFloatManager().dispatchShow();
            } else {
                VoicePlayManager.getInstance().getTransparentFloatManager().dispatchHide();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "---->getRootViewParams #getTransparentFloatManager() #E:" + e.getMessage());
            e.printStackTrace();
        }
        WindowManager.LayoutParams layoutParams = null;
        // Expanded width is the full width of the top activity's screen; the narrow bubble uses
        // WRAP_CONTENT. Height is always 70dp.
        int widthParams = isExpand ? ScreenUtils.getScreenWidth(ActivityStack.getStackTop()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int windowsType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        // Uses the application-overlay type on Android O and later and the priority-phone type on
        // older versions. FLAG_NOT_FOCUSABLE means the window never takes key focus, so keys go to
        // the app underneath.
        layoutParams = new WindowManager.LayoutParams(widthParams, ScreenUtils.dpToPxInt(mContext, 70), windowsType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The expanded bar is centred along the bottom, and the bubble sits in the bottom-left
        // corner. Both are raised by y = 64dp, which is 192px at density 3.
        layoutParams.gravity = isExpand ? Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM : Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.y = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 64) ;
        // In landscape the narrow bubble is shifted right by the side whitespace width that
        // AHPadAdaptUtil reports, so it lines up with the content area.
        if (landscape && !isExpand) {
            layoutParams.x = AHPadAdaptUtil.getWhiteSpaceWidth(ActivityStack.getStackTop());
        }
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "getRealScreenWidth = " + ScreenUtils.getRealScreenWidth(AHBaseApplication.getContext()));
            LogUtil.d(TAG, "getScreenWidth = " + ScreenUtils.getScreenWidth(AHBaseApplication.getContext()));
            LogUtil.d(TAG, "width = " + widthParams);
            LogUtil.d(TAG, "isExpand = " + isExpand);
            LogUtil.d(TAG, "y = " + layoutParams.y);
            LogUtil.d(TAG, "x = " + layoutParams.x);
        }
        return layoutParams;
    }


    /**
     * Non-close events report -1 as the close source.
     */
    private void clickPV(String event) {
        clickPV(event, -1);
    }

    private int mPlaySource = 0;
    /**
     * Set when playback starts from the START, STOP or END state, and sent with every analytics
     * event.
     */
    private long mStartPlayTime = 0;

    /**
     * 埋点
     *
     * @param event     事件key
     * @param closeFrom 来源
     */
    private void clickPV(final String event, int closeFrom) {
        // Every event also carries whether the player is playing at the moment of reporting.
        VoicePV.reportPV(event, closeFrom, mPlaySource, mStartPlayTime, mVoicePlayHolder.isPlaying());
    }

    /**
     * One listener serves every child view; the view id picks the action, and most branches also
     * notify mUIOptionListener and report an analytics event.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_voice_play_pause) {
            // With no data loaded, only a toast is shown and the player state is left as it is.
            if (mVoicePlayHolder.isVoiceBeanEmpty()) {
                Toast.makeText(mContext, "未设置数据源", Toast.LENGTH_LONG).show();
                return;
            }
            startOrPause();
            updatePlayUI();
        }  else if (vId == R.id.tv_voice_title) {
            voiceTitleClick();
        }else if (vId == R.id.tv_voice_next) {
            // Skipping to the next voice needs a network connection; without one, only a toast
            // appears.
            if (!NetUtil.CheckNetState()) {
                AHUIToast.makeNormalText(ActivityStack.getStackTop(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
                return;
            }
            mVoicePlayHolder.playNextVoice();
            if (mUIOptionListener != null) {
                mUIOptionListener.clickNext();
            }
            //埋点
            clickPV("car_aide_article_read_change");

        }  else if (vId == R.id.tv_voice_close) {
            //销毁新手引导
            if(mWindowManager != null && reVoiceTips.getParent() != null){
                // A tip that has not been added has no parent. WindowManager.removeView throws for
                // views it does not hold, so the parent check comes first.
                mWindowManager.removeView(reVoiceTips);
            }
            //关闭TTS
            hiddenFloatAndStop(INNER_CLOSE_TAG);
            if (mUIOptionListener != null) {
                mUIOptionListener.clickStop();
            }
            VoicePlayManager.getInstance().getTransparentFloatManager().dispatchHide();

            if(mContext != null){
                mVoicePlayLeft.setVisibility(View.GONE);
                iv_voice_left_static.setVisibility(View.VISIBLE);
            }

            isMaximize = false;

            if (mWindowManager != null && mVoiceRootView != null && mVoiceRootView.getParent() != null) {
                mWindowManager.removeView(mVoiceRootView);
            }
            // With the root cleared, mHandler's messages return early, and the next setData
            // inflates and adds a new overlay.
            mVoiceRootView = null;
        }  else if (vId == R.id.tv_voice_narrow) {
            // Collapses with animation; the listener and the analytics event follow whether or not
            // the collapse actually started.
            minimizedAnimator();

            if (mUIOptionListener != null) {
                mUIOptionListener.clickMinimized();
            }

            //埋点
            clickPV("car_aide_article_read_sq");
        }  else if (vId == R.id.ll_narrow_layout) {

            // Expands with animation, then notifies the listener and reports the open event.
            maximizeAnimator();

            if (mUIOptionListener != null) {
                mUIOptionListener.clickMaximize();
            }

            //埋点
            clickPV("car_aide_article_read_open");
        }  else if (vId == R.id.bt_list) {
            //销毁新手引导
            if(mWindowManager != null && reVoiceTips.getParent() != null){
                mWindowManager.removeView(reVoiceTips);
            }
            //播放列表
            mFromTTSListFinish = false;
            VoicePlayManager.getInstance().getTransparentFloatManager().dispatchHide();
            setUIVisibility(false);
            if (mContext != null) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "---->click 打开列表 mContext is not null!:FROM:"+FROM);
                }
                // The list screen receives the current list, the summary flag and a data URI that
                // requests a height of 70 percent, and it is started as a new task from a
                // non-activity context.
                Intent intent = new Intent(mContext, TTSListActivity.class);
                intent.putExtra("KEY_IS_SHOW_SUMMARY", isShowSummaryButton);
                intent.putExtra("KEY_VOICE_LIST", (Serializable) mVoiceBeanList);
                intent.setData(Uri.parse("autohomeinside://tts/list?heightPercent=70"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                //埋点
                VoicePV.reportListClickPv("car_aide_article_read_play_listicon",FROM);
            }
        } else if(vId == R.id.tv_voice_type){
            //销毁新手引导
            if(mWindowManager != null && reVoiceTips.getParent() != null){
                mWindowManager.removeView(reVoiceTips);
            }
            //摘要全文切换
            final PlayState state = getCurrentPlayState();
            // The stored type flips between 0 and 1 and the label follows the new mode. While
            // playing or buffering, the manager stops the current mode and starts the other; in
            // any other state it only stops the current mode.
            int playType= TtsPlayTypeManager.getPlayType(mContext);
            if(playType == 0){
                mVoiceType.setText("全文");
                TtsPlayTypeManager.setPlayType(mContext,1);//1 全文 0摘要
                VoicePV.reportSummaryClickPv("0");
                if(PlayState.PLAYING == state || PlayState.BUFFER == state){
                    TtsSummaryAndFullTextManager.stopSummaryToPlayFullText();
                }else{
                    TtsSummaryAndFullTextManager.stopSummary();
                }

            }else{
                mVoiceType.setText("摘要");
                TtsPlayTypeManager.setPlayType(mContext,0);//1 全文 0摘要
                VoicePV.reportFullTextClickPv("0");
                if(PlayState.PLAYING == state || PlayState.BUFFER == state ){//播放时状态或缓冲时状态
                    TtsSummaryAndFullTextManager.stopFullTextToPlaySummary();
                }else{
                    TtsSummaryAndFullTextManager.stopFullText();
                }
            }

        }
    }

    /**
     * While playing, this pauses. Otherwise it needs a network connection. From START, STOP or END
     * it begins a fresh play, and any other state, such as PAUSE, is resumed. When a ding tip is
     * pending, it moves to the next voice instead of resuming.
     */
    private void startOrPause() {
        if(LogUtil.isDebug){
            LogUtil.d(TAG,"isPlaying = "+mVoicePlayHolder.isPlaying());
            LogUtil.d(TAG,"state = "+ getCurrentPlayState());
            LogUtil.d(TAG,mVoicePlayHolder.hasDingTip() ? "有叮提示音" : "");
        }
        if (mVoicePlayHolder.isPlaying()) {
            //暂停功能
            pause();
            if (mUIOptionListener != null) {
                mUIOptionListener.clickPause();
            }
            //埋点
            clickPV("car_aide_article_read_stop");
        } else {
            if (!NetUtil.CheckNetState()) {
                AHUIToast.makeNormalText(ActivityStack.getStackTop(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
                return;
            }

            //播放
            VoiceBean playBean = getPlayVoiceBean();
            //开始播放状态
            PlayState playState = getCurrentPlayState();
            if(PlayState.START == playState ||
                    PlayState.STOP == playState ||
                    PlayState.END == playState){
                //第一次点击，或者播放列表停止之后再次点击，播放
                mStartPlayTime = System.currentTimeMillis();
                // Marks playback as on in SpHelper; hiddenFloat sets the same value back to false.
                SpHelper.setVoicePlayStatus(true);
                if (playBean == null) {
                    //没有当前播放的语音时，播放mVoiceBeanList列表的最后一个bean
                    if(!CheckUtil.isEmpty(mVoiceBeanList)){
                        if(LogUtils.isDebug){
                            LogUtils.d(TAG,"---列表播放结束 播最后一个："+mVoiceBeanList.size()+"，，，curState:"+mVoicePlayHolder.getCurrentPlayState());
                        }
                        // With no current bean, the last list entry is played, for example index 3
                        // of a four-item list. When the list is empty or null, index 0 is
                        // requested.
                        mVoicePlayHolder.playDesignatedVoice(mVoiceBeanList.size() - 1);
                    }else{
                        mVoicePlayHolder.playDesignatedVoice(0);
                    }
                } else {
                    start();
                }
                if (mUIOptionListener != null) {
                    mUIOptionListener.clickStart();
                }
            }else{
                //恢复功能
                if(mVoicePlayHolder.hasDingTip()){
                    //存在叮提示音，需要使用播放下一条
                    mVoicePlayHolder.playNextVoice();
                }else{
                    resume();
                }
                if (mUIOptionListener != null) {
                    mUIOptionListener.clickResume();
                }
            }

            //埋点
            clickPV("car_aide_article_read_play");
        }

    }

    /**
     * 更新播放UI
     */
    @Override
    public void updatePlayUI() {
        // Stays silent once either lifecycle flag is off; otherwise view changes are queued to
        // mHandler rather than made on the caller's thread.
        if (!isVoicePlayHolderLifeycle || !VoicePlayHolder.isVoicePlayHolderLifeycle) {
            return;
        }
        mHandler.sendEmptyMessage(UI_UPDATE);

    }

    /**
     * 声音标题的点击
     */
    private void voiceTitleClick() {
        // Opens the current bean's schema as a new-task intent only when it is non-empty; the
        // listener is told about the click either way.
        String sch = mVoicePlayHolder.getSchema();
        if (!TextUtils.isEmpty(sch)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(sch));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentHelper.invokeActivity(mContext, intent);
            //埋点
            clickPV("car_aide_article_tz");
        }
        if (mUIOptionListener != null) {
            mUIOptionListener.clickTitlebar();
        }
    }


    /**
     * 设置声音标题是否可点击
     */
    public void setVoiceTitleClickEnable(boolean enable) {
        // Has no effect before initView or after the close button clears the overlay.
        if (mVoiceRootView == null || mVoiceTitle == null) {
            return;
        }
        Log.d(TAG, "*********** setVoiceTitleClickEnable = " + enable);
        mVoiceTitle.setClickable(enable);
    }


    /**
     * Sums the character counts of all TTS segments of the current bean and multiplies by 0.247,
     * truncating the result. Example: segments of 40, 60 and 20 characters give 120 × 0.247 =
     * 29.64, returned as 29. With nothing playing it returns 0.
     */
    public long getVoiceReadingTime() {

        VoiceBean playBean = getPlayVoiceBean();
        if (playBean != null) {
            long readingTime = 0;
            List<String> ttsContentList = playBean.getTTSContentList();
            //每秒字数=字符数÷时间=1÷0.247=4.05
            //毫秒字数=字符数÷（时间÷1000）=1÷（0.247÷1000）=4.05
            for (String ttsContent : ttsContentList) {
                //------------逐条获取总字数------------
                readingTime += ttsContent.length();
            }
            readingTime = (long) (readingTime * 0.247);
            return readingTime;
        }

        return 0;
    }

    /**
     * Applies the same 0.247 factor to a character count the caller supplies; for example, 100
     * becomes 24.
     */
    public long getVoiceReadingTime(long readingTime) {
        return (long) (readingTime * 0.247);
    }


    /**
     * The foreground switch is ignored after a close with stop. The background switch is always
     * recorded, so a later RESUME message can hide the overlay again.
     */
    private AHUIAnalysis.AppForeBackSwitchListener mAppForeBackSwitch = new AHUIAnalysis.AppForeBackSwitchListener() {
        @Override
        public void onAppSwitchToForeground() {
            LogUtil.d(TAG, "onAppSwitchToForeground");
            if (isCloseViewHodler) {
                return;
            }
            mAppSwitchToForeground = true;
            mHandler.sendEmptyMessage(APP_SWITCH_TO_FOREGROUND);

        }

        @Override
        public void onAppSwitchToBackground() {
            LogUtil.d(TAG, "onAppSwitchToBackground");
            mAppSwitchToForeground = false;
            mHandler.sendEmptyMessage(APP_SWITCH_TO_BACKGROUND);

        }
    };

    private AHScreenRotateHelper.ScreenRotateListener mScreenRotateListener = new AHScreenRotateHelper.ScreenRotateListener() {
        @Override
        public boolean onScreenRotate(Configuration newConfig) {
            // Only the orientation is stored here; the window update happens in the
            // ON_SCREEN_ROTATE branch of mHandler.
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            mHandler.sendEmptyMessage(ON_SCREEN_ROTATE);

            return false;
        }
    };

    /**
     * A Handler made without a Looper argument binds to the thread that builds the singleton.
     * Every branch does nothing while the overlay does not exist.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mVoiceRootView == null) {
                return;
            }
            // The float reappears only if it is currently GONE, the current activity is not on the
            // news blacklist, and it is not the list activity. It is then made VISIBLE first,
            // because minimizedAnimator ignores hidden views, and shown as the bubble.
            if (msg.what == APP_SWITCH_TO_FOREGROUND) {

                Activity act = UserHelper.getCurrentActivity();
                boolean inNewsBlackList = act == null ? false : AHAHaiUtil.getInstance().getIsInNewsBlackList(act);
                LogUtils.d(TAG,"---->act（TO_FOREGROUND）:"+act+"---->inNewsBlackList:"+inNewsBlackList);

                if (mVoiceRootView != null
                        && mVoiceRootView.getVisibility() == View.GONE
                        && !inNewsBlackList) {
                    LogUtils.d(TAG,"--->isMax:"+isMaximize+"---->mFromTTSListFinish:"+mFromTTSListFinish);
                    boolean flag =  act instanceof TTSListActivity;
                    LogUtils.d(TAG, "---->act（TO_FOREGROUND）# minimizedAnimator,,,flag:"+flag+",,,,act:"+act);
                    if(!flag){
                        mVoiceRootView.setVisibility(View.VISIBLE);
                        minimizedAnimator();
                    }
                }

            } else if (msg.what == APP_SWITCH_TO_BACKGROUND) {
                // Going to the background hides the overlay, removes any guide tip and hides the
                // transparent float; a failure in that last step is logged.
                LogUtils.d(TAG, "---->APP_SWITCH_TO_BACKGROUND");
                mVoiceRootView.setVisibility(View.GONE);
                //销毁新手引导
                if(mWindowManager != null && reVoiceTips.getParent() != null){
                    mWindowManager.removeView(reVoiceTips);
                }
                try {
                    VoicePlayManager.getInstance().getTransparentFloatManager().dispatchHide();
                } catch (Exception e) {
                    LogUtils.e(TAG, "---->APP TO Backgroud dispatchHide e:" + e.getMessage());
                    e.printStackTrace();
                }
                if (mVoicePlayHolder != null && mVoicePlayHolder.isPlaying()) {
                    mVoicePlayPause.setImageResource(R.drawable.ahlib_voice_pause_3x);
                }
            } else if (msg.what == RESUME_FOR_MY_APPLICATION) {
                WindowManager.LayoutParams layoutParams = null;
                Activity act = UserHelper.getCurrentActivity();
                boolean inNewsBlackList = act == null ? false : AHAHaiUtil.getInstance().getIsInNewsBlackList(act);
                LogUtils.d(TAG,"---->act:"+act+"---->inNewsBlackList:"+inNewsBlackList);
                if(inNewsBlackList){
                    // A tag of 0 is INNER_CLOSE_TAG, so a blacklisted page is reported as a button
                    // close.
                    hiddenFloatAndPause(0);
                    return;
                }

                LogUtils.d(TAG,"--->mFromTTSListFinish:"+mFromTTSListFinish+"，，，isFloatShow："+isFloatShow()+"---》isMaximize："+ isMaximize);
                // When nothing is playing and the float is hidden, the bubble is shown again,
                // except over the list activity, and is hidden once more if the app is already in
                // the background.
                if (!mVoicePlayHolder.isPlaying() && !isFloatShow()) {
                    LogUtils.d(TAG, "---->!mVoicePlayHolder.isPlaying() && !isFloatShow()  mVoiceRootView visible:mAppSwitchToForeground:" + mAppSwitchToForeground);
                    // 避免有列表的时候返回详情页面，自动回了列表页并且又打开了列表界面
                    mVoiceRootView.setVisibility(UserHelper.getCurrentActivity() instanceof TTSListActivity ? View.GONE : View.VISIBLE);
                    mVoiceFloatView.setVisibility(View.GONE);
                    mNarrowView.setVisibility(View.VISIBLE);

                    layoutParams = getRootViewParams(false, false, isLandscape);
                    mWindowManager.updateViewLayout(mVoiceRootView, layoutParams);
                    if (!mAppSwitchToForeground && mVoiceRootView != null) {
                        mVoiceRootView.setVisibility(View.GONE);
                    }
                    return;
                }

                // An expanded, visible bar is collapsed at once without animation, unless
                // setUVisibleAndExpand just asked to keep it open. The bubble's alpha is reset
                // because the expand animation faded it to 0.
                if (isFloatShow() && isMaximize && !mFromTTSListFinish) {
                    LogUtils.d(TAG, "---->isFloatShow() && isMaximize  mVoiceRootView visible");

                    mVoiceRootView.setVisibility(View.VISIBLE);
                    mVoiceFloatView.setVisibility(View.GONE);
                    mNarrowView.setVisibility(View.VISIBLE);
                    mNarrowView.setAlpha(1);
                    layoutParams = getRootViewParams(false, false, isLandscape);
                    mWindowManager.updateViewLayout(mVoiceRootView, layoutParams);
                }

                //防止执行完onAppSwitchToBackground 再走onResume 桌面上显示浮球
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "---->防止执行完onAppSwitchToBackground 再走onResume 桌面上显示浮球 mAppSwitchToForeground:" + mAppSwitchToForeground);
                }
                // Covers the case where the background switch arrived before this resume message,
                // which would otherwise leave the float showing over the home screen.
                if (!mAppSwitchToForeground && mVoiceRootView != null) {
                    mVoiceRootView.setVisibility(View.GONE);
                }
            } else if (msg.what == ON_SCREEN_ROTATE) {
                WindowManager.LayoutParams layoutParams = null;
                Activity act = UserHelper.getCurrentActivity();
                boolean inNewsBlackList = act == null ? false : AHAHaiUtil.getInstance().getIsInNewsBlackList(act);
                LogUtils.d(TAG,"ON_SCREEN_ROTATE---->act:"+act+"---->inNewsBlackList:"+inNewsBlackList);
                if(inNewsBlackList){
                    hiddenFloatAndPause(0);
                    return;
                }
                // The window is rebuilt in its current expanded or narrow form for the new
                // orientation.
                layoutParams = getRootViewParams(false, isMaximize, isLandscape);
                mWindowManager.updateViewLayout(mVoiceRootView, layoutParams);
                LogUtil.d(TAG, "mVoiceRootView width = " + mVoiceRootView.getWidth());
                // The bar width is reset for the new screen; for example, a 1920px-wide landscape
                // screen at density 3 gives 1920 − 60 = 1860px, set directly on the layout params.
                mTranslationX = ScreenUtils.getScreenWidth(ActivityStack.getStackTop()) - ScreenUtils.dpToPxInt(mContext, 20);
                mVoiceFloatView.getLayoutParams().width = (mTranslationX);
                mVoiceFloatView.requestLayout();
            } else if (msg.what == UI_UPDATE) {
                // Checked again because the flag may have been cleared between posting and
                // handling.
                if (!isVoicePlayHolderLifeycle) {
                    return;
                }
                VoiceBean playBean = getPlayVoiceBean();
                boolean isPlaying = mVoicePlayHolder.isPlaying();
                LogUtil.d(TAG, "*************** UI_UPDATE ******************* isPlaying:" + isPlaying);
                // The button image, the left animation and the bubble animation all follow
                // isPlaying: looping Lottie views while playing, static images otherwise.
                mVoicePlayPause.setImageResource(isPlaying ? R.drawable.ahlib_voice_play_3x : R.drawable.ahlib_voice_pause_3x);

                if(isPlaying){
                    //左侧动画
                    mVoicePlayLeft.setVisibility(View.VISIBLE);
                    iv_voice_left_static.setVisibility(View.GONE);
                    mVoicePlayLeft.setAnimation("tts_play_left_small.json", LottieAnimationView.CacheStrategy.Weak);
                    mVoicePlayLeft.loop(true);
                    mVoicePlayLeft.playAnimation();

                }else{
                    if (mContext != null) {
                        mVoicePlayLeft.setVisibility(View.GONE);
                        iv_voice_left_static.setVisibility(View.VISIBLE);
                    }
                }
                if (isPlaying) {
                    //播放动画
                    iv_voice_narrow_view_static.setVisibility(View.GONE);
                    mMaximize.setVisibility(View.VISIBLE);
                    mMaximize.setAnimation("tts_play_big.json", LottieAnimationView.CacheStrategy.Weak);
                    mMaximize.loop(true);
                    mMaximize.playAnimation();
                } else {
                    mMaximize.pauseAnimation();
                    mMaximize.setVisibility(View.GONE);
                    iv_voice_narrow_view_static.setVisibility(View.VISIBLE);
                }

                // The title comes from the current bean and otherwise stays as it is; the text is
                // set only when it is non-empty and differs from the shown text.
                String title = mVoiceTitle.getText().toString();
                if (playBean != null) {
                    title = playBean.getTitle();
                }
                if (!TextUtils.isEmpty(title) && !title.equals(mVoiceTitle.getText())) {
                    mVoiceTitle.setText(title);
                }
            }else if(msg.what == RN_SET_DATA){
                // Applies the show flag and the list size that setData packed into arg1 and arg2.
                setUIVisibility(msg.arg1 == 1);
                mVoicePlayNext.setVisibility(msg.arg2 > 1 ? View.VISIBLE : View.GONE );
            }
        }
    };


    /**
     * Detaches both overlay views if attached, clears the lifecycle flag, undoes every
     * registration from the constructor and destroys VoicePlayHolder. It then nulls the holder,
     * window manager, root view and singleton, so getInstance afterwards builds and registers a
     * new instance.
     */
    public void onDestroy() {

        if (mVoiceRootView != null) {
            mVoiceRootView.setVisibility(View.GONE);
            if (mWindowManager != null && mVoiceRootView.getParent() != null) {
                mWindowManager.removeView(mVoiceRootView);
            }
        }
        if (mWindowManager != null && reVoiceTips != null && reVoiceTips.getParent() != null) {
            mWindowManager.removeView(reVoiceTips);
        }
        isVoicePlayHolderLifeycle = false;
        LogUtil.d(TAG, "******************** onDestroy 新版TTS View关闭！");

        AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppForeBackSwitch);
        mContext.unregisterReceiver(mVoiceFloatBroadcast);
        mScreenRotateHelper.stop();
        mVoicePlayHolder.onDestroy();
        mVoiceFloatBroadcast = null;
        mVoicePlayHolder = null;
        mWindowManager = null;
        mVoiceRootView = null;
        INSTANCE = null;

        LogUtil.d(TAG, "VoicePlayViewHolder onDestroy!");

    }

    /**
     * The playback controls below forward to VoicePlayHolder; onClick and startOrPause go through
     * them.
     */
    @Override
    public void start() {
        mVoicePlayHolder.start();
    }

    @Override
    public void pause() {
        mVoicePlayHolder.pause();
    }

    @Override
    public void playDesignatedVoice(int index) {
        mVoicePlayHolder.playDesignatedVoice(index);
    }

    @Override
    public void resume() {
        mVoicePlayHolder.resume();
    }

    @Override
    public void stop() {
        mVoicePlayHolder.stop();
    }


    /**
     * Reports whether the current activity is on the news blacklist; with no current activity the
     * answer is false.
     */
    @Override
    public boolean isBlanListPage() {
        Activity act = UserHelper.getCurrentActivity();
        boolean inNewsBlackList = act == null ? false : AHAHaiUtil.getInstance().getIsInNewsBlackList(act);
        return inNewsBlackList;
    }

    /**
     * Only logs; it changes no state.
     */
    public void onDestroyedForMyApplication() {
        LogUtil.d(TAG, "onDestroyedForMyApplication");
    }


    /**
     * Ignored after a close with stop; otherwise the layout work runs in the
     * RESUME_FOR_MY_APPLICATION branch of mHandler.
     */
    public void onResumeForMyApplication() {
        LogUtil.d(TAG, "1111 isCloseViewHodler = " + isCloseViewHodler);
        if (isCloseViewHodler) {
            LogUtil.d(TAG, "关闭浮动窗口");
            return;
        }
        mHandler.sendEmptyMessage(RESUME_FOR_MY_APPLICATION);
    }

    @Override
    public void onCancel4G() {
        // Listeners see END before the float closes.
        if (mEvent != null) {
            // The event is sent with a 0 value and no data before the float is closed with the
            // button tag.
            mEvent.onEvent(PlayState.END, 0, null);
        }
        hiddenFloatAndStop(INNER_CLOSE_TAG);
    }

    /**
     * Marks the current bean as paused and pushes this class's list back to the manager; it does
     * nothing when no bean is current.
     */
    public void onPlayError() {
        if (VoicePlayManager.getInstance().getCurrentPlayVoiceBean() == null) {
            return;
        }
        VoicePlayManager.getInstance().getCurrentPlayVoiceBean().setPlayState(PlayState.PAUSE.getStateIndex());
        VoicePlayManager.getInstance().updateVoiceBeanList(mVoiceBeanList);
    }

    /**
     * 重置TTS界面关闭标志
     */
    public void resetTTSActivityFinishFlag(){
        // After this, the next RESUME message may collapse an expanded bar again.
        mFromTTSListFinish = false;
    }


    /***********************************************************************************************/
    /******************************************** 权限申请 *******************************************/
    /**
     * 权限申请
     *
     * @param permission 权限组
     * @param listener   监听
     */
    private static void permissionsRequest(final Context context, final String[] permission, final PermissionCheckUtil.PermissionRequestListener listener, final String errorMsg) {
        // The rationale step continues straight away without showing anything. A grant with a
        // non-empty list counts as success. On a permanent denial a dialog offers the settings
        // screen, and coming back from it triggers a new request.
        AHPermission.with(context)
                .runtime()
                .permission(permission)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtil.d(TAG + "-permsission", "********************允许");
                        // isComeback is static and shared, so it covers whichever request is in
                        // progress.
                        isComeback = false;
                        if (permissions == null || permissions.isEmpty()) {
                            callListener(listener, false);
                        } else {
                            callListener(listener, true);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // After returning from settings isComeback is true, so a repeated denial
                        // fails straight away instead of sending the user to settings again.
                        if (permissions != null && !permissions.isEmpty() && !isComeback) {
                            if (AHPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                LogUtil.d(TAG + "-permsission", "***************永久拒绝");
                                // 永久拒绝权限弹框弹框显示固定文案
                                List<String> permissionNames = Permission.transformText(context, permissions);
                                String message = context.getString(R.string.message_permission_always_failed,
                                        TextUtils.join("\n", permissionNames));
                                AHCustomDialog.showOKAndCancelDialog(context,
                                        "提示",
                                        message,
                                        "同意",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AHPermission.with(context)
                                                        .runtime()
                                                        .setting()
                                                        .onComeback(new Setting.Action() {
                                                            @Override
                                                            public void onAction() {
                                                                LogUtil.d(TAG + "-permsission", "***************从权限设置页面返回了");
                                                                isComeback = true;
                                                                permissionsRequest(context, permission, listener, errorMsg);
                                                            }
                                                        })
                                                        .start();
                                            }
                                        },
                                        "取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                callListener(listener, false);
                                            }
                                        }
                                );
                            } else {
                                LogUtil.d(TAG + "-permsission", "***************非永久拒绝");
                                callListener(listener, false);
                            }
                        } else {
                            // Resetting the flag lets a later request offer the settings dialog
                            // again.
                            isComeback = false;
                            callListener(listener, false);
                            LogUtil.d(TAG + "-permsission", "********************设置返回 拒绝");
                        }
                    }
                })
                .start();
    }


    /**
     * A null listener is ignored; otherwise exactly one of the two callbacks runs.
     */
    private static void callListener(PermissionCheckUtil.PermissionRequestListener listener, boolean isOk){
        if(listener != null){
            if(isOk){
                listener.onSuccessed();
            }else{
                listener.onFailed();
            }
        }
    }

    /**
     * Set when returning from the settings screen and cleared on any grant or on the denial that
     * follows.
     */
    private static boolean isComeback = false;
    /**
     * Set by setUVisibleAndExpand and cleared by the list button and resetTTSActivityFinishFlag.
     * While it is set, the RESUME message leaves an expanded bar open.
     */
    private boolean mFromTTSListFinish;

    /**
     * ObjectAnimator finds the "trueWidth" property through the setter and getter below. The width
     * is a layout-params value, not a scale, so the view really re-lays out at each step.
     */
    private static class ViewWrapper{
        private View mTarget;
        public ViewWrapper(View target){
            mTarget = target;
        }
        /**
         * This writes the layout params width and requests a new layout of the target.
         */
        public void setTrueWidth(int width){
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }
        /**
         * Gives the current layout-params width, which can be a WRAP_CONTENT or MATCH_PARENT
         * constant rather than pixels.
         */
        public int getTrueWidth(){
            return mTarget.getLayoutParams().width;
        }
    }
}
