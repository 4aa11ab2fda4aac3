/*
 * Shows styled toasts (plain text, icon with text, or loading) built from a ToastConfig. Callers
 * use the static make methods, which hop through a single-thread executor onto the main thread,
 * cancel the previously shown toast, then inflate a layout, colour it and show it. When
 * notifications are disabled, the constructor switches the instance to a fallback that adds the
 * view straight to the WindowManager and removes it with a delayed main-thread message. A weak
 * static reference to the latest toast lets the next call, or cancelLatestToast, dismiss it.
 */
package com.calbedor.uikit.toast;

import com.calbedor.commonlib.view.alert.HookToast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.calbedor.uikit.R;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.calbedor.uikit.toast.ToastMaskStyle.CUSTOM_ANIM_STYLE;
import static com.calbedor.uikit.toast.ToastMaskStyle.CUSTOM_NONE_ANIM_STYLE;
import static com.calbedor.uikit.toast.ToastMaskStyle.FAILURE_STYLE;
import static com.calbedor.uikit.toast.ToastMaskStyle.SUCCESS_STYLE;
import static com.calbedor.uikit.toast.ToastMaskStyle.WARNING_STYLE;
import static com.calbedor.uikit.toast.ToastPositon.TOAST_BOTTOM_POSITION;
import static com.calbedor.uikit.toast.ToastUIStyle.TOAST_LOADING_STYLE;
import static com.calbedor.uikit.toast.ToastUIStyle.TOAST_TEXT_STYLE;
import static com.calbedor.uikit.toast.ToastUIStyle.TOAST_TOP_ICON_TEXT_STYLE;

public class AHUIToast extends Toast {
    /**
     * Every inflate, show and cancel runs on the main looper through this handler, including those
     * triggered from the worker thread below.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs submissions in call order, and each one posts to the main looper in
     * that same order, so toasts appear in the order they were requested.
     */
    private static ExecutorService sThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Asset-relative Lottie JSON paths, loaded by setMaskStyle for the three built-in mask styles.
     */
    private static final String SUCCESS_JSON_PATH = "json/icon_success.json";
    private static final String FAIL_JSON_PATH = "json/icon_failed.json";
    private static final String WARNING_JSON_PATH = "json/icon_warning.json";

    /**
     * Weak, so the last toast and the Context it holds can still be collected once it is gone;
     * get() may then return null.
     */
    private static WeakReference<AHUIToast> sLatestToastReference;
    /**
     * Kept from makeText because showCompatToast reads the position from it later.
     */
    private ToastConfig mToastConfig;
    private Context mContext;
    private RelativeLayout mToastLayout;

    /**
     * 是否启用兼容方式显示toast
     */
    private boolean isUseCompatToast;
    /**
     * Both are created only in the constructor's compat branch, so the compat show and cancel
     * paths rely on isUseCompatToast having been true there.
     */
    private WindowManager mWindowManager;
    private Handler mCancelHandler;
    /**
     * Set by showCompatToast and removed by cancelCompatToast.
     */
    private View mToastRootView;

    /**
     * Pixel widths derived from dp and screen size. For example, at a density where 205 dp is 410
     * px and 40 dp is 80 px, MAX_WIDTH_ICON is 330; MIN_WIDTH_TEXT is half the screen width, 540
     * on a 1080 px screen.
     */
    private int MAX_WIDTH_TEXT;
    private int MAX_WIDTH_ICON;
    private int MIN_WIDTH_TEXT;
    private int MIN_WIDTH_ICON;

    public AHUIToast(Context context) {
        super(context);
        mContext = context;

        MAX_WIDTH_TEXT = ScreenUtils.dpToPxInt(context, 205);
        MAX_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40);
        MIN_WIDTH_TEXT = (int) (0.5f * ScreenUtils.getScreenWidth(context));
        MIN_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40);


        setGravity(Gravity.CENTER, 0, 0);
        // 通知被禁用时不使用系统的Toast，改用WindowManager直接添加View的兼容方式
        isUseCompatToast = !AHNotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if (isUseCompatToast) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Any message reaching this handler cancels the toast; the message code is ignored.
            mCancelHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    cancel();
                }
            };
        }
        LogUtil.d("dev_user", "是否禁用通知：" + isUseCompatToast);
    }

    /**
     * Returns silently for a null context. Nothing else happens on the calling thread; the new
     * toast is built and shown later on the main thread, where the older one is cancelled first so
     * two never overlap.
     */
    public static void makeTextConfig(final Context context, final ToastConfig config,
                                    final CharSequence mainText, final CharSequence subText,
                                    final int duration) {
        if (context == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消上一次显示的Toast
                        cancelLatestToast();

                        AHUIToast toast = new AHUIToast(context);
                        toast.makeText(context, config, mainText, subText, duration);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });

            }
        });
    }

    /**
     * Plain text toast with an empty sub text; other settings keep the ToastConfig defaults, such
     * as centre position.
     */
    public static void makeNormalText(final Context context,
                                      final CharSequence mainText,
                                      final int duration) {
        ToastConfig config = new ToastConfig();
        config.setToastUiStyle(TOAST_TEXT_STYLE);
        makeTextConfig(context, config, mainText, "", duration);
    }

    /**
     * maskStyle picks the icon (see ToastMaskStyle); an empty subText selects the smaller icon
     * layout in makeText.
     */
    public static void makeTopIconText(final Context context, final int maskStyle,
                                       final CharSequence mainText,
                                       final CharSequence subText, final int duration) {
        ToastConfig config = new ToastConfig();
        config.setToastUiStyle(TOAST_TOP_ICON_TEXT_STYLE);
        config.setToastMaskStyle(maskStyle);
        makeTextConfig(context, config, mainText, subText, duration);
    }

    /**
     * Loading layout; makeText ignores the mask style for this UI style.
     */
    public static void makeLoadingText(final Context context, final CharSequence mainText,
                                       final int duration) {
        ToastConfig config = new ToastConfig();
        config.setToastUiStyle(TOAST_LOADING_STYLE);
        makeTextConfig(context, config, mainText, "", duration);
    }

    /**
     * Packs the three style ints into a fresh ToastConfig and delegates to the config-based
     * overload.
     */
    private AHUIToast makeText(Context context, @ToastUIStyle int toastUiStyle,
                               @ToastMaskStyle int toastMaskStyle,
                               @ToastPositon int toastPositon,
                               CharSequence mainText,
                               CharSequence subText, int duration) {
        ToastConfig config = new ToastConfig();
        config.setToastUiStyle(toastUiStyle);
        config.setToastMaskStyle(toastMaskStyle);
        config.setToastPosition(toastPositon);
        return makeText(context, config, mainText, subText, duration);
    }

    /**
     * Must run on the main thread because it inflates views. Only the three ToastUIStyle values
     * inflate a layout, and each layout must contain a TextView with id message, which is filled
     * in below. Colour strings go through Color.parseColor, so they must be in #RRGGBB or
     * #AARRGGBB form, as in "#D9000000".
     */
    private AHUIToast makeText(Context context, final ToastConfig config,
                               final CharSequence mainText, final CharSequence subText,
                               final int duration) {
        // The duration stored here is read back by showCompatToast to choose 3500 or 2000 ms.
        setDuration(duration);
        mToastConfig = config;

        //===================通用文字Toast===============
        if (config.getToastUiStyle() == TOAST_TEXT_STYLE) {
            mToastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.uikit_layout_toast, null);
            // With the default isToastTextAutoHeight of false, the text style is capped at two
            // lines.
            if (!mToastConfig.isToastTextAutoHeight()) {
                TextView mMessageTextView = mToastLayout.findViewById(R.id.message);
                mMessageTextView.setMaxLines(2);
            }
        }
        //==================================================

        //==================（成功/失败）文字+icon样式===============
        else if (config.getToastUiStyle() == TOAST_TOP_ICON_TEXT_STYLE) {
            // A null or empty subText gives the small icon layout; otherwise the larger layout
            // also fills and colours sub_message.
            if (TextUtils.isEmpty(subText)) {
                mToastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.uikit_layout_toast_icon, null);
                LottieAnimationView maskView = mToastLayout.findViewById(R.id.image);
                setMaskStyle(maskView, config);
            } else {
                mToastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.uikit_big_layout_toast_icon, null);
                TextView subTextView = mToastLayout.findViewById(R.id.sub_message);
                subTextView.setText(subText);
                subTextView.setTextColor(Color.parseColor(config.getToastSubTextColor()));
                subTextView.setGravity(Gravity.CENTER);
                LottieAnimationView maskView = mToastLayout.findViewById(R.id.image);
                setMaskStyle(maskView, config);
            }
        }
        //=================================================

        //==================Loading样式===============
        else if (config.getToastUiStyle() == TOAST_LOADING_STYLE) {
            mToastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.uikit_layout_toast_loading, null);
        }
        //=================================================

        GradientDrawable drawable = new GradientDrawable();//创建drawable
        // The stroke uses the same colour as the fill, so the 1 px border does not show as a
        // separate edge.
        drawable.setColor(Color.parseColor(config.getToastBgColor()));
        drawable.setCornerRadius(config.getToastBgRadius());
        drawable.setStroke(1, Color.parseColor(config.getToastBgColor()));
        mToastLayout.setBackground(drawable);

        TextView mMessageTextView = mToastLayout.findViewById(R.id.message);
        mMessageTextView.setText(mainText);
        mMessageTextView.setTextColor(Color.parseColor(config.getToastTextColor()));
        mMessageTextView.setGravity(Gravity.CENTER);

        // The system toast places itself with this gravity; the compat path sets its own window
        // gravity instead, 50 dp from the bottom rather than 120.
        setView(mToastLayout);
        if (config.getToastPosition() == TOAST_BOTTOM_POSITION) {
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dpToPxInt(context, 120));
        } else {
            setGravity(Gravity.CENTER, 0, 0);
        }

        return this;
    }

    /**
     * Loads the Lottie composition synchronously from assets on the calling thread.
     * CUSTOM_ANIM_STYLE loads nothing when the path is empty, and CUSTOM_NONE_ANIM_STYLE sets a
     * plain drawable only for a resource id above 0, so the default 0 leaves the icon empty.
     */
    private void setMaskStyle(LottieAnimationView imageIcon, ToastConfig config) {
        if (imageIcon == null || config == null) {
            return;
        }
        LottieComposition composition = null;
        @ToastMaskStyle int toastMaskStyle = config.getToastMaskStyle();
        if (toastMaskStyle == SUCCESS_STYLE) {
            composition = LottieComposition.Factory.fromFileSync(mContext, SUCCESS_JSON_PATH);
        } else if (toastMaskStyle == FAILURE_STYLE) {
            composition = LottieComposition.Factory.fromFileSync(mContext, FAIL_JSON_PATH);
        } else if (toastMaskStyle == WARNING_STYLE) {
            composition = LottieComposition.Factory.fromFileSync(mContext, WARNING_JSON_PATH);
        } else if (toastMaskStyle == CUSTOM_ANIM_STYLE) {
            if (!TextUtils.isEmpty(config.getToastJsonAnimPath())) {
                composition = LottieComposition.Factory.fromFileSync(mContext, config.getToastJsonAnimPath());
            }
        }
        // 客户自定义图片，使用ImageView显示
        else if (toastMaskStyle == CUSTOM_NONE_ANIM_STYLE) {
            if (config.getToastTipIconResId() > 0) {
                imageIcon.setImageResource(config.getToastTipIconResId());
            }
        }
        // Only the animated styles reach here with a composition; the static-image style is
        // excluded so that its drawable is not replaced.
        if (composition != null && toastMaskStyle != CUSTOM_NONE_ANIM_STYLE) {
            imageIcon.setComposition(composition);
            imageIcon.playAnimation();
        }
    }

    /**
     * Null is ignored, so the previous reference stays in place.
     */
    private static void saveLatestToast(AHUIToast latestToast) {
        if (latestToast == null) {
            return;
        }
        sLatestToastReference = new WeakReference<AHUIToast>(latestToast);
    }

    /**
     * Safe to call from outside; does nothing if no toast was saved or the saved one has already
     * been collected.
     */
    public static void cancelLatestToast() {
        if (sLatestToastReference != null) {
            AHUIToast latestToast = sLatestToastReference.get();
            if (latestToast != null) {
                latestToast.cancel();
            }
        }
    }

    /**
     * 使用兼容的方式显示Toast
     */
    private void showCompatToast() {
        // 兼容点1：获取要添加到Window上的Toast视图
        mToastRootView = getView();

        // 兼容点2：定义Toast中的时间长度
        int toastShowDuration = getDuration() == Toast.LENGTH_LONG ? 3500 : 2000;


        // 兼容点3：显示Toast，需要的Window默认参数
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Wrap-content in both directions so the window is only as large as the inflated layout.
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = android.R.style.Animation_Toast;
        windowParams.setTitle("CompatToast");

        // 兼容点4：Window不获取焦点、不接收触摸，并保持屏幕常亮
        windowParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;


        // Needs mToastConfig, so makeText must run before show.
        if (mToastConfig.getToastPosition() == TOAST_BOTTOM_POSITION) {
            windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            windowParams.y = ScreenUtils.dpToPxInt(mContext, 50);
        } else {
            setGravity(Gravity.CENTER, 0, 0);
        }


        // If addView throws, the delayed cancel message is never sent, because the exception skips
        // that line.
        try {
            mWindowManager.addView(mToastRootView, windowParams);

            // 通过handler定时删除显示在window上的toast view
            mCancelHandler.sendEmptyMessageDelayed(1, toastShowDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The choice between the two display paths was fixed in the constructor and cannot change
     * later.
     */
    @Override
    public void show() {
        if (isUseCompatToast) {
            showCompatToast();
        } else {
            // HookToast.hook is applied to this toast before the system show.
            HookToast.hook(this);
            super.show();
        }
    }

    @Override
    public void cancel() {
        if (isUseCompatToast) {
            cancelCompatToast();
        } else {
            super.cancel();
        }
    }

    /**
     * removeView throws when the view is not attached, as when the toast was never shown or was
     * already removed; catching it makes repeated cancels do nothing.
     */
    private void cancelCompatToast() {
        try {
            mWindowManager.removeView(mToastRootView);
        } catch (Exception e) {
        }
    }
}
