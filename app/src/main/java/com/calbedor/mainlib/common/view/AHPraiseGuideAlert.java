/*
 * Shows a bottom card on an activity's screen that asks the user to open the app market, and
 * reports what the user did with it. The card is inflated in initView and added to the activity's
 * android.R.id.content FrameLayout by showDialog, with a 300 ms fade and slide in. It leaves
 * through hide, which calls dismissDialog, in one of four ways: the button (after
 * MIUIUtils.startAppMarket), the close icon, a 5 s timer, or a keyboard listener that fires when
 * the visible window shrinks. Each showing writes the client version and a timestamp to SpHelper,
 * and a click writes another timestamp; AHPraiseGuideHelper reads these to decide whether to show
 * the card again. An Application lifecycle callback calls release when the activity the card was
 * shown on is destroyed.
 */
package com.calbedor.mainlib.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.emoj.utils.DimmenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.bean.AlertEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uikit.picture.view.imageview.AHPictureView;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class AHPraiseGuideAlert {
    private static final String TAG = AHPraiseGuideAlert.class.getSimpleName();

    /**
     * onFinish is called from dismissDialog with the HIDE_TYPE_* value passed to hide.
     */
    public interface DialogListener {
        void onShow();
        void onFinish(int hideType);
    }

    /**
     * The hide codes map to their callers: the 5 s timer (0), the close icon (1), the market
     * button (2) and the keyboard listener (3).
     */
    public static final int HIDE_TYPE_BY_AUTOMATIC = 0;
    public static final int HIDE_TYPE_BY_MANUALLY = 1;
    public static final int HIDE_TYPE_BY_JUMP_MARKET = 2;
    public static final int HIDE_TYPE_BY_KEYBOARD = 3;

    /**
     * initView replaces this on each showing, and the 5 s timer compares its own card against it.
     */
    private View guideRootView;
    private AHPictureView guideLogoView;
    private TextView guideTitleView;
    private TextView guideContentView;
    private TextView guideButton;
    private ImageView guideCloseView;
    /**
     * Kept so that unregisterKeyboard can detach the exact listener that registerKeyboard attached
     * to this decor view.
     */
    private View activityRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Read from the weak reference as soon as it is created, so it holds the same activity. Only
     * unregisterActivityLifecycleCallbacks sets it back to null, and after that showDialog and
     * dismissDialog log and return.
     */
    private Activity mActivity;
    private WeakReference<Activity> mWeakReferenceActivity;
    private Application.ActivityLifecycleCallbacks lifecycleCallBacks;
    private DialogListener dialogListener;

    /**
     * Hash of the activity passed to show; onActivityDestroyed compares against it to decide
     * whether to call release.
     */
    private int activityHashCode;
    private int lastOrientation;
    /**
     * Sent as the "scheme" parameter with each analytics event posted from this class.
     */
    private String currentScheme;

    /**
     * Inflates with a null parent, so the card's layout params come only from showDialog. It uses
     * the application context when no activity is set.
     */
    private void initView() {
        Context context = (mActivity == null) ? AHBaseApplication.getContext() : mActivity;
        guideRootView = LayoutInflater.from(context).inflate(R.layout.ahlib_common_praise_guide_layout, null);
        guideLogoView = (AHPictureView) guideRootView.findViewById(R.id.guide_logo_view);
        guideTitleView = (TextView) guideRootView.findViewById(R.id.guide_title_view);
        guideContentView = (TextView) guideRootView.findViewById(R.id.guide_content_view);
        guideButton = (TextView) guideRootView.findViewById(R.id.guide_button);
        guideCloseView = (ImageView) guideRootView.findViewById(R.id.guide_close_view);

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MIUIUtils.startAppMarket();
                // Stored after the market is opened. In AHPraiseGuideHelper.checkBasicScene, any
                // non-negative value combined with a stored version blocks further showings.
                SpHelper.commitLong("click_guide_window_timestamp", System.currentTimeMillis());
                hide(HIDE_TYPE_BY_JUMP_MARKET);
                UmsParams umsParams = new UmsParams();
                umsParams.put("scheme", currentScheme);
                UmsAnalytics.postEventWithParams("activity_fuchuang_button", umsParams);
            }
        });

        guideCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(HIDE_TYPE_BY_MANUALLY);
                UmsParams umsParams = new UmsParams();
                umsParams.put("scheme", currentScheme);
                UmsAnalytics.postEventWithParams("activity_fuchuang_close", umsParams);
            }
        });

        // Counts 5000 ms from inflation, and only hides this card while it is still the current
        // one and still shown.
        final View cardView = guideRootView;
        guideLogoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cardView == guideRootView && cardView.getParent() != null) {
                    hide(HIDE_TYPE_BY_AUTOMATIC);
                }
            }
        }, 5000);
    }

    /**
     * Full width, wrap height, bottom-centred with a 40 dp bottom margin. The card fades from 0.5
     * to 1 alpha while rising 200 px to its place over 300 ms. The close icon is made visible only
     * when that animation ends.
     */
    private void showDialog(@NonNull View contentView) {
        if (mActivity == null || mActivity.getWindow() == null) {
            LogUtil.e(TAG, "showMarkLayer currentActivity is null");
            return;
        }

        // The cast assumes the content container is a FrameLayout, which the layout params below
        // also need.
        FrameLayout contentViewGroup = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 40);
        contentViewGroup.addView(contentView, layoutParams);

        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0.5f, 1.0f);
        ObjectAnimator translateYObejctAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 200, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaObjectAnimator, translateYObejctAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                guideCloseView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Removes whatever view in the content container has the id praise_guide_root, not
     * guideRootView itself. onFinish and keyboard removal still run when no such view is found.
     */
    private void dismissDialog(final int hideType) {
        if (mActivity == null || mActivity.getWindow() == null) {
            LogUtil.e("dismissDialog currentActivity is null");
            return;
        }
        FrameLayout contentViewGroup = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        View markLayer = contentViewGroup.findViewById(R.id.praise_guide_root);
        if (markLayer != null) {
            contentViewGroup.removeView(markLayer);
        }

        if (dialogListener != null) {
            dialogListener.onFinish(hideType);
        }
        unregisterKeyboard();
    }

    /**
     * A null entity yields empty logo, title, content and button text. Only this overload attaches
     * the keyboard listener, and it does so after the card is shown.
     */
    public void show(Activity activity, AlertEntity.BtnEntity btnEntity, final String currentScheme) {
        this.currentScheme = currentScheme;
        String shareLogo = "";
        String title = "";
        String content = "";
        String btnTitile = "";
        if (btnEntity != null) {
            shareLogo = btnEntity.getSharelogo();
            title = btnEntity.getTitle();
            content = btnEntity.getSharecontent();
            btnTitile = btnEntity.getBtntitle();
        }

        show(activity, shareLogo, title, content, btnTitile, currentScheme);
        registerKeyboard(activity);
    }

    /**
     * Does nothing for a null or finishing activity. initView must run before the texts and logo
     * are set, because it creates the views they go into.
     */
    public void show(final Activity activity, String logoUrl, String title, String content, String btnTitle, String currentScheme) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.currentScheme = currentScheme;
        mWeakReferenceActivity = new WeakReference<>(activity);
        mActivity = mWeakReferenceActivity.get();

        initView();
        if (!TextUtils.isEmpty(logoUrl)) {
            // A non-empty URL is loaded through the picture view. Otherwise the bundled
            // praise_guide_logo GIF is loaded with Glide on the UI thread.
            guideLogoView.setPictureGifUrl(logoUrl, true);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(activity).asGif().load(R.drawable.praise_guide_logo).into(guideLogoView);
                }
            });
        }

        guideTitleView.setText(title);
        guideContentView.setText(content);
        guideButton.setText(btnTitle);

        showDialog(guideRootView);

        // 展示过引导浮窗则保存版本号和时间戳
        SpHelper.commitString("show_guide_window_version", AHClientConfig.getInstance().getAhClientVersion());
        // While this timestamp falls in the current UTC+8 day, checkBasicScene returns false.
        // AHPraiseGuideHelper.init removes it on the first launch of a new day.
        SpHelper.commitLong("show_guide_timestamp", System.currentTimeMillis());

        registerActivityLifecycleCallbacks();
        UmsParams umsParams = new UmsParams();
        umsParams.put("scheme", currentScheme);
        UmsAnalytics.postEventWithShowParams("activity_fuchuang", umsParams);
    }

    /**
     * Swallows every exception, so a failed removal never escapes a click, the timer or the layout
     * listener.
     */
    private void hide(int hideType) {
        try {
            LogUtil.i(TAG, "-- hide");
            dismissDialog(hideType);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the keyboard listener and lifecycle callbacks, and clears the helper singleton's
     * pending timer messages, so a queued trigger cannot show a new card later.
     */
    public void release() {
        unregisterKeyboard();
        unregisterActivityLifecycleCallbacks();
        AHPraiseGuideHelper.getInstance().release();
    }

    /**
     * 注册键盘监听，键盘弹出需要隐藏引导浮窗
     */
    private void registerKeyboard(Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Removing any earlier listener first keeps at most one listener attached per
            // instance.
            unregisterKeyboard();
            activityRoot = activity.getWindow().getDecorView();
            if (activityRoot == null) {
                return;
            }

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private final Rect r = new Rect();
                // 100 dp in pixels, for example 300 px at density 3.
                private final int visibleThreshold = Math.round(DimmenUtils.dip2px(activity, 100));

                @Override
                public void onGlobalLayout() {
                    try {
                        activityRoot.getWindowVisibleDisplayFrame(r);
                        // Example: a 2000 px root and a 1200 px visible frame give a difference of
                        // 800. That is above a 300 px threshold, so the card hides. Small
                        // differences such as a 60 px status bar stay below it.
                        int heightDiff = activityRoot.getRootView().getHeight() - r.height();
                        final int orientation = mActivity.getApplication().getResources().getConfiguration().orientation;
                        boolean isKeyboardShown = heightDiff > visibleThreshold;
                        if (isKeyboardShown) {
                            // dismissDialog then detaches this listener, so the keyboard hide
                            // reaches onFinish once per registration.
                            hide(HIDE_TYPE_BY_KEYBOARD);
                        }
                        lastOrientation = orientation;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除键盘监听
     */
    private void unregisterKeyboard() {
        try {
            if (activityRoot != null && layoutListener != null) {
                activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册监听器，监听Activity生命周期
     */
    private void registerActivityLifecycleCallbacks() {
        // Replaces any callbacks registered earlier, so one instance has at most one set of
        // callbacks registered. Apart from logging, only onActivityDestroyed acts.
        if (mActivity == null || mActivity.getWindow() == null) {
            LogUtil.e(TAG, "registerActivityLifecycleCallbacks failed");
            return;
        }

        Application application = mActivity.getApplication();
        if (lifecycleCallBacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallBacks);
        }

        lifecycleCallBacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.d(TAG,  "-- onActivityCreated + " + activity.hashCode());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d(TAG, "-- onActivityCreated " + activity.hashCode());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "-- onActivityResumed " + activity.hashCode());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d(TAG, "-- onActivityPaused " + activity.hashCode());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d(TAG, "-- onActivityDestroyed " + activity.hashCode());
                // Identity is checked by hashCode, so the app's other activities being destroyed
                // leaves the card's state alone.
                if (activity.hashCode() == activityHashCode) {
                    release();
                }
            }
        };

        // Set after the callbacks object is built but before registration, so a destroy event
        // always compares against the current activity.
        activityHashCode = mActivity.hashCode();
        LogUtil.d(TAG, "-- register Activity Lifecycle Callback " + activityHashCode);
        application.registerActivityLifecycleCallbacks(lifecycleCallBacks);
    }

    /**
     * 去注册监听器
     */
    private void unregisterActivityLifecycleCallbacks() {
        // Runs only while mActivity is set. It also clears mActivity, so a second release skips
        // this block.
        if (mActivity != null) {
            Application application = mActivity.getApplication();
            application.unregisterActivityLifecycleCallbacks(lifecycleCallBacks);
            lifecycleCallBacks = null;
            mActivity = null;
        }
    }

    /**
     * Must be set before the card hides for onFinish to be delivered. hide reads the field at that
     * moment.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
