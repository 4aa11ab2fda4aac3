/*
 * Shows a floating bottom overlay window that reads a list of items aloud through text-to-speech,
 * and keeps its buttons and animations in step with playback. It is one shared instance. setData
 * shuts down the other TTS holders in the ttssdk package and builds the window, views and
 * listeners once, on the first call made while a live activity exists. It then loads the list into
 * VoicePlayListManager and starts VoicePlayManager with the internal SynthesizerListener. That
 * listener updates the UI and passes each callback on to an optional external listener. App
 * switches, activity resumes and rotation show, hide, collapse or re-lay out the overlay, and the
 * tracked play status, start time and call source go into analytics events.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.pad.AHScreenRotateHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.mediaplayer.MediaPlayService;
import com.calbedor.mainlib.business.ttssdk.VoicePlayHolder;
import com.calbedor.mainlib.business.voicesdk.base.IRealTimeIdCallback;
import com.calbedor.mainlib.business.voicesdk.base.IVoicePlayStateListener;
import com.calbedor.mainlib.business.voicesdk.base.ResourceInterceptListener;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;
import com.calbedor.mainlib.business.voicesdk.ui.MarqueeTextView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.AHAHaiUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.util.List;

/**
 * description: 语音（资讯）播放悬浮view
 */
public class VoicePlayViewHolder {

    /**
     * Static flag that is true while this holder is live. The constructor and initVoicePlay set
     * it, and hiddenFloatAndDestroy and onDestroyedForMyApplication clear it.
     */
    public static boolean isVoicePlayHolderLifeycle = false;

    private static final String TAG = "VoicePlayViewHolder-old";

    /**
     * Volatile so that the double-checked locking in getSingleton never hands out a half-built
     * instance.
     */
    private static volatile VoicePlayViewHolder singleton;

    ImageView iv_voice_narrow_view;
    LinearLayout ll_narrow_layout;
    ImageView iv_voice_next;
    ImageView iv_voice_left;
    ImageView iv_voice_play_pause;
    MarqueeTextView tv_voice_title;
    /**
     * Root of the inflated overlay layout, hosted directly by WindowManager. It stays null until
     * init runs, which is why many methods check it before use.
     */
    LinearLayout mRootView;
    private WindowManager mWindowManager;
    ImageView tv_voice_close;
    ImageView tv_voice_narrow;
    /**
     * 语音播放管理类
     */
    private VoicePlayManager mVoicePlayManager;
    /**
     * 列表管理类
     */
    private VoicePlayListManager mPlayListManager;
    private Context mContext;

    public static final int CLOSE_ID_DEFAULT = 0;// 默认关闭
    public static final int CLOSE_ID_HEADSET = 1;// 耳机断开
    // tts -sourceid 参数值
    public static final int PLAYER_SOURCE_UNKOWN = 0;// 默认 未知
    public static final int PLAYER_SOURCE_KUAIXUN = 1;// 新闻快讯
    public static final int PLAYER_SOURCE_XIAOMI = 2;// 小米首页
    public static final int PLAYER_SOURCE_AR = 3;// ar
    public static final int PLAYER_SOURCE_UCHUANGJIA = 4;// uc,创界面
    public static final int PLAYER_SOURCE_ARTICLE = 5;// 文章详情页面

    /**
     * Sent as "sourceid" in every analytics event. setData replaces it each time it is called.
     */
    private int mCallSource = PLAYER_SOURCE_UNKOWN;

    /**
     * Receives the id of the item being read each time speech begins (see onSpeakBegin).
     */
    private IRealTimeIdCallback mRealTimeIdCallbacK;

    /**
     * Set by hiddenFloatAndDestroy and cleared by setData. While it is true, the foreground switch
     * and resumeVoicePlayer do not make the overlay visible again.
     */
    private boolean isClickCloseBtn;
    /**
     * Consulted first by the internal rotate listener. When it returns true, the overlay layout is
     * not recomputed for the new configuration.
     */
    private AHScreenRotateHelper.ScreenRotateListener mRotateListener;

    private IVoicePlayStateListener mVoicePlayStateListener;
    /**
     * Optional external listener. The internal SynthesizerListener passes each of its callbacks on
     * to it.
     */
    private SynthesizerListener mExSynthesizerListener;

    private AHScreenRotateHelper mScreenRotateHelper;

    private AHScreenRotateHelper.ScreenRotateListener mInternalRotateListener;

    /**
     * Whether setData should leave the overlay visible. When it is false, resumeVoicePlayer tears
     * the player down instead of showing it.
     */
    boolean mIsInitShowFloat = true;

    /**
     * Guards init so the overlay is added to WindowManager only once. It is set right after init
     * inside the synchronized setData.
     */
    volatile boolean flagInit = false;

    private VoicePlayViewHolder() {
        // Only raises the lifecycle flag; views and managers are built later by init, from
        // setData.
        isVoicePlayHolderLifeycle = true;
    }

    /**
     * 防止其他线程在还没完成初始化时使用tts功能
     */
    private void init(Context context) {
        // initFloat already assigns both managers. The next two calls assign them again, and
        // initPlayListManager replaces the list manager with a new, empty one before setData loads
        // data into it.
        initFloat(context);
        initVoiceManager();/*语音播放管理类*/
        initPlayListManager();/*列表管理类*/
    }

    /**
     * Play status code: 1 playing, 2 paused or list finished, 3 set when a blacklisted screen
     * resumes while the player was not playing.
     */
    private int isLastVoicePlayStatus = 0;// 1:播放状态 2：暂停状态

    /**
     * Lazy double-checked creation. The instance has no views until setData runs init.
     */
    public static VoicePlayViewHolder getSingleton() {
        if (singleton == null) {
            synchronized (VoicePlayViewHolder.class) {
                if (singleton == null) {
                    singleton = new VoicePlayViewHolder();
                }
            }
        }
        return singleton;
    }

    private void initFloat(Context context) {
        // Uses the application context so the overlay window and inflater are not tied to any
        // single activity.
        mWindowManager = (WindowManager) AHBaseApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(AHBaseApplication.getContext());
        // Inflated with no parent because WindowManager.addView attaches it as its own window.
        mRootView = (LinearLayout) inflater.inflate(R.layout.ahlib_view_voice_new, null);
        initViews();
        // If the window cannot be added, the error is logged and set-up continues, so the views
        // exist but are not on screen.
        try {
            WindowManager.LayoutParams layoutParams = getRootViewParams(true, false);
            mWindowManager.addView(mRootView, layoutParams);
        } catch (Exception e) {
            LogUtils.d(TAG, ",, windowManager.addView--exception:" + e.getMessage());
        }
        mVoicePlayManager = VoicePlayManager.getInstance();
        mPlayListManager = new VoicePlayListManager();
        // Listeners are wired last, after the views and both managers exist.
        initListener(context);
    }

    LinearLayout ll_voice_float;
    LinearLayout ll_voice_root;

    /**
     * 初始化悬浮窗内控件
     */
    private void initViews() {
        ll_voice_root = (LinearLayout) mRootView.findViewById(R.id.ll_voice_root);
        ll_voice_float = (LinearLayout) mRootView.findViewById(R.id.ll_voice_float);
        tv_voice_title = (MarqueeTextView) mRootView.findViewById(R.id.tv_voice_title);
        iv_voice_play_pause = (ImageView) mRootView.findViewById(R.id.tv_voice_play_pause);
        iv_voice_next = (ImageView) mRootView.findViewById(R.id.tv_voice_next);
        tv_voice_narrow = (ImageView) mRootView.findViewById(R.id.tv_voice_narrow);
        tv_voice_close = (ImageView) mRootView.findViewById(R.id.tv_voice_close);
        iv_voice_left = (ImageView) mRootView.findViewById(R.id.iv_voice_left);
        ll_narrow_layout = (LinearLayout) mRootView.findViewById(R.id.ll_narrow_layout);
        iv_voice_narrow_view = (ImageView) mRootView.findViewById(R.id.iv_voice_narrow_view);

        // The cast to AnimationDrawable relies on this resource being a frame animation. The wave
        // starts animating as soon as the views are bound.
        iv_voice_left.setImageResource(R.drawable.ahlib_frame_voice_wave);
        ((AnimationDrawable) iv_voice_left.getDrawable()).start();
    }

    /** 控件事件监听 **/
    private void initListener(Context context) {
        iv_voice_play_pause.setOnClickListener(v -> {
            // Equality between position and count is treated as "the list was played through". For
            // example, with 3 items and position 3, the tap reloads the list and plays it again
            // from the first item.
            LogUtils.d(TAG, "--play/pause click--->curPos:" + getItemPosition() + ",,,CurCount:" + getVoiceCount());
            if (getItemPosition() == getVoiceCount()) {//代表从头再来
                initVoicePlay();//获取新列表，再从头开始播放
                reportPv("car_aide_article_read_play");
                isLastVoicePlayStatus = 1;
                return;
            }

            boolean isSpeaking = mVoicePlayManager.isSpeaking();
            // The icons switch to the state the tap leads to. If speech is running, false is
            // passed, which shows the play icon before playback pauses.
            setPlayStatus(!isSpeaking);
            if (isSpeaking) {
                mVoicePlayManager.pauseSpeaking();
                if (mVoicePlayStateListener != null) {
                    mVoicePlayStateListener.onClickPause();
                }
                isLastVoicePlayStatus = 2;
                reportPv("car_aide_article_read_stop");
            } else {
                // Resumes speech. The start time is reset below, so the next "stop" event measures
                // only from this resume.
                mVoicePlayManager.startSpeakingPre(false);
				isLastVoicePlayStatus = 1;
              if (mVoicePlayStateListener != null) {
            		mVoicePlayStateListener.onClickPlay();
            	}
            	mStartPlayTime = System.currentTimeMillis();
                reportPv("car_aide_article_read_play");
            }
        });

        // The state listener hears about every tap. The position only moves forward when the
        // current item is not the last one, but the change event is reported either way.
        iv_voice_next.setOnClickListener(v -> {
            if (mVoicePlayStateListener != null) {
                mVoicePlayStateListener.onClickNext();
            }

            try {
                /*未播放最后一个 下一步就可点击*/
                if (getItemPosition() < getVoiceCount() - 1) {
                    nextItemPosition();/*跳转到下一个position并开始播放*/
                }
                reportPv("car_aide_article_read_change");
            } catch (Exception e) {
                LogUtils.d(TAG, "-->next-exception:" + e.getMessage());
            }

        });

        tv_voice_narrow.setOnClickListener(v -> {
            /*属性动画*/
            ObjectAnimator animToLeft = ObjectAnimator.ofFloat(ll_voice_float, "translationX", 0F, -825.0F);
            animToLeft.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    ll_narrow_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    narrowFloat();
                }
            });
            ObjectAnimator closeHidden = ObjectAnimator.ofFloat(tv_voice_close, "alpha", 1F, 0.1F);
            ObjectAnimator narrownHidden = ObjectAnimator.ofFloat(tv_voice_narrow, "alpha", 1F, 0.1F);
            ObjectAnimator rightVisible = ObjectAnimator.ofFloat(ll_narrow_layout, "alpha", 0F, 1F);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animToLeft, closeHidden, narrownHidden, rightVisible);
            animatorSet.setDuration(500);
            animatorSet.start();
        });

        // Expands the bar again: it reverses the 825 px slide, restores the full-width window
        // params and button alphas, and gives focus back to the title. hiddenFloatAndDestroy and
        // setData also trigger this handler through performClick.
        ll_narrow_layout.setOnClickListener(v -> {
            LogUtils.d(TAG, "--->expandFloat");
            if (mVoicePlayStateListener != null) {
                mVoicePlayStateListener.onClickExpand();
            }
            ObjectAnimator animToRight = ObjectAnimator.ofFloat(ll_voice_float, "translationX", -825.0F, 0F);
            animToRight.setDuration(500);
            animToRight.start();
            WindowManager.LayoutParams layoutParams = getRootViewParams(true, false);
            mWindowManager.updateViewLayout(mRootView, layoutParams);
            ll_voice_float.setVisibility(View.VISIBLE);
            ll_narrow_layout.setVisibility(View.GONE);
            tv_voice_close.setAlpha(1f);
            tv_voice_narrow.setAlpha(1f);
            tv_voice_title.requestFocus();
            reportPv("car_aide_article_read_open");
        });

        // A tap on close reports close reason 0 (CLOSE_ID_DEFAULT). The public overload reports 1
        // instead.
        tv_voice_close.setOnClickListener(v -> {
            /*0默认 1耳机断开 */
            hiddenFloatAndDestroy(CLOSE_ID_DEFAULT);
        });

        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
            @Override
            public void onAppSwitchToForeground() {
                LogUtils.d(TAG, "-->onAppSwitchToForeground");
                // Marks the return to the foreground. resumeVoicePlayer checks this flag before it
                // collapses the bar.
                mAppSwitchToForeground = true;// 从后台至回到APP之前 阻止narrowFloat() 一次

                // The overlay comes back only if the user has not closed it.
                if (mRootView != null && !isClickCloseBtn) {
                    mRootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAppSwitchToBackground() {
                LogUtils.d(TAG, "-->onAppSwitchToBackground");
                // Going to the background hides the overlay and pauses speech if it is running. It
                // does not change isLastVoicePlayStatus.
                if (mRootView != null) {
                    mRootView.setVisibility(View.GONE);
                }
                if (isSpeaking()) {
                    pauseSpeaking();
                }
            }
        });

        mScreenRotateHelper = new AHScreenRotateHelper(AHBaseApplication.getContext());
        // The full-width params read the screen width each time they are built, so after rotation
        // they are rebuilt and applied to the existing window. Failures are logged rather than
        // thrown.
        mInternalRotateListener = newConfig -> {
            if (mRotateListener != null && mRotateListener.onScreenRotate(newConfig)) {
                return true;
            }
            try {
                WindowManager.LayoutParams rootViewParams = getRootViewParams(true, false);
                mWindowManager.updateViewLayout(mRootView, rootViewParams);
            } catch (Exception e) {
                LogUtils.e(TAG, "mWindowManager.updateViewLayout-exception:" + e.getMessage());
            }
            return false;
        };
        mScreenRotateHelper.setRotateListener(mInternalRotateListener);
        mScreenRotateHelper.start();

        // Opens the schema of the current item, or of the last item if there is no current one.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context.
        tv_voice_title.setOnClickListener(v -> {
            VoiceResourceManager.VoiceBean currentVoiceBean = getLastVoiceBean();
            if (currentVoiceBean != null && !TextUtils.isEmpty(currentVoiceBean.schema)) {
                LogUtils.d(TAG, "---> title click schema: " + currentVoiceBean.schema);
                Intent intent = new Intent();
                intent.setData(Uri.parse(currentVoiceBean.schema));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentHelper.invokeActivity(AHBaseApplication.getContext(), intent);
                reportPv("car_aide_article_tz");
            }
        });
    }

    /**
     * Picks the overlay window type by API level: TYPE_APPLICATION_OVERLAY on O and later,
     * TYPE_PHONE before that. The window is 64 dp tall and raised 64 dp from the bottom. For
     * example, on a 1080 px wide screen at density 3, the full bar is 1080 × 192 px with y = 192.
     * FLAG_NOT_FOCUSABLE keeps key focus with the app's activity.
     */
    private WindowManager.LayoutParams getRootViewParams(boolean isFull, boolean calcDrawerLayoutLeft) {
        int paramsType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            paramsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            paramsType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        int width = isFull ? ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) : WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                width,
                ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 64),
                paramsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // A full-width bar is centred. The collapsed tab is anchored bottom-left.
        if (isFull) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else {
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }
        layoutParams.y = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 64);
        // When requested, x is set to the top activity's white-space width from AHPadAdaptUtil, so
        // the collapsed tab starts after that margin.
        if (calcDrawerLayoutLeft) {
            Activity activity = ActivityStack.getStackTop();
            int whiteSpaceWidth = AHPadAdaptUtil.getWhiteSpaceWidth(activity);
            layoutParams.x = whiteSpaceWidth;
        }
        return layoutParams;
    }

    /**
     * Collapses to the tab. The check on ll_voice_root skips all of the work, including the
     * analytics event, when the views were never built.
     */
    private void narrowFloat() {//收起悬浮窗 播放器
        if (mVoicePlayStateListener != null) {
            mVoicePlayStateListener.onClickNarrow();
        }
        LogUtils.d(TAG, "--->narrowFloat");
        if (ll_voice_root != null) {
            ll_voice_float.setVisibility(View.GONE);
            ll_narrow_layout.setVisibility(View.VISIBLE);
            // The collapsed tab shows the animated wave only while speech is running, and a static
            // icon otherwise.
            if (isSpeaking()) {
                iv_voice_narrow_view.setImageResource(R.drawable.ahlib_frame_voice_narrow_wave);
                ((AnimationDrawable) iv_voice_narrow_view.getDrawable()).start();
            } else {
                iv_voice_narrow_view.setImageResource(R.drawable.ahlib_left_narrow);
            }
            // Shrinks the window to wrap-content at the left, so the area that was under the full
            // bar is no longer covered.
            WindowManager.LayoutParams layoutParams = getRootViewParams(false, true);
            mWindowManager.updateViewLayout(mRootView, layoutParams);
            reportPv("car_aide_article_read_sq");
        }
    }

    /**
     * 框架播放结束/不播放了 隐藏浮层
     * windowManager,mRootView,mVoicePlayManager
     */
    public void hiddenFloatAndDestroy() {
        // Used for external shutdowns, such as a headset being unplugged, and reports close reason
        // 1.
        hiddenFloatAndDestroy(CLOSE_ID_HEADSET);/*有耳机断开情况*/
    }

    /**
     * The flags are cleared first so later callbacks see the player as closed. After that, speech
     * stops and the overlay hides. The posted tab click resets the layout to expanded for the next
     * show, and the persisted status is set to off. An exception in any step is logged and skips
     * the steps after it, including the close event.
     */
    private void hiddenFloatAndDestroy(int CLOSE_ID) {
        isVoicePlayHolderLifeycle = false;
        isClickCloseBtn = true;
        try {
            stopVoiceServices();
            mRootView.setVisibility(View.GONE);
            ll_narrow_layout.post(() -> ll_narrow_layout.performClick());
            SpHelper.setVoicePlayStatus(false);

            if (mVoicePlayStateListener != null) {
                mVoicePlayStateListener.onClickStopHidden();//停止和小助手消息通道
            }
            reportPv("car_aide_article_read_close", CLOSE_ID);
        } catch (Exception e) {
            LogUtils.d(TAG, "hiddenFloatAndDestroy(Exception):" + e.getMessage());
        }
    }

    /**
     * 暂停播放 隐藏浮层
     */
    public void hiddenFloatAndPause() {
        try {
            pauseSpeaking();
            mRootView.setVisibility(View.GONE);
            reportPv("car_aide_article_read_stop");
        } catch (Exception e) {
            LogUtils.d(TAG, "hiddenFloatAndPause(Exception):" + e.getMessage());
        }
    }

    /**
     * 列表获取管理类初始化
     */
    private void initPlayListManager() {
        mPlayListManager = new VoicePlayListManager();
    }

    /**
     * 播放管理类初始化
     */
    private void initVoiceManager() {
        mVoicePlayManager = VoicePlayManager.getInstance();
    }

    /**
     * 停止tts 释放资源
     */
    private void stopVoiceServices() {
        if (mVoicePlayManager != null) {
            mVoicePlayManager.stopVoiceServices();
        }
    }

    /**
     * 从新设置数据
     */
    public void setData(List<VoiceResourceManager.VoiceBean> voiceBeans,int callSource) {
        // Same as the three-argument form with the overlay shown.
        setData(voiceBeans, callSource, true);
    }

    /**
     * 设置新数据
     *
     * @param voiceBeans      新数据集合
     * @param isInitShowFloat 是否显示悬浮窗
     */
    public synchronized void setData(List<VoiceResourceManager.VoiceBean> voiceBeans,int callSource, boolean isInitShowFloat) {

        // If the player in the ttssdk package is live, it is stopped and destroyed first, by
        // whichever of its two holders is active, and both of its flags are cleared. This keeps
        // two players from speaking at once.
        if (VoicePlayHolder.isVoicePlayHolderLifeycle) {
            LogUtil.d("gaierlin-old", "VoicePlayHolder.isVoicePlayHolderLifeycle = " + VoicePlayHolder.isVoicePlayHolderLifeycle);
            LogUtil.d("gaierlin-old", "VoicePlayViewHolder.isVoicePlayHolderLifeycle = " + com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.isVoicePlayHolderLifeycle);
            if(com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.isVoicePlayHolderLifeycle){
                com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.isVoicePlayHolderLifeycle = false;
                VoicePlayHolder.isVoicePlayHolderLifeycle = false;
                com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.getInstance().hiddenFloatAndStop(0);
                com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.getInstance().onDestroy();
            }else {
                VoicePlayHolder.isVoicePlayHolderLifeycle = false;
                VoicePlayHolder.getInstance().onDestroy();
            }
            LogUtil.d("gaierlin-old", "关闭新版TTS");

        }

        // New data re-opens the player after an earlier close.
        isClickCloseBtn = false;

        Activity activity = UserHelper.getCurrentActivity();
        // init runs only with a current activity that is not finishing. Without one, set-up waits
        // for a later call.
        if (activity != null && !activity.isFinishing()) {
            if (!flagInit) {
                init(activity);
                flagInit = true;
            }
        }

        // The previous list is captured before init replaces it, so the two can be compared below.
        List<VoiceResourceManager.VoiceBean> oldVoiceBeans = mPlayListManager.getVoiceBeans();
        mCallSource = callSource;
        mIsInitShowFloat = isInitShowFloat;
        mPlayListManager.init(voiceBeans);
        String title  ="";
        // The title starts as the first item's title and is updated by onSpeakBegin as items
        // change.
        if (!CheckUtil.isEmpty(voiceBeans) && !CheckUtil.isEmpty(voiceBeans.get(0).title)) {
            title = voiceBeans.get(0).title;
            tv_voice_title.setText(title);
        }
        if (!CheckUtil.isEmpty(voiceBeans)) {
            iv_voice_next.setVisibility(voiceBeans.size() > 1 ? View.VISIBLE : View.GONE);
        }
        if (mRootView != null) {
            mRootView.setVisibility(mIsInitShowFloat ? View.VISIBLE : View.GONE);
        }

        // Playback starts immediately for the new list.
        initVoicePlay();    
        
        // isTheSameData returns true only when both lists have the same size and some pair of
        // items has non-empty content of different lengths. For example, old ["ab"] and new
        // ["abc"] give true, but old ["ab"] and new ["cd"] give false. When it returns true and
        // the bar is collapsed, a tab click is posted to expand it.
        if (ll_narrow_layout.getVisibility() == View.VISIBLE && isTheSameData(oldVoiceBeans, voiceBeans)) {
            ll_narrow_layout.post(() -> ll_narrow_layout.performClick());
        }
		// Manager events are registered after speaking has started.
		if(mVoicePlayManager != null){
			mVoicePlayManager.registerEvent();
		}
    }

    public void setExDataListener(SynthesizerListener synthesizerListener) {
        this.mExSynthesizerListener = synthesizerListener;
    }

    /**
     * Reads the persisted on/off flag that initVoicePlay sets and hiddenFloatAndDestroy clears.
     */
    public boolean isVoiceEnable() {
        return SpHelper.getVoicePlayStatus();
    }

    /**
     * 是不是新的数据源
     *
     * @return true 不是同样的数据源 false 相同的数据源
     */
    private boolean isTheSameData(List<VoiceResourceManager.VoiceBean> oldVoiceBeans, List<VoiceResourceManager.VoiceBean> voiceBeans) {
        // Null lists or lists of different sizes always return false. Otherwise every old item is
        // compared with every new item (an n × m loop), and the first content-length mismatch
        // returns true.
        if (oldVoiceBeans == null || voiceBeans == null || oldVoiceBeans.size() != voiceBeans.size()) {
            return false;
        }
        for (VoiceResourceManager.VoiceBean oldVoiceBean : oldVoiceBeans) {
            for (VoiceResourceManager.VoiceBean voiceBean : voiceBeans) {
                if (!TextUtils.isEmpty(oldVoiceBean.content) && !TextUtils.isEmpty(voiceBean.content)
                        && oldVoiceBean.content.length() != voiceBean.content.length()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * tts初始化、回调注册
     */
    private void initVoicePlay() {
        LogUtils.d("VoicePlayManager", "-->initVoicePlay");
        isVoicePlayHolderLifeycle = true;
        List<VoiceResourceManager.VoiceBean> voiceBeans = mPlayListManager.getVoiceBeans();
        if (!CheckUtil.isEmpty(voiceBeans)) {
            iv_voice_next.setVisibility(voiceBeans.size() > 1 ? View.VISIBLE : View.GONE);
            iv_voice_next.setImageResource(R.drawable.ahlib_voice_next_3x);/* 一播放 下一步就可点击 播放最后一个时变灰不可点击*/
            iv_voice_next.setEnabled(true);
        }
        // Start time for the "times" value in the stop and close events.
        mStartPlayTime = System.currentTimeMillis();
		mVoicePlayManager.startSpeaking(voiceBeans, mSynthesizerListener);
        // Persisting true makes onResumeForMyApplication treat the player as on and makes
        // onDestroyedForMyApplication keep its resources.
        SpHelper.setVoicePlayStatus(true);
        // The read event is reported only when the overlay is shown for this data.
        if (mIsInitShowFloat) {
            reportPv("car_aide_article_read");
        }
    }

    /**
     * Milliseconds since the epoch at the last start or resume. reportPv subtracts it from the
     * current time.
     */
    private long mStartPlayTime;

    /**
     * 设置按钮状态
     *
     * @param isSpeaking true 播放中 false暂停中
     */
    private void setPlayStatus(boolean isSpeaking) {
        iv_voice_play_pause.setImageResource(isSpeaking ?
                R.drawable.ahlib_voice_pause_3x : R.drawable.ahlib_voice_play_3x);
        iv_voice_left.setImageResource(isSpeaking ?
                R.drawable.ahlib_wave_one_3x : R.drawable.ahlib_frame_voice_wave);
        if (!isSpeaking) {
            Drawable drawable = iv_voice_left.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) iv_voice_left.getDrawable()).start();
            }
        }
        if (isSpeaking) {
            iv_voice_narrow_view.setImageResource(R.drawable.ahlib_left_narrow);
        } else {
            iv_voice_narrow_view.setImageResource(R.drawable.ahlib_frame_voice_narrow_wave);
            ((AnimationDrawable) iv_voice_narrow_view.getDrawable()).start();
        }
    }

    /**
     * 暂停
     */
    protected void pauseSpeaking() {
        // Sets the pause icon directly instead of going through setPlayStatus. The icon is
        // corrected later by updateUIPlayState, once the manager reports the pause.
        iv_voice_play_pause.setImageResource(R.drawable.ahlib_voice_pause_3x);
        if (mVoicePlayManager != null) {
            mVoicePlayManager.pauseSpeaking();
        }
    }

    /**
     * 播放进度
     * 数据监听回调
     */
    private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

            // The item id is passed on only when there is a current item. updateUIPlayState then
            // refreshes the states before the title is updated.
            if (mRealTimeIdCallbacK != null) {/*回调给资讯服务*/
                if (!CheckUtil.isEmpty(getCurrentVoiceBean())) {
                    mRealTimeIdCallbacK.passId(getCurrentVoiceBean().id);
                }
            }
            updateUIPlayState();
            // The log line calls getCurrentVoiceBean().id with no null check, so it is wrapped to
            // keep a null item from ending the callback.
            try {
                LogUtil.d(TAG, "onSpeakBegin-->curId:" + getCurrentVoiceBean().id);
            } catch (Exception e) {
                LogUtils.d(TAG, "--onSpeakBegin -curId exception:" + e.getMessage());
            }

            if (getCurrentVoiceBean() != null && tv_voice_title != null) {
                String title  ="";
                title = getCurrentVoiceBean().title;
                tv_voice_title.setText(title);
            }
            if (mExSynthesizerListener != null) {
                mExSynthesizerListener.onSpeakBegin();
            }
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // Buffering, progress and event callbacks are only passed on to the external listener.
            if (mExSynthesizerListener != null) {
                mExSynthesizerListener.onBufferProgress(percent, beginPos, endPos, info);
            }
        }

        @Override
        public void onSpeakPaused() {
            updateUIPlayState();
            LogUtil.d(TAG, "onSpeakPaused");
            if (mExSynthesizerListener != null) {
                mExSynthesizerListener.onSpeakPaused();
            }
        }

        @Override
        public void onSpeakResumed() {
            LogUtil.d(TAG, "onSpeakResumed");
            updateUIPlayState();
            if (mExSynthesizerListener != null) {
                mExSynthesizerListener.onSpeakResumed();
            }
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            if (mExSynthesizerListener != null) {
                mExSynthesizerListener.onSpeakProgress(percent, beginPos, endPos);
            }
        }

        @Override
        public void onCompleted(SpeechError error) {
            // The external listener hears about completion before the holder changes its own UI.
            try {/*一条播放完毕没有下一条 UI*/
                if (LogUtils.isDebug) {
                    try {
                        LogUtil.d(TAG, "-->onCompleted:(CurplayState):" +
                                getCurrentVoiceBean().playState + ",,,CurPosition:" +
                                getItemPosition() + ",,,CurTile" + getCurrentVoiceBean().title);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "onCompleted LOG exception:" + e.getMessage());
                    }
                }
                if (mExSynthesizerListener != null) {
                    mExSynthesizerListener.onCompleted(error);
                }
                // With 3 items, positions 0 and 1 play the "next" chime from assets. Position 2 is
                // the last, so the buttons are greyed, the status becomes 2 and the manager
                // position is reset. The next play tap then uses the equality check in the
                // play/pause handler.
                if (getItemPosition() != getVoiceCount() - 1) {//未播放到最后一个
                    MediaPlayService.play(AHBaseApplication.getContext(), "asset:/voice_next.mp3", 0);/*一条播放完成 播放下一条语音提示*/
                } else {// 播放到列表最后一个
                    LogUtil.d(TAG, "-->onCompleted--列表count>1 最后一个播放完  下一步按钮置灰 ，不可点击");
                    /**
                     * 代表一次播放结束 播放按钮置灰
                     * 下次点击播放按钮重新播放全部
                     */
                    isLastVoicePlayStatus = 2;
                    iv_voice_left.setImageResource(R.drawable.ahlib_wave_one_3x);
                    iv_voice_next.setImageResource(R.drawable.ahlib_voice_no_next_3x);
                    iv_voice_next.setEnabled(false);
                    if (iv_voice_narrow_view != null) {
                        iv_voice_narrow_view.setImageResource(R.drawable.ahlib_left_narrow);
                    }
                    // true is passed, so the end of the list shows the pause icon and static
                    // waves.
                    setPlayStatus(true);
                    if (mVoicePlayManager != null) {
                        mVoicePlayManager.resetPosition();
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "MediaPlayService.play（Exception）:" + e.getMessage());
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            if (mExSynthesizerListener != null) {
                mExSynthesizerListener.onEvent(eventType, arg1, arg2, bundle);
            }
        }
    };

    /**
     * Marks the item at the manager's position as SPEAKING or SPEAKPAUSE and every other item as
     * SPEAKSTOP. This state is read by onCompleted logging.
     */
    private void updateUIPlayState() {
        List<VoiceResourceManager.VoiceBean> voiceBeans = mPlayListManager.getVoiceBeans();
        if (CollectionUtils.isEmpty(voiceBeans)) {
            return;
        }
        for (int i = 0; i < voiceBeans.size(); i++) {
            VoiceResourceManager.VoiceBean voiceBean = voiceBeans.get(i);
            if (i == mVoicePlayManager.getItemPosition()) {
                if (mVoicePlayManager.isSpeaking()) {
                    voiceBean.playState = VoicePlayState.SPEAKING;
                } else {
                    voiceBean.playState = VoicePlayState.SPEAKPAUSE;
                }
            } else {
                voiceBean.playState = VoicePlayState.SPEAKSTOP;
            }
            // Runs once per item with the same argument, so the icons end up matching the inverse
            // of isSpeaking.
            setPlayStatus(!mVoicePlayManager.isSpeaking());
        }
        // Only sets the playing code. The paused code is set by the click handler and onCompleted.
        if (mVoicePlayManager.isSpeaking()) {
            isLastVoicePlayStatus = 1;
        }
    }

    /**
     * 设置资源拦截监听器
     */

    protected void setResourceInterceptListener(ResourceInterceptListener l) {
        if (mVoicePlayManager != null) {
            mVoicePlayManager.setResourceInterceptListener(l);
        }
    }

    public void setVoicePlayStateListener(IVoicePlayStateListener mVoicePlayStateListener) {
        this.mVoicePlayStateListener = mVoicePlayStateListener;
    }
    /*===小米助手======消息通道=========*/

    /**
     * setIdListener 和小助手通讯，回调当前播放的id
     */
    public void setIdListener(IRealTimeIdCallback idListener) {
        this.mRealTimeIdCallbacK = idListener;
    }

    /**=========供新闻资讯==========================*/

    /**
     * 从最新列表拿正文数据 更新语音
     *
     * @param content 正文内容
     */
    protected void updateDataContent(String content) {
        if (mVoicePlayManager != null) {
            mVoicePlayManager.updateDataContent(content);
        }
    }

    protected void setLoopPlay(boolean recycling) {
        if (mVoicePlayManager != null) {
            mVoicePlayManager.setLoopPlay(recycling);
        }
    }

    /**
     * 获取维护的列表 长度
     */
    protected int getVoiceCount() {
        if (mVoicePlayManager != null) {
            return mVoicePlayManager.getVoiceCount();
        }
        return -1;
    }

    protected int getItemPosition() {
        if (mVoicePlayManager != null) {
            return mVoicePlayManager.getItemPosition();
        }
        return -1;
    }

    /**
     * 获取当前voiceBean对象
     */
    public VoiceResourceManager.VoiceBean getCurrentVoiceBean() {
		// Assumes the manager exists. It is assigned in initFloat and never cleared in the code
		// shown.
		VoiceResourceManager.VoiceBean mVoiceBean = mVoicePlayManager.getVoiceBean();
		return mVoiceBean;
    }
	
    /**
     * Falls back to the last item of the manager's list when there is no current item, and returns
     * null for an empty or missing list.
     */
    public VoiceResourceManager.VoiceBean getLastVoiceBean() {
        VoiceResourceManager.VoiceBean currentVoiceBean = getCurrentVoiceBean();
        if (currentVoiceBean == null) {
            List<VoiceResourceManager.VoiceBean> voiceBeans = mVoicePlayManager.getVoiceBeanList();
            if (voiceBeans != null && voiceBeans.size() > 0) {
                currentVoiceBean = voiceBeans.get(voiceBeans.size() - 1);
            }
        }
        return currentVoiceBean;
    }

    /**
     * 获取播放状态
     */
    public boolean isSpeaking() {
        return mVoicePlayManager != null && mVoicePlayManager.isSpeaking();
    }

    /**
     * Remembers that setUiVisibility itself hid a visible overlay.
     */
    private boolean hideFlag = false;

    /**
     * Hiding works only when the overlay is currently visible. Showing works only after such a
     * hide, so an overlay hidden by close or background is not brought back here. For example:
     * hide (visible → gone, flag set), then show (gone → visible, flag cleared), then show again
     * does nothing.
     */
    public void setUiVisibility(boolean visibility) {//控制 mRootView 显示隐藏
        
        if (mRootView != null) {
            boolean currentState = mRootView.getVisibility() == View.VISIBLE;
            if (hideFlag && visibility) {
                mRootView.setVisibility(View.VISIBLE);
                hideFlag = false;
            } else if (!visibility && currentState) {
                mRootView.setVisibility(View.GONE);
                hideFlag = true;
            }
        }
    }

    /**
     * 开始播放position项
     */
    protected void startItemPosition(int position) {
        if (mVoicePlayManager != null) {
            mVoicePlayManager.startItemPosition(position);
        }
    }

    /**
     * 开始下一个
     */
    public void nextItemPosition() {
        if (mVoicePlayManager != null) {
            mVoicePlayManager.nextItemPosition();
        }
    }

    /**
     * prev
     */
    protected void preItemPosition() {
        if (mVoicePlayManager != null) {
            mVoicePlayManager.preItemPosition();
        }
    }

    /**
     * Set by the foreground callback and cleared by each onResumeForMyApplication overload before
     * resumeVoicePlayer reads it.
     */
    boolean mAppSwitchToForeground = false;//从后台至回到APP之前 阻止narrowFloat() 一次

    /**
     * 进入app时 显示底部浮层
     */
    public void onResumeForMyApplication(Activity activity) {
        LogUtils.d(TAG, "->onActivityResumed:,activity:" + activity);
        if (!SpHelper.getVoicePlayStatus()) {
            LogUtils.e(TAG, "--> voice player is turned off");
            return;
        }
        mAppSwitchToForeground = false;
        if (AHAHaiUtil.getInstance().getIsInNewsBlackList(activity)) {
            LogUtils.d(TAG, "-->IN BlackList");
            hiddenFloatAndPause();
            isLastVoicePlayStatus = isLastVoicePlayStatus == 1 ? 1 : 3;
        } else {
            resumeVoicePlayer();
        }

    }

    /**
     * Same flow as the Activity overload, with the blacklist looked up by activity name.
     */
    public void onResumeForMyApplication(String activityName) {
        LogUtils.d(TAG, "->onActivityResumed:,activityName:" + activityName);
        if (!SpHelper.getVoicePlayStatus()) {
            LogUtils.e(TAG, "--> voice player is turned off");
            return;
        }
        mAppSwitchToForeground = false;
        if (AHAHaiUtil.getInstance().getIsInNewsBlackList(activityName)) {
            LogUtils.d(TAG, "-->IN BlackList");
            hiddenFloatAndPause();
            isLastVoicePlayStatus = isLastVoicePlayStatus == 1 ? 1 : 3;
        } else {
            resumeVoicePlayer();
        }

    }

    private void resumeVoicePlayer() {

        LogUtils.d(TAG, "-->IN whiteList:(isLastVoicePlayStatus):" + isLastVoicePlayStatus);
        // When the last data asked for no overlay, resuming tears the player down and reports
        // close reason 1.
        if (!mIsInitShowFloat) {/*关闭框架*/
            hiddenFloatAndDestroy();
            return;
        }
		
		int playStatus = isLastVoicePlayStatus;
        if (mRootView != null && !isClickCloseBtn) {/*从 暂停之后也设置可显示（文章详情页）*/
            mRootView.setVisibility(View.VISIBLE);
        }
		
		// Collapses the bar on resume unless the flag is set.
		if(!mAppSwitchToForeground){
			narrowFloat();
        }
        
        playAnimByPlayState();
    }
	
    /**
     * Bar wave animates while speaking and is static otherwise. The cast relies on the
     * frame-animation resource.
     */
    private void playAnimByPlayState(){
        if (iv_voice_left != null) {
            if (isSpeaking()) {
                iv_voice_left.setImageResource(R.drawable.ahlib_frame_voice_wave);
                ((AnimationDrawable) iv_voice_left.getDrawable()).start();
            } else {
                iv_voice_left.setImageResource(R.drawable.ahlib_wave_one_3x);
            }
        }
    }
   
    /**
     * Keeps everything while the persisted status is on. Only after playback has been turned off
     * does a destroyed activity lead to cleanup.
     */
    public void onDestroyedForMyApplication(Activity activity, Application application, Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks) {
        LogUtils.d(TAG, "->onActivityDestroyed:,,Name:" + activity.getClass().getName());
        if (SpHelper.getVoicePlayStatus()) {
            LogUtils.e(TAG, "--> voice player is working");
            return;
        }
        isVoicePlayHolderLifeycle = false;
        clear(application, activity, mActivityLifecycleCallbacks);
		
    }

    /**
     * Lifecycle callbacks are unregistered only when the destroyed activity is the current one.
     * Rotation tracking is stopped in every case.
     */
    private void clear(Application application, Activity activity, Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        if (application != null && UserHelper.getCurrentActivity() != null &&
                UserHelper.getCurrentActivity() == activity) {
            unRegisterActivityLifecycleCallbacks(application, lifecycleCallbacks);
        }
        if (mScreenRotateHelper != null) {
            mScreenRotateHelper.stop();
        }
    }

    private void unRegisterActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        if (application != null && lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /*==================设置title点击事件========================== */
    public void setFloatTitleEnable(boolean isEnalbe) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "-->setFloatTitleEnable:" + isEnalbe + ",,tv_voice_title:" + tv_voice_title);
        }
        if (tv_voice_title != null) {
            tv_voice_title.setEnabled(isEnalbe);
        }
    }
    /**AR 播放 耗时校准*/
    public long getTimeBeforeRead(long readTime) {
        LogUtil.d(TAG, "setBeforeReadGetTime :" + readTime);
        double speedRate = 0.247;
        double result = speedRate * readTime;
        try {
            Double resultDouble = result;
            long resultTime = resultDouble.longValue();
            return resultTime;
        } catch (Exception e) {
            LogUtil.e(TAG, "setBeforeReadGetTime EXception:" + e.getMessage());
        }
        return 0;
    }

    /**
     * Uses -1 as the close id for events that are not close events.
     */
    private void reportPv(String event) {
        reportPv(event, -1);
    }

    /**
     * @param closeId    关闭事件时：上报关闭原因  如耳机拔掉等
     */
    private void reportPv(String event, int closeId) {

        UmsParams
                umsParams = new UmsParams();
        umsParams.put("sourceid", String.valueOf(mCallSource), 1);
        String mEvent = event;
        if ("car_aide_article_read".equals(mEvent)) {
            UmsAnalytics.postEventWithShowParams(mEvent, umsParams);
            return;
        }
        long curTimeToRead = System.currentTimeMillis();
        if ("car_aide_article_read_stop".equals(mEvent)) {
            umsParams.put("times", String.valueOf(curTimeToRead - mStartPlayTime), 2);
        } else if ("car_aide_article_read_close".equals(mEvent)) {
            umsParams.put("typeid", String.valueOf(closeId), 2);
            umsParams.put("times", String.valueOf((isSpeaking() ? (curTimeToRead - mStartPlayTime) : 0L)), 3);/*关闭时 若在播放状态的时常上传 不在播放状态 不上传*/
        }
        UmsAnalytics.postEventWithParams(mEvent, umsParams);
    }
}
