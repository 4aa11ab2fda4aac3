/*
 * Overlays an operation tip on the current activity's content frame in one of four styles chosen
 * by SignInfo.getStyle(): a bottom banner (1), a red-box countdown badge (2), a gold-coin progress
 * widget (3) or a withdraw-only coin badge (4). Callers either fetch a SignInfo through an operate
 * method or pass one to show, which stores the task parameters, registers application-wide
 * lifecycle callbacks and dispatches to a style-specific setup. Setup hops through the IO executor
 * back to the main-looper handler, inflates a layout, adds it to android.R.id.content and starts a
 * CountDownTimer (styles 1 and 2) or an AHDownTimer (style 3). The lifecycle callbacks pause and
 * resume those timers with the owning activity and tear everything down when it is destroyed.
 * Style 3 then walks a chain of states: progress ring, coin number, flip, withdraw image, with an
 * automatic slide to the screen edge five seconds later.
 */
package com.calbedor.mainlib.common.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.floatingball.utils.L;
import com.calbedor.imlib.util.GsonUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.goldcoin.AHCircleProgressView;
import com.calbedor.mainlib.common.bean.SignInfo;
import com.calbedor.mainlib.common.util.AHCoinPictureUtil;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.coin.OperateEntity;
import com.calbedor.mainlib.common.view.goldcoin.ifc.OnCoinListener;
import com.calbedor.mainlib.common.view.goldcoin.timer.AHDownTimer;
import com.calbedor.mainlib.common.view.goldcoin.util.AHCoinAnimalUtil;
import com.calbedor.mainlib.common.view.goldcoin.util.AHCoinPvUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.servant.AHCoinInfoServant;
import com.calbedor.mainlib.servant.AHCoinResultReportServant;
import com.calbedor.mainlib.servant.GetSignCompleteServant;
import com.calbedor.mainlib.servant.GetSignInfoServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 通用的运营弹窗tip，包括红包效果及金币效果
 * 使用方法：
 * 1. 使用 new 一个 AHCustomOperateAlert 对象，创建时需要传入Activity
 * 2. 调用 show 方法显示运营弹窗tip，需传入 sourceId,taskId,comefrom 等参数
 */
public class AHCustomOperateAlert implements View.OnClickListener {

    private static final String TAG = "AHCustomOperateAlert";

    /**
     * One per instance on the main looper. removeCallbacksAndMessages(null) on it drops only the
     * pending runnables posted by this instance.
     */
    private final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared IO executor. Each setup method submits a runnable here that does nothing but post
     * back to sHandler, so the view work itself still runs on the main looper.
     */
    private static ExecutorService sThreadPool = AHPlatformIOExecutor.getInstance();

    /**
     * Style 2 countdown listener. It is kept in a field so onActivityResumed can restart the timer
     * with the same listener after a pause. hide sets it to null, after which no restart is
     * possible.
     */
    AHCustomOperateAlert.DialogShowListener style2ShowListener;

    private RelativeLayout mToastLayout;
    private ImageView mCloseView;
    private TextView mToastLabel1;
    private TextView mToastLabel2;
    private TextView mToastButton;
    private AHPictureView mToastImageView;

    private RelativeLayout mRedBoxLayout;
    private TextView mHintView;
    private AHPictureView mTickImageView;
    private AHPictureView mTickImageView2;
    private TextView mTickMessageView;
    private ProgressBar mProgressBar;

    /**
     * -1 means no override. initStyle2View then falls back to 160dp and initStyle1View to 108dp,
     * each converted through dpToPx.
     */
    private int mRedBoxStyleBottomMargin = -1;
    private int mHorizontalStyleBottomMargin = -1;

    /**
     * Read once from the application context; dpToPx uses only its density.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Remaining milliseconds of the style 2 countdown, updated on every tick. A nonzero value
     * makes onClick ignore taps on the red box, and onActivityResumed restarts the countdown from
     * it. It drops to 0 on finish; styles 1, 3 and 4 never write it.
     */
    private long mMillisUntilFinished = 0;

    /**
     * Timer for styles 1 and 2, created by the private show(long, listener). It is cancelled by
     * hide and, for style 2 only, by onActivityPaused.
     */
    private CountDownTimer mCountDownTimer;

    private View contentView;

    /**
     * The activity is held both weakly and strongly. dismissDialog and
     * unregisterActivityLifecycleCallbacks set mActivity to null, after which every setup path
     * that checks it returns early; unregistering falls back to the weak reference.
     */
    private WeakReference<Activity> mWeakReferenceActivity;
    private Activity mActivity;
    /**
     * Set by the last show call. Style, texts, image urls, durations and the schema are all read
     * from here.
     */
    private SignInfo mSignInfo;

    /**
     * Optional receiver of style 3 and 4 events (result, progress, complete, click, close), set by
     * setCoinListener or by the instance operate method.
     */
    private OnCoinListener coinListener;
    private View contentViewCoin;

    private int sourceId;
    private int taskId;
    private String comefrom;

    /**
     * Application callbacks fire for every activity in the process. Comparing against this hash
     * limits pause, resume and destroy handling to the activity that showed the tip.
     */
    private int mActivityHashCode;
    private Application.ActivityLifecycleCallbacks mLifecycleCallBacks;

    private RelativeLayout reRootCoin;
    private TextView tvCoinNum;
    private RelativeLayout reCenterCoin;
    private AHPictureView imgCoin, imgCoin2, imgCoin3, imgWithDraw;
    private ImageView imgCoinClose;
    private RelativeLayout reClose;
    /**
     * Set by initStyleGoldCoinView. startCoinProgress refuses to run until the coin views exist.
     */
    private boolean isInit;
    /**
     * True while the coin widget is docked at the edge. toSlide and toNormal flip it, and a tap on
     * the widget while docked only restores it instead of reporting a click.
     */
    private boolean isSlide;

    /**
     * 金币当前的状态 0 进度状态 1 翻转状态 2 展示金币数目状态 3 提现状态
     */
    private int coinCurrentState = -1;
    private int currentProgress;
    private String typeId;
    private AHCircleProgressView circleProgress;

    /**
     * These state values drive only one branch: toNormal schedules a new slide when the state is
     * STATE_COIN_WITH_DRAW.
     */
    private static final int STATE_COIN_PROGRESS = 0;
    private static final int STATE_COIN_ROTATE = 1;
    private static final int STATE_COIN_SHOW_NUM = 2;
    private static final int STATE_COIN_WITH_DRAW = 3;
    /**
     * 提现展示5s时长
     */
    private static final int TIME_WITH_DRAW_SHOW = 5000;

    /**
     * Bitmaps delivered by AHCoinPictureUtil and applied when a coin layout is inflated.
     * releaseCoinImg drops all three references.
     */
    private Bitmap bitmapCoinImg;
    private Bitmap bitmapCoinBg;
    private Bitmap bitmapCoinWithDraw;

    /**
     * Style 3 timer. Unlike CountDownTimer it can pause and resume, which the lifecycle callbacks
     * and the public pause/resume methods rely on.
     */
    private AHDownTimer mCountDownCoinTimer;
    /**
     * True when the pause came from pauseCoinProgress. onActivityPaused sets it to false before
     * pausing, so onActivityResumed resumes only a timer that the lifecycle paused, never one the
     * caller paused.
     */
    private boolean userPause;
    private static final int COLOR_START_COLOR = Color.parseColor("#FFB200");
    private static final int COLOR_END_COLOR = Color.parseColor("#FF6600");

    /**
     * Only captures display density and the activity. Nothing is shown until show or operate runs.
     */
    public AHCustomOperateAlert(@NonNull Activity activity) {
        this.displayMetrics = AHBaseApplication.getContext().getResources().getDisplayMetrics();
        mWeakReferenceActivity = new WeakReference<>(activity);
        this.mActivity = mWeakReferenceActivity.get();
    }

    /**
     * A duration of -1 or less skips the timer but still reports the show event. Ticks arrive
     * every 500ms; a 3000ms duration ticks at about 3000, 2500 and so on before onFinish. Each
     * call reports the event again, including the restart made from onActivityResumed.
     */
    private void show(long duration, final AHCustomOperateAlert.DialogShowListener listener) {
        if (duration > -1) {
            mCountDownTimer = new CountDownTimer(duration, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            };
            mCountDownTimer.start();
        }

        reportShowPv();
    }

    /**
     * Removes the overlay and cancels the timer. Clearing style2ShowListener prevents a later
     * resume from restarting the countdown. The finally block unregisters the lifecycle callbacks
     * even when removing the view throws.
     */
    private void hide() {
        try {
            LogUtil.i(TAG, "-- hide");
            dismissDialog();

            contentView = null;

            style2ShowListener = null;

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unregisterActivityLifecycleCallbacks();
        }
    }

    /**
     * Receives the style 1 and 2 countdown ticks and the finish, forwarded by the private show
     * method.
     */
    public interface DialogShowListener {

        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Sends "mission_from" with taskid, sourceid and comefrom. Concatenating with "" turns a null
     * comefrom into the text "null".
     */
    private void reportShowPv() {
        UmsParams umsParams = new UmsParams();
        umsParams.put("taskid", taskId + "", 1);
        umsParams.put("sourceid", sourceId + "", 2);
        umsParams.put("comefrom", comefrom + "", 3);
        UmsAnalytics.postEventWithShowParams("mission_from", umsParams);
    }

    /**
     * Called when the style 2 countdown finishes. It passes no listener, so the result of the
     * report is not observed here.
     */
    private void reportComplete() {
        GetSignCompleteServant getSignCompleteServant = new GetSignCompleteServant();

        getSignCompleteServant.report(sourceId, taskId, comefrom, typeId, null);
    }

    /**
     * Returns quietly without an activity. Any earlier registration is removed first, so repeated
     * show calls on one instance leave a single callback registered.
     */
    private void registerActivityLifecycleCallbacks() {
        if (this.mActivity == null) {
            return;
        }
        final Application application = this.mActivity.getApplication();

        if (mLifecycleCallBacks != null) {
            application.unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        }
        mLifecycleCallBacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "-- onActivityResumed");

                if (mSignInfo == null)
                    return;


                // Style 3 resumes only for the owning activity, only if the timer is paused, and
                // only if the pause was not requested through pauseCoinProgress.
                if (mSignInfo.getStyle() == 3) {
                    if ((activity.hashCode() == mActivityHashCode) && mCountDownCoinTimer != null
                            && mCountDownCoinTimer.getIsPause() && !userPause) {
                        mCountDownCoinTimer.resume();
                    }
                } else if (mSignInfo.getStyle() == 2) {
                    // Style 2 restarts with a fresh timer of the remaining time, while the
                    // listener still divides by the full duration, so the bar continues from where
                    // it stopped. With 10000ms total and 4000ms left, progress is 60; the new
                    // timer's tick at 3500ms gives 65.
                    if (activity != null && activity.equals(AHCustomOperateAlert.this.mActivity) && mMillisUntilFinished > 0) {
                        show(mMillisUntilFinished, style2ShowListener);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.i(TAG, "-- onActivityPaused");

                if (mSignInfo.getStyle() == 3) {


                    // Pauses only the owning activity's running coin timer, marking the pause as
                    // lifecycle-driven so that resume can undo it.
                    if (activity.hashCode() == mActivityHashCode && mCountDownCoinTimer != null
                            && !mCountDownCoinTimer.getIsPause()) {
                        userPause = false;
                        mCountDownCoinTimer.pause();
                    }
                } else {
                    // No activity check here, so any activity's pause cancels the timer. Because
                    // only style 2 writes mMillisUntilFinished, a style 1 timer is never cancelled
                    // here and keeps running.
                    if (mMillisUntilFinished > 0 && mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // When the owning activity is destroyed, the overlay, coin view, timers, pending
                // handler posts and the shared coin animation are all released.
                if (activity.hashCode() == mActivityHashCode) {
                    hide();
                    releaseCoin();
                    if (circleProgress != null) {
                        circleProgress = null;
                    }

                    sHandler.removeCallbacksAndMessages(null);
                    AHCoinAnimalUtil.getInstance().releaseAnimal();
                }
            }
        };
        // The hash is recorded before registration so the first callback already filters
        // correctly.
        mActivityHashCode = mActivity.hashCode();
        application.registerActivityLifecycleCallbacks(mLifecycleCallBacks);
    }

    /**
     * Also clears mActivity, so any setup still queued on the handler sees null and returns.
     */
    private void unregisterActivityLifecycleCallbacks() {
        Activity activity = this.mActivity != null ? this.mActivity : mWeakReferenceActivity.get();
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);

            this.mActivity = null;
        }
    }

    /**
     * Rounds to the nearest pixel: at density 3.0, 108dp gives 324.5 and the int cast yields 324;
     * at 2.75, 6dp gives 16.5 + 0.5, which is 17.
     */
    public int dpToPx(int dp) {
        return (int) (dp * this.displayMetrics.density + 0.5d);
    }

    public void setHorizontalStyleBottomMargin(int margin) {
        this.mHorizontalStyleBottomMargin = margin;
    }

    public void setRedBoxStyleBottomMargin(int margin) {
        this.mRedBoxStyleBottomMargin = margin;
    }

    /**
     * The banner stays GONE until the icon load succeeds, fails or is cancelled, so it appears
     * together with either the fetched icon or the default drawable. Without a url it is shown at
     * once with the default.
     */
    private void initStyle1View() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.ahlib_common_operate_style1_layout, null);
        mToastLayout = contentView
                .findViewById(R.id.style_layout);
        mToastImageView = contentView
                .findViewById(R.id.red_box_close_view);
        mToastLabel1 = contentView.findViewById(R.id.toast_lable1);
        mToastLabel2 = contentView.findViewById(R.id.toast_lable2);
        mToastButton = contentView.findViewById(R.id.toast_icon);

        mToastLayout.setVisibility(View.GONE);
        mToastLayout.setOnClickListener(this);
        mToastButton.setOnClickListener(this);
        //设置文字消息
        mToastLabel1.setText(mSignInfo.getLabel1());
        mToastLabel2.setText(mSignInfo.getLabel2());
        mToastButton.setText(mSignInfo.getBtnContent());
        String iconUrl = mSignInfo.getImgUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            mToastImageView.setPerLoadBitmap(true);
            mToastImageView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
                @Override
                public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable animatable) {
                    mToastImageView.setVisibility(View.VISIBLE);
                    mToastLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Uri uri, View view, Throwable throwable) {
                    mToastImageView.setVisibility(View.VISIBLE);
                    mToastLayout.setVisibility(View.VISIBLE);
                    mToastImageView.setImageResource(R.drawable.icon_red_box_operate_default);
                }

                @Override
                public void onCancel(Uri uri, View view) {
                    mToastImageView.setVisibility(View.VISIBLE);
                    mToastLayout.setVisibility(View.VISIBLE);
                    mToastImageView.setImageResource(R.drawable.icon_red_box_operate_default);
                }
            });
            mToastImageView.setPictureUrl(iconUrl);
        } else {
            mToastLayout.setVisibility(View.VISIBLE);
            mToastImageView.setImageResource(R.drawable.icon_red_box_operate_default);
        }
        // Full width, pinned bottom-centre, 108dp above the bottom unless
        // setHorizontalStyleBottomMargin gave another value.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int margin = mHorizontalStyleBottomMargin == -1 ? 108 : mHorizontalStyleBottomMargin;
        params.bottomMargin = dpToPx(margin);
        //显示
        showDialog(contentView, params);
    }

    /**
     * Uses bitmaps already loaded by show: imgCoin and imgCoin3 share the coin face, and imgCoin2
     * takes the background. Any bitmap left null keeps the layout's own image.
     */
    private void initStyleGoldCoinView() {
        contentViewCoin = LayoutInflater.from(mActivity).inflate(R.layout.ahlib_gold_coin_style_layout, null);
        reRootCoin = contentViewCoin.findViewById(R.id.re_coin);
        circleProgress = contentViewCoin.findViewById(R.id.circle_progress);
        circleProgress.setDuration(100);
        circleProgress.setNeiYuanColor(Color.argb(204, 255, 255, 255));
        imgCoin = contentViewCoin.findViewById(R.id.img_coin);
        imgCoin2 = contentViewCoin.findViewById(R.id.img_coin2);
        imgCoin3 = contentViewCoin.findViewById(R.id.img_coin3);
        reCenterCoin = contentViewCoin.findViewById(R.id.re_center_coin);
        imgWithDraw = contentViewCoin.findViewById(R.id.img_with_draw);
        if (bitmapCoinImg != null) {
            imgCoin.setImageBitmap(bitmapCoinImg);
            imgCoin3.setImageBitmap(bitmapCoinImg);
        }
        if (bitmapCoinBg != null) {
            imgCoin2.setImageBitmap(bitmapCoinBg);
        }
        if (bitmapCoinWithDraw != null) {
            imgWithDraw.setImageBitmap(bitmapCoinWithDraw);
        }
        tvCoinNum = contentViewCoin.findViewById(R.id.tv_coin_num);
        imgCoinClose = contentViewCoin.findViewById(R.id.red_box_close_view);
        reClose = contentViewCoin.findViewById(R.id.re_close);
        isInit = true;
        // A null or empty coin count becomes "" so setText never receives null.
        String coincount = "";
        if (TextUtils.isEmpty(mSignInfo.getCoincount())) {
            coincount = "";
        } else {
            coincount = mSignInfo.getCoincount();
        }

        tvCoinNum.setText(coincount);

        // While docked, a tap only brings the widget back. Otherwise it reports the withdraw click
        // and hands the schema to the listener; this class does not open it.
        reRootCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSlide) {
                    toNormal();
                } else {

                    AHCoinPvUtil.getInstance().reportCompleteWithDrawClickPv(taskId, typeId);

                    if (coinListener != null) {
                        coinListener.onClick(mSignInfo.getSchema());
                    }
                }
            }
        });

        // Close reports the event, notifies the listener and then releaseCoin removes the view and
        // cancels timers and animations.
        reClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AHCoinPvUtil.getInstance().reportCoinClosePv(taskId, typeId);
                if (coinListener != null) {
                    coinListener.onClose();
                }
                releaseCoin();
            }
        });
        //加入到根布局
        addCoinView();
    }


    /**
     * Bottom-right countdown badge. The hint label is shown only while SpHelper reports it was
     * never shown; after 3 seconds it is hidden and the flag is stored as true.
     */
    private void initStyle2View() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.ahlib_common_operate_style2_layout, null);
        mRedBoxLayout = contentView.findViewById(R.id.red_box_layout);
        mRedBoxLayout.setOnClickListener(this);

        mHintView = contentView.findViewById(R.id.red_box_hint_view);

        mHintView.setOnClickListener(this);

        boolean hasShowedHint = SpHelper.getRedBoxHintStatus();

        if (!hasShowedHint) {
            mHintView.setVisibility(View.VISIBLE);

            mHintView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHintView.setVisibility(View.GONE);
                    SpHelper.setRedBoxHintStatus(true);
                }
            }, 3 * 1000);
        }

        mTickMessageView = contentView
                .findViewById(R.id.red_box_tick_text);
        mTickImageView = contentView
                .findViewById(R.id.red_box_operate_image_view);
        mTickImageView2 = contentView
                .findViewById(R.id.red_box_operate_image_view2);
        mProgressBar = contentView
                .findViewById(R.id.red_box_tick_progress_bar);
        mCloseView = contentView.findViewById(R.id.red_box_close_view);

        mCloseView.setOnClickListener(this);

        mHintView.setText(mSignInfo.getLabel1());
        mTickMessageView.setText(mSignInfo.getLabel2());

        // Any exception from here on is only printed, so a failure while loading images or
        // building params leaves the badge unattached.
        try {
            String iconUrl = mSignInfo.getImgUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                mTickImageView.setPerLoadBitmap(true);
                // Once the tick icon load settles, the message, progress bar and close button are
                // made visible, and failure or cancel swap in the default tick drawable.
                mTickImageView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
                    @Override
                    public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable animatable) {
                        mTickImageView.setVisibility(View.VISIBLE);
                        showTickLayoutChildView(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Uri uri, View view, Throwable throwable) {
                        mTickImageView.setVisibility(View.VISIBLE);
                        showTickLayoutChildView(View.VISIBLE);
                        mTickImageView.setImageResource(R.drawable.icon_red_box_time_tick);
                    }

                    @Override
                    public void onCancel(Uri uri, View view) {
                        showTickLayoutChildView(View.VISIBLE);
                        mTickImageView.setImageResource(R.drawable.icon_red_box_time_tick);
                    }
                });
                mTickImageView.setDisplayOptions(AHDisplayOptions.newInstance(mActivity.getResources()).setFadeDuration(10));
                mTickImageView.setPictureUrl(iconUrl);
            } else {
                showTickLayoutChildView(View.VISIBLE);
                mTickImageView.setImageResource(R.drawable.icon_red_box_time_tick);
            }

            // The completion image is loaded now into the second view so it is ready when onFinish
            // swaps it in. Failure, cancel or an empty url fall back to the opened-box drawable.
            String iconUrl2 = mSignInfo.getCompleteImgUrl();
            if (!TextUtils.isEmpty(iconUrl2)) {
                mTickImageView2.setPerLoadBitmap(true);
                mTickImageView2.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
                    @Override
                    public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable animatable) {

                    }

                    @Override
                    public void onFailure(Uri uri, View view, Throwable throwable) {
                        mTickImageView2.setImageResource(R.drawable.icon_red_box_opend);
                    }

                    @Override
                    public void onCancel(Uri uri, View view) {
                        mTickImageView2.setImageResource(R.drawable.icon_red_box_opend);
                    }
                });
                mTickImageView2.setPictureUrl(iconUrl2);
            } else {
                mTickImageView2.setImageResource(R.drawable.icon_red_box_opend);
            }

            // Wraps content at bottom-right with a 6dp side margin and a 160dp bottom margin
            // unless setRedBoxStyleBottomMargin overrides it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.rightMargin = dpToPx(6);

            int margin = mRedBoxStyleBottomMargin == -1 ? 160 : mRedBoxStyleBottomMargin;
            params.bottomMargin = dpToPx(margin);

            showDialog(contentView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the three companion views of the tick icon together.
     */
    private void showTickLayoutChildView(int visibility) {
        mTickMessageView.setVisibility(visibility);
        mProgressBar.setVisibility(visibility);
        mCloseView.setVisibility(visibility);
    }

    /**
     * Adds the view to the activity's content FrameLayout and fades it in from alpha 0 to 1 over
     * 400ms. Without an activity or window it only logs.
     */
    private void showDialog(@NonNull View contentView, FrameLayout.LayoutParams params) {
        if (mActivity != null && mActivity.getWindow() != null) {
            FrameLayout root = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            root.addView(contentView, params);

            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0.0f, 1.0f);
            showAnimator.setDuration(400);
            showAnimator.start();
        } else {
            L.e("showMarkLayer currentActivity is null");
        }
    }

    /**
     * Removes whatever view in the content frame has the id operate_dialog_root, then clears
     * mActivity, so later setup and startActivity calls on this instance have no activity to use.
     */
    private void dismissDialog() {
        if (mActivity != null && mActivity.getWindow() != null) {
            FrameLayout root = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            View customView = root.findViewById(R.id.operate_dialog_root);
            if (customView != null) {
                root.removeView(customView);
            }
            mActivity = null;
        } else {
            L.e("dimissDialog currentActivity is null");
        }
    }

    /**
     * Dispatches the style 1 and 2 clicks by view id.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.red_box_layout) {
            // While the countdown is still running, taps on the red box do nothing. startActivity
            // must run before dismissDialog because dismissDialog clears mActivity.
            if (mMillisUntilFinished != 0) {
                return;
            }
            startActivity();
            dismissDialog();
        } else if (viewId == R.id.toast_icon) {
            // The banner button opens the schema but leaves the banner up; its timer hides it
            // later.
            startActivity();
        } else if (viewId == R.id.red_box_close_view) {
            hide();
        } else if (viewId == R.id.red_box_hint_view) {
            mHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the schema into the intent's data and launches through IntentHelper, then sends
     * "mission_accomplished" with taskid. Any exception, including one from parsing a null schema,
     * is only printed, and in that case no event is sent.
     */
    private void startActivity() {
        try {
            Intent intent = new Intent();

            intent.setData(Uri.parse(mSignInfo.getSchema()));

            IntentHelper.invokeActivity(mActivity, intent);

            //埋点上报
            UmsParams umsParams = new UmsParams();
            umsParams.put("taskid", taskId + "", 1);
            UmsAnalytics.postEventWithParams("mission_accomplished", umsParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as the five-argument form with an empty typeId.
     */
    public static void operate(@NonNull Activity activity, int sourceId, int taskId, final String comefrom) {
        operate(activity, sourceId, taskId, comefrom, "");
    }

    /**
     * Fetches SignInfo and, on success, shows it through a new instance bound to the given
     * activity. A failure is only logged.
     */
    public static void operate(@NonNull final Activity activity, final int sourceId, final int taskId, final String comefrom, String typeId) {

        GetSignInfoServant getSignInfoServant = new GetSignInfoServant();

        getSignInfoServant.getSignInfo(sourceId, taskId, comefrom, typeId, new ResponseListener<SignInfo>() {
            @Override
            public void onReceiveData(SignInfo entity, EDataFrom from, Object tag) {
                LogUtil.d(TAG, "签到接口请求成功");
                new AHCustomOperateAlert(activity).show(entity, sourceId, taskId, comefrom);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.d(TAG, "签到接口请求失败:" + error.errorMsg);
            }
        });
    }

    /**
     * Wraps the five-argument show so that any exception during setup is printed rather than
     * thrown.
     */
    public void show(@NonNull SignInfo mSignInfo, int sourceId, int taskId, String comefrom) {
        try {
            show(mSignInfo, sourceId, taskId, comefrom, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Task parameters are stored before the isShow check, so they are updated even when nothing
     * ends up shown. Only isShow == 1 proceeds.
     */
    public void show(@NonNull SignInfo mSignInfo, int sourceId, int taskId, String comefrom, String typeId) {
        this.mSignInfo = mSignInfo;

        this.sourceId = sourceId;
        this.taskId = taskId;
        this.comefrom = comefrom;
        this.typeId = typeId;
        if (this.mSignInfo.getIsShow() != 1) {
            return;
        }

        // A zero total ("allsecond") stops every style before any callback is registered.
        if (this.mActivity == null || (this.mSignInfo == null) || this.mSignInfo.getAllsecond() == 0) {
            LogUtil.e(TAG, "show mActivity/mSignInfo is null");
            return;
        }

        LogUtil.i(TAG, "-- show");
        //注册生命周期回调
        registerActivityLifecycleCallbacks();

        // Any style other than 1 to 4 registers the callbacks and then does nothing more.
        int style = this.mSignInfo.getStyle();
        if (style == 1) {
            setupHorizontalToast();
        } else if (style == 2) {
            setupSignDialog();
        } else if (style == 3) {
            //先释放之前的金币资源
            releaseCoin();

            // Style 3 also needs a nonzero duration, because the ring timer runs for that
            // duration.
            if (mSignInfo.getDuration() == 0 || mSignInfo.getAllsecond() == 0) {
                LogUtil.d(TAG, "duration 不可为0");
                return;
            }
            isSlide = false;
            if (coinListener != null) {
                coinListener.onResult(mSignInfo);
            }

            // All three images must load before anything is shown. On success the bitmaps are
            // stored and setup is posted to the main-looper handler, so view work runs there
            // whatever thread delivers the callback. On failure the bitmaps are cleared and no
            // widget appears.
            AHCoinPictureUtil.getInstance().checkCoinPicLoadResult(mSignInfo.getImgUrl(), mSignInfo.getBgImgUrl(), mSignInfo.getCompleteImgUrl(), new AHCoinPictureUtil.OnCoinPicLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmapCoinImg, Bitmap bitmapCoinBg, Bitmap bitmapCoinRotate) {
                    setCoinImg(bitmapCoinImg, bitmapCoinBg, bitmapCoinRotate);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupGoldCoinDialog();
                        }
                    });

                }

                @Override
                public void onFailed() {
                    releaseCoinImg();
                    LogUtil.d(TAG, "图片加载异常");
                }
            });

        } else if (style == 4) {

            //先释放之前的金币资源
            releaseCoin();

            isSlide = false;
            if (coinListener != null) {
                coinListener.onResult(mSignInfo);
            }

            // Style 4 loads only the completion image. Its third bitmap becomes
            // bitmapCoinWithDraw, the one shown in the withdraw view.
            AHCoinPictureUtil.getInstance().checkWithDrawResult(mSignInfo.getCompleteImgUrl(), new AHCoinPictureUtil.OnCoinPicLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmapCoinImg, Bitmap bitmapCoinBg, Bitmap bitmapCoinRotate) {
                    setCoinImg(bitmapCoinImg, bitmapCoinBg, bitmapCoinRotate);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupWithDrawDialog();
                        }
                    });

                }

                @Override
                public void onFailed() {
                    releaseCoinImg();
                    LogUtil.d(TAG, "图片加载异常");
                }
            });


        }
    }

    /**
     * The third argument is stored as the withdraw bitmap; callers pass the bitmap that the
     * picture utility names "rotate".
     */
    private void setCoinImg(Bitmap bitmapCoinImg, Bitmap bitmapCoinBg, Bitmap bitmapCoinWithDraw) {
        this.bitmapCoinImg = bitmapCoinImg;
        this.bitmapCoinBg = bitmapCoinBg;
        this.bitmapCoinWithDraw = bitmapCoinWithDraw;
    }

    /**
     * The activity is checked before the hop and again inside the posted runnable, because hide,
     * dismissDialog or destroy can clear it in the meantime.
     */
    private void setupHorizontalToast() {

        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null) {
                            return;
                        }
                        initStyle1View();
                        // The banner's only tick handling is the finish, which removes it after
                        // SignInfo.getDuration() ms.
                        AHCustomOperateAlert.this.show(mSignInfo.getDuration(), new AHCustomOperateAlert.DialogShowListener() {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {

                                hide();
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Like setupHorizontalToast, but the countdown listener drives the progress bar and the
     * completion swap.
     */
    private void setupSignDialog() {

        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mActivity == null) {
                            return;
                        }
                        initStyle2View();
                        final long duration = mSignInfo.getDuration();
                        // Built once and reused, so a lifecycle restart and the first run share
                        // the same duration captured here.
                        if (style2ShowListener == null) {
                            style2ShowListener = (new AHCustomOperateAlert.DialogShowListener() {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                    // Progress is the elapsed fraction of the full duration: with
                                    // 10000ms total and 7500ms left, (1 - 0.75) * 100 gives 25.
                                    int progress = (int) ((1 - (double) millisUntilFinished
                                            / (double) duration) * 100);

                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mProgressBar.setProgress(progress);

                                    mMillisUntilFinished = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    // On finish the tick views give way to the completion image.
                                    // mMillisUntilFinished returns to 0 so the next red-box tap
                                    // opens the schema, and completion is reported.
                                    mTickMessageView.setText("");
                                    mTickMessageView.setVisibility(View.GONE);
                                    mTickImageView.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
                                    mTickImageView2.setVisibility(View.VISIBLE);

                                    mMillisUntilFinished = 0;

                                    reportComplete();
                                }
                            });
                        }

                        AHCustomOperateAlert.this.show(duration, style2ShowListener);

                    }
                });
            }
        });
    }

    /**
     * Hops through the executor, rechecks the activity, builds the coin view and starts the ring
     * countdown.
     */
    private void setupGoldCoinDialog() {

        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                sHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mActivity == null) {
                            return;
                        }
                        initStyleGoldCoinView();
                        startCoinProgress();
                    }
                });
            }
        });
    }

    /**
     * Runs directly from the handler post made in show, without its own activity check.
     */
    private void setupWithDrawDialog() {
        initStyleUnLoginGoldCoinView();
        showWithDraw();
    }

    /**
     * Reuses the coin layout but shows only the withdraw image. Setting STATE_COIN_WITH_DRAW makes
     * toNormal re-dock the widget five seconds after each restore.
     */
    private void initStyleUnLoginGoldCoinView() {
        contentViewCoin = LayoutInflater.from(mActivity).inflate(R.layout.ahlib_gold_coin_style_layout, null);
        reRootCoin = contentViewCoin.findViewById(R.id.re_coin);
        circleProgress = contentViewCoin.findViewById(R.id.circle_progress);

        imgCoin = contentViewCoin.findViewById(R.id.img_coin);
        imgCoin2 = contentViewCoin.findViewById(R.id.img_coin2);
        imgCoin3 = contentViewCoin.findViewById(R.id.img_coin3);

        imgWithDraw = contentViewCoin.findViewById(R.id.img_with_draw);
        if (bitmapCoinWithDraw != null) {
            imgWithDraw.setImageBitmap(bitmapCoinWithDraw);
        }

        tvCoinNum = contentViewCoin.findViewById(R.id.tv_coin_num);
        imgCoinClose = contentViewCoin.findViewById(R.id.red_box_close_view);
        reClose = contentViewCoin.findViewById(R.id.re_close);
        //设置不可见
        imgCoin.setVisibility(View.GONE);
        circleProgress.setVisibility(View.GONE);

        imgWithDraw.setVisibility(View.VISIBLE);


        coinCurrentState = STATE_COIN_WITH_DRAW;


        reRootCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSlide) {
                    LogUtil.d(TAG, "------------>已经贴边");
                    toNormal();
                } else {
                    LogUtil.d(TAG, "---------->没有贴边");
                    AHCoinPvUtil.getInstance().reportCompleteWithDrawClickPv(taskId, typeId);
                    if (coinListener != null) {
                        coinListener.onClick(mSignInfo.getSchema());
                    }
                }

            }
        });

        reClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AHCoinPvUtil.getInstance().reportCoinClosePv(taskId, typeId);
                if (coinListener != null) {
                    coinListener.onClose();
                }

                releaseCoin();


            }
        });
        //加入到根布局
        addCoinView();
    }

    /**
     * Attaches only a view that has no parent yet, so repeated calls add it once. It sits
     * bottom-end, 5dp from the side and 190dp from the bottom, and the show event is reported with
     * the duration.
     */
    private void addCoinView() {

        if (contentViewCoin != null && contentViewCoin.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.rightMargin = dpToPx(5);
            params.bottomMargin = dpToPx(190);

            if (mActivity != null && mActivity.getWindow() != null) {

                FrameLayout root = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                root.addView(contentViewCoin, params);

                AHCoinPvUtil.getInstance().reportCoinShowPv(taskId, mSignInfo.getDuration(), typeId);


            } else {
                L.e("showMarkLayer currentActivity is null");
            }
        }


    }

    /**
     * Needs initStyleGoldCoinView first, plus a positive duration and total. Any earlier timer is
     * cancelled before the new one starts, and the view is switched from withdraw back to coin and
     * ring.
     */
    public void startCoinProgress() {
        if (!isInit) {
            LogUtils.e("-------->请初始化金币视图");
            return;
        }

        if (mSignInfo == null) {
            return;
        }
        final int duration = mSignInfo.getDuration();
        final int allDuration = mSignInfo.getAllsecond();
        if (duration > 0 && allDuration > 0) {
            coinCurrentState = STATE_COIN_PROGRESS;
            if (mCountDownCoinTimer != null) {
                mCountDownCoinTimer.cancel();
            }

            imgWithDraw.setVisibility(View.GONE);
            imgCoin.setVisibility(View.VISIBLE);
            circleProgress.setVisibility(View.VISIBLE);

            mCountDownCoinTimer = new AHDownTimer();
            mCountDownCoinTimer.setTotalTime(duration);
            mCountDownCoinTimer.setIntervalTime(100);
            mCountDownCoinTimer.setTimerLiener(new AHDownTimer.TimeListener() {
                @Override
                public void onInterval(long millisUntilFinished) {
                    // The ring shows progress of the whole allsecond span, not only of this timer.
                    // With allsecond 60 and 15000 left, (1 - 15000/60000) * 100 gives 75, so a
                    // timer shorter than the total starts the ring partway.
                    double absolute_progress = (1 - ((double) millisUntilFinished) / (double) (allDuration * 1000)) * 100;
                    // Rounded half-up to two decimals, so 33.3333 becomes 33.33 before it reaches
                    // the ring and the listener.
                    absolute_progress = new BigDecimal(absolute_progress).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    LogUtil.d(TAG, "millisUntilFinished--------------->" + millisUntilFinished / 1000 + "----------->progress" + absolute_progress);
                    circleProgress.setProgress((float) absolute_progress, true);
                    if (coinListener != null) {
                        coinListener.onProgress(absolute_progress);
                    }
                }

                @Override
                public void onFinish() {
                    LogUtil.d(TAG, "--------------->onFinish");
                    if (coinListener != null) {
                        // The listener always receives a final 100.0 before onComplete, even if
                        // the last interval reported less.
                        coinListener.onProgress(100.0);
                    }
                    circleProgress.setProgress((float) 100);
                    if (coinListener != null) {
                        coinListener.onComplete();
                    }
                    // After 100ms the coin number animation starts; a docked widget is first
                    // brought back into view.
                    if (isSlide) {
                        // 已经贴边
                        sHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toNormal();
                                showCoinNum();
                            }
                        }, 100);
                    } else {
                        sHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showCoinNum();
                            }
                        }, 100);
                    }

                }
            });

            mCountDownCoinTimer.start();
        }
    }

    /**
     * Marks the pause as the caller's, so lifecycle resume leaves the timer paused.
     */
    public void pauseCoinProgress() {
        if (mCountDownCoinTimer != null) {
            LogUtil.d(TAG, "--------->暂停");
            userPause = true;
            mCountDownCoinTimer.pause();
        }
    }

    /**
     * Resumes without any activity check. userPause keeps its value until the next lifecycle pause
     * sets it to false.
     */
    public void resumeCoinProgress() {
        if (mCountDownCoinTimer != null) {
            LogUtil.d(TAG, "--------->恢复");
            mCountDownCoinTimer.resume();
        }

    }

    /**
     * 展示金币数目
     */
    private void showCoinNum() {
        // When the number animation completes, the number and ring are hidden, the ring is reset
        // to 0 and the flip starts, continuing the state chain.
        coinCurrentState = STATE_COIN_SHOW_NUM;
        AHCoinAnimalUtil.OnShowCoinNumListener showCoinNumListener = new AHCoinAnimalUtil.OnShowCoinNumListener() {
            @Override
            public void onStart() {
                tvCoinNum.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                tvCoinNum.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
                circleProgress.setProgress(0.0f);
                turnAround();
            }
        };
        AHCoinAnimalUtil.getInstance().setShowCoinNumListener(showCoinNumListener);
        AHCoinAnimalUtil.getInstance().showCoinNum(tvCoinNum);

    }

    /**
     * 翻转到向上的金币
     */
    private void turnAround() {
        // The flip uses all three coin images. On completion the withdraw image is shown and the
        // coin images are hidden.
        coinCurrentState = STATE_COIN_ROTATE;
        AHCoinAnimalUtil.OnTurnAroundListener turnAroundListener = new AHCoinAnimalUtil.OnTurnAroundListener() {


            @Override
            public void onStart() {
                imgCoin2.setVisibility(View.VISIBLE);
                imgCoin3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                showWithDraw();
                imgCoin.setVisibility(View.GONE);
                imgCoin2.setVisibility(View.GONE);
                imgCoin3.setVisibility(View.GONE);
            }
        };

        AHCoinAnimalUtil.getInstance().setTurnAroundListener(turnAroundListener);
        AHCoinAnimalUtil.getInstance().turnAround(imgCoin, imgCoin2, imgCoin3);
    }

    /**
     * 展示提现
     */
    private void showWithDraw() {

        // Schedules the slide on sHandler after 5000ms. releaseCoin and activity destroy remove it
        // through removeCallbacksAndMessages.
        coinCurrentState = STATE_COIN_WITH_DRAW;

        imgWithDraw.setVisibility(View.VISIBLE);
        // 五秒后自动贴边
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toSlide();
            }
        }, TIME_WITH_DRAW_SHOW);
    }

    /**
     * 贴边
     */
    public void toSlide() {
        // Guarded by isSlide so the scheduled call and user actions cannot dock twice.
        if (isSlide) {
            LogUtil.d("current already in slide");
            return;
        }

        isSlide = true;

        AHCoinAnimalUtil.getInstance().toSlide(contentViewCoin);

    }

    /**
     * 回到正常状态
     */
    public void toNormal() {
        // Guarded by isSlide so it only undoes a previous toSlide.
        if (!isSlide) {
            LogUtil.d("current not slide");
            return;
        }

        isSlide = false;
        AHCoinAnimalUtil.OnNormalListener onNormalListener = new AHCoinAnimalUtil.OnNormalListener() {

            @Override
            public void onComplete() {
                // Only in withdraw state does a restore schedule another slide; outside it the
                // widget stays in place.
                if (coinCurrentState == STATE_COIN_WITH_DRAW) {
                    //提现状态下，恢复完成五秒后再次贴边
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toSlide();
                        }
                    }, TIME_WITH_DRAW_SHOW);
                }
            }
        };
        AHCoinAnimalUtil.getInstance().setNormalListener(onNormalListener);
        AHCoinAnimalUtil.getInstance().toNormal(contentViewCoin);
    }

    /**
     * The listener is attached only once data arrives, before the null check, so it is set even
     * when the info is null and nothing is shown.
     */
    public void operate(@NonNull Activity activity, final OperateEntity entity, final OnCoinListener coinListener) {
        new AHCoinInfoServant().getSignInfo(entity, new ResponseListener<SignInfo>() {
            @Override
            public void onReceiveData(SignInfo info, EDataFrom from, Object tag) {
                LogUtil.d(TAG, "签到接口~请求成功" + GsonUtil.object2Json(info));
                AHCustomOperateAlert.this.coinListener = coinListener;
                if (info == null) {
                    return;
                }
                AHCustomOperateAlert.this.show(info, entity.getSourceId(), entity.getTaskId(), entity.getComeFrom(), entity.getTypeId());

            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.d(TAG, "签到接口~请求失败:" + error.errorMsg);
            }
        });
    }

    public void setCoinListener(OnCoinListener coinListener) {
        this.coinListener = coinListener;
    }

    /**
     * Order matters: pending handler posts (slides, setup, number display) are dropped before the
     * view is removed, so no post can act on a removed widget. The timer and the shared coin
     * animation are stopped last.
     */
    public void releaseCoin() {


        releaseCoinImg();

        sHandler.removeCallbacksAndMessages(null);

        if (contentViewCoin != null && contentViewCoin.getParent() != null) {
            if (mActivity != null && mActivity.getWindow() != null) {
                FrameLayout root = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                root.removeView(contentViewCoin);
            } else {
                LogUtil.e("dismissCoinDialog currentActivity is null");
            }
        }


        contentViewCoin = null;
        if (mCountDownCoinTimer != null) {
            mCountDownCoinTimer.cancel();
        }

        AHCoinAnimalUtil.getInstance().releaseAnimal();
    }

    /**
     * Only drops the references; the bitmaps are not recycled here.
     */
    private void releaseCoinImg() {
        bitmapCoinImg = null;
        bitmapCoinBg = null;
        bitmapCoinWithDraw = null;
    }

    public boolean isSlide() {
        return isSlide;
    }

    /**
     * Receives the outcome of report.
     */
    public interface ReportStatusListener {
        void onFailure(AHError error, Object tag);

        void onReceiveData(String data, EDataFrom from, Object tag);
    }

    /**
     * An empty or null url is ignored. The current millisecond time is appended as _timestamp, so
     * the url is expected to carry a query already.
     */
    public void report(String url, final ReportStatusListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String time = String.valueOf(System.currentTimeMillis());

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("&");
        sb.append("_timestamp");
        sb.append("=");
        sb.append(time);

        String formerRequestUrl = sb.toString();

        //取出URL中的参数
        String finalQueryParam = formerRequestUrl.substring(formerRequestUrl.indexOf("?") + 1);

        Map<String, String> queryParams = getQueryParams(finalQueryParam);

        //计算签名
        String sign = null;
        // The signature covers the decoded parameters including _timestamp, so the timestamp must
        // be appended before signing.
        sign = AHCommonSignUtil.getInstance().getPostSignature(queryParams);

        LogUtil.d(TAG, "上报sign" + sign);

        AHCoinResultReportServant servant = new AHCoinResultReportServant();

        // The same builder is extended, so the final url is the original one plus _timestamp and
        // then _sign.
        servant.setUrl(sb.append("&").append("_sign").append("=").append(sign).toString());
        servant.report(new ResponseListener<String>() {
            @Override
            public void onReceiveData(String entity, EDataFrom from, Object tag) {

                if (listener != null) {
                    listener.onReceiveData(entity, from, tag);

                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // The base listener's failure handling runs before the caller is notified.
                super.onFailure(error, tag);

                if (listener != null) {
                    listener.onFailure(error, tag);
                }
            }

        });

    }

    /**
     * Splits on "&" and then on "=", decoding each part as UTF-8, so "+" becomes a space. A pair
     * without "=" maps to "", only the part between the first and second "=" is kept ("a=1=2"
     * gives a → 1), and a repeated key keeps its last value.
     */
    public static Map<String, String> getQueryParams(String url) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            String[] urlParts = url.split("&");
            for (String param : urlParts) {
                String[] keyValuePair = param.split("=");
                String key = URLDecoder.decode(keyValuePair[0], "UTF-8");
                String value = "";
                if (keyValuePair.length > 1) {
                    value = URLDecoder.decode(keyValuePair[1], "UTF-8");
                }
                params.put(key, value);
            }
            return params;
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported by the platform, so this branch is treated as impossible.
            throw new AssertionError(ex);
        }
    }

}
