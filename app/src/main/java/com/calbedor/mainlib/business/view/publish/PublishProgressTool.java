/*
 * Shows upload progress and a publish result as overlays added to the current activity's content
 * frame, with all state held in one lazily created instance. updateProgress builds and attaches
 * the progress bar on its first call. On every call it updates the fill, opacity and label, and it
 * detaches the bar when progress reaches 100. setProgressBarGone removes the bar early on the top
 * activity's UI thread. showResult attaches a separate banner that slides in, is filled by
 * showResultByType, stays five seconds, then slides out and is removed.
 */
package com.calbedor.mainlib.business.view.publish;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.webview.util.ToastUtils;

import java.lang.ref.WeakReference;

public class PublishProgressTool {

    private static final String TAG = "PublishProgressTool";
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     * release sets it back to null.
     */
    private static volatile PublishProgressTool mInstance;
    /**
     * True while the progress overlay is built. It is cleared when progress reaches 100 so the
     * next updateProgress inflates a new overlay.
     */
    private boolean mFlagInit;
    private ProgressBar mProgressBar;
    private TextView tv_progress;


    /**
     * Set true when a banner is shown and false when its exit animation ends. Only the log in
     * showResult reads it.
     */
    private boolean mFlagInitResult;
    private LinearLayout ll_success;
    private TextView tv_success_tip;
    private TextView bt_jump;
    private ImageView iv_publish;
    /**
     * Root of the progress overlay, or null when it is not showing. It is a different view from
     * the banner that showResult inflates locally.
     */
    View view = null;
    /**
     * Overwritten on each showResult call and read when the jump button is clicked.
     */
    View.OnClickListener mClickListener;

    /**
     * 单例
     */
    public static PublishProgressTool getInstance() {
        if (mInstance == null) {
            synchronized (PublishProgressTool.class) {
                if (mInstance == null) {
                    mInstance = new PublishProgressTool();
                }
            }
        }
        return mInstance;
    }

    /**
     * Touches views directly, so it must run on the UI thread. Progress is expected in 0..100. The
     * overlay is rebuilt when the init flag is false or when setProgressBarGone or release has
     * cleared the view.
     */
    public void updateProgress(Activity context, int iProgress, String progressTip) {
        if (!mFlagInit || view == null) {
            //初始化View
            view = View.inflate(AHBaseApplication.getContext(), R.layout.item_publish_progress, null);
            RelativeLayout rl_progress = view.findViewById(R.id.rl_progress);
            mProgressBar = view.findViewById(R.id.progress_publish);
            ViewGroup.LayoutParams layoutParams1 = mProgressBar.getLayoutParams();
            layoutParams1.height = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20);
            mProgressBar.setLayoutParams(layoutParams1);
            Drawable progressDrawable = mProgressBar.getProgressDrawable();
            progressDrawable.setColorFilter(Color.parseColor("#CCDDFF"), PorterDuff.Mode.SRC_IN);
            tv_progress = view.findViewById(R.id.tv_progress);
            try {
                // The overlay goes into the content frame, and the frame's first child stops
                // applying system-window insets.
                ViewGroup topDecorView = (ViewGroup) context.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
                topDecorView.getChildAt(0).setFitsSystemWindows(false);
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,刘海屏 坐标：" + topDecorView.getY() + ",,height:" + AppBarThemeHelper.getStatusBarHeight(context));
                }
                // When the content frame starts at the very top of the window, the bar gets a top
                // margin equal to the status bar height so it sits below the status bar. Otherwise
                // it gets no margin.
                if (topDecorView.getY() == 0) {
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, "，，，，执行了");
                    }
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams3.setMargins(0, AppBarThemeHelper.getStatusBarHeight(context), 0, 0);
                    rl_progress.setLayoutParams(layoutParams3);
                }
                // Any failure to find the frame or attach the overlay is only logged, and
                // mFlagInit is still set below.
                topDecorView.addView(view);
            } catch (Exception e) {
                LogUtils.d(TAG, ",,,updateProgress,getDecorView:(e):" + e.getMessage());
            }
            mFlagInit = true;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Returns without updating anything if the layout lacks the bar or the label.
        if (mProgressBar == null || tv_progress == null) {
            return;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,setProgress:" + iProgress);
        }
        try {
            // The cast expects a layered progress drawable. A failure here or in the nested blocks
            // is logged and skips only the recolouring, so setProgress and the label below still
            // run.
            LayerDrawable drawable = (LayerDrawable) mProgressBar.getProgressDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置这个属性，就可以保证第一次就设置正确的样式，第二次显示该drawable的时候也是正确的样式
                drawable.setLayerHeight(0, ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),20));
            }
            ColorDrawable progressBackground = new ColorDrawable();
            progressBackground.setColor( Color.parseColor("#0055ff"));
            try {
                // Math.round(iProgress*100) / 10000.0 equals iProgress / 100, so alpha is that
                // fraction of 255. For example, 40 gives 4000, then 0.4, then 102. 100 gives 255,
                // and 0 gives a fully transparent fill.
                int alphaValue = Math.round(iProgress*100);
                Double cc = alphaValue/10000.0;
                try {
                    int alpha = (int) Math.round(cc * 255);
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,alpha value :" + alpha);
                    }
                    //设置Drawable的透明度
                    progressBackground.setAlpha(alpha);
                    //进度背景
                    Drawable progressDrawable = new ClipDrawable((Drawable) progressBackground,
                            Gravity.START, ClipDrawable.HORIZONTAL);
                    // 设置进度条渐变色背景
                    drawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
                } catch (Exception e) {
                    LogUtils.e(TAG, ",,,setDrawableByLayerId(e):" + e.getMessage());
                }

            } catch (Exception e) {
                LogUtils.e(TAG, ",,,setDrawableByLayerId(e):" + e.getMessage());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, ",,,setDrawableByLayerId(e):" + e.getMessage());
        }
        // Setting the progress also sets the level of the ClipDrawable installed above, which
        // reveals the solid colour from the start edge in proportion to progress.
        mProgressBar.setProgress(iProgress);
        // With no tip the label uses the upload prefix, so 40 becomes "上传至40%". Otherwise the tip
        // is followed directly by the number and the percent sign.
        if (TextUtils.isEmpty(progressTip)) {
            tv_progress.setText("上传至" + iProgress + "%");
        } else {
            tv_progress.setText(progressTip + iProgress + "%");
        }
        // At exactly 100 the overlay is hidden, detached and forgotten, and mFlagInit is cleared,
        // so a later call starts a new overlay. Values above 100 do not trigger this.
        if (iProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
            tv_progress.setVisibility(View.GONE);
            mFlagInit = false;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }

    /**
     * Removes the progress overlay before it reaches 100. It returns quietly when no overlay
     * exists or no activity is on ActivityStack. The removal runs on the top activity's UI thread
     * and checks view again, because the view may have been cleared in the meantime.
     */
    public void setProgressBarGone() {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "ProgressBar View:" + view);
        }
        if (view == null) {
            return;
        }
        if (null == ActivityStack.getStackTop()) {
            return;
        }
        ActivityStack.getStackTop().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view = null;
                }
            }
        });


    }

    /**
     * iType 1 and 3 give the success look and 2 gives the error look. strContent is the message
     * and buttonText is the jump button label. A call made while an earlier banner is still
     * attached and not GONE is dropped, with a toast shown only in debug builds.
     */
    protected void showResult(Activity context, int iType, String strContent, String buttonText, View.OnClickListener clickListener) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,showResult:(mFlagInitResult):" + mFlagInitResult);
        }
        this.mClickListener = clickListener;
        //当前正在显示一个浮窗不可重复显示
        if (ll_success != null && ll_success.getVisibility() != View.GONE && ll_success.getWindowToken() != null) {
            if (LogUtils.isDebug) {
                ToastUtils.showMessage(context, "调用太频繁，等上一个显示框关闭再调用");
            }
            return;
        }
        // This local view hides the progress overlay field, and each call inflates and attaches a
        // banner of its own.
        View view = View.inflate(AHBaseApplication.getContext(), R.layout.item_publish_progress_result, null);
        try {
            ViewGroup topDecorView = (ViewGroup) context.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
            topDecorView.getChildAt(0).setFitsSystemWindows(false);
            topDecorView.addView(view);
        } catch (Exception e) {
            LogUtils.d(TAG, ",,,,showResult:getDecorView(e):" + e.getMessage());
        }
        mFlagInitResult = true;
        ll_success = view.findViewById(R.id.ll_success);
        tv_success_tip = view.findViewById(R.id.tv_success_tip);
        bt_jump = view.findViewById(R.id.bt_jump);
        iv_publish = view.findViewById(R.id.iv_publish);
        // Captured so that the delayed exit and removal act on this call's banner even if a later
        // call reassigns ll_success.
        final LinearLayout banner = ll_success;
        final View bannerView = view;
        //1.初始默认不可见
        ll_success.setVisibility(View.INVISIBLE);
        // The icon and button stay hidden until showResultByType fills them when the entry
        // animation ends.
        iv_publish.setVisibility(View.INVISIBLE);
        bt_jump.setVisibility(View.INVISIBLE);
        //2.开始动画
        AnimationSet animationSet = new AnimationSet(true);
        //位移动画，从浮窗的高度移动到navigetionBar的位置
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                0,
                -ScreenUtils.getStatusBarHeight(context),
                ScreenUtils.dpToPxInt(context, 24));
        //透明度动画，从0到1
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        // Entry fades in over 800 ms while moving from one status-bar height above the banner's
        // place to 24 dp below it.
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(800);
        // Started from a posted runnable so it runs once the banner is attached. The listener set
        // just below is registered before that runnable executes.
        ll_success.post(new Runnable() {
            @Override
            public void run() {
                ll_success.startAnimation(animationSet);
            }
        });
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //3.开始显示文案
                showResultByType(iType, strContent, buttonText);
                // A new handler on the current thread's looper, used only to delay the exit by
                // 5000 ms. Its handleMessage is never reached because only a runnable is posted.
                StaticHandler staticHandler = new StaticHandler(context);
                //4.浮窗显示5秒后开始退出
                staticHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimationSet animationSet = new AnimationSet(true);
                        //位移动画，从原高度移动到浮窗原来的位置上
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                0,
                                0,
                                banner.getPivotY() - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 24),
                                -ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 24));
                        //透明度动画，从1到0
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.setDuration(800);
                        banner.startAnimation(animationSet);
                        //5.动画播放完毕后，隐藏浮窗
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Marking the banner GONE before detaching it lets the showResult
                                // guard pass right away.
                                banner.setVisibility(View.GONE);
                                mFlagInitResult = false;
                                final ViewGroup parent = (ViewGroup) bannerView.getParent();
                                if (parent != null) {
                                    // Removal is posted so the banner is detached after this
                                    // animation callback has returned.
                                    parent.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            parent.removeView(bannerView);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }, 5000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Reads mClickListener at click time, so a banner still on screen calls whichever listener
        // the latest showResult call stored.
        bt_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(v);
            }
        });
    }

    /**
     * 根据类型显示布局
     */
    private void showResultByType(int iType, String strContent, String buttonText) {
        // The icon always becomes visible, and the button shows only when CheckUtil reports
        // buttonText as non-empty. An iType other than 1, 2 or 3 leaves the banner INVISIBLE and
        // without text, though the exit timer still removes it.
        bt_jump.setText(buttonText);
        iv_publish.setVisibility(View.VISIBLE);
        bt_jump.setVisibility(CheckUtil.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        switch (iType) {
            case 1:
                //成功
                ll_success.setBackgroundResource(R.drawable.ahlib_hd_publish_success_bg);
                iv_publish.setBackgroundResource(R.drawable.ahlib_hd_publish_success);
                tv_success_tip.setText(strContent);
                ll_success.setVisibility(View.VISIBLE);
                break;
            case 2:
                //失败
                ll_success.setBackgroundResource(R.drawable.ahlib_hd_publish_error_bg);
                iv_publish.setBackgroundResource(R.drawable.ahlib_hd_publish_error);
                tv_success_tip.setText(strContent);
                ll_success.setVisibility(View.VISIBLE);
                break;
            case 3:
                //成功
                ll_success.setBackgroundResource(R.drawable.ahlib_hd_publish_success_bg);
                iv_publish.setBackgroundResource(R.drawable.ahlib_hd_publish_success);
                tv_success_tip.setText(strContent);
                ll_success.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Holds the activity only through a weak reference. handleMessage just logs, and only while
     * that activity is still reachable.
     */
    static class StaticHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        StaticHandler(Activity context) {
            mActivityReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            final android.app.Activity activity = mActivityReference.get();

            if (activity != null) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "->StaticHandler->handleMessage->");
                }
            }

        }
    }

    /**
     * Hides the banner without detaching it. Because it is then GONE, the showResult guard lets
     * the next banner through, and the exit timer still runs on the hidden one.
     */
    public void hiddenTip() {
        if (ll_success != null) {
            ll_success.setVisibility(View.GONE);
        }
    }


    /**
     * 释放这个单例类的运行包含的资源
     */

    public void release() {
        // Hides the progress overlay and drops its reference, then clears the singleton so the
        // next getInstance creates a fresh instance with every flag reset. The banner is left as
        // it is.
        if (view != null) {
            view.setVisibility(View.GONE);
            view = null;
        }
        //清除自身引用，置空单例
        mInstance = null;
    }

}
