/*
 * Builds and shows centered toast messages in a few preset styles: plain text, text with an
 * animated success, fail or warning icon, text with a caller-supplied drawable or bitmap, and any
 * caller view. Static show helpers hand each request to a single-thread executor, which posts it
 * to the main thread. There the toast from the previous request is cancelled, and a new one is
 * built, shown and remembered through a weak reference. When the app's notifications are disabled,
 * show and cancel bypass the system toast. Instead they add or remove the view directly through a
 * WindowManager, and a main-thread handler removes it after the duration.
 */
package com.calbedor.commonlib.view.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.uikit.toast.AHNotificationManagerCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义样式的 Toast；通知权限关闭时改用 WindowManager 直接显示。
 */
@Deprecated
public class AHCustomToast extends Toast {

    /** 纯文本Toast, 最大宽度：205dp */
    public static final int TOAST_TYPE_PLAIN_TEXT = 0;
    /** 带成功icon 的 Toast */
    public static final int TOAST_TYPE_SUCCESS = 1;
    /** 带失败icon 的 Toast */
    public static final int TOAST_TYPE_FAIL = 2;
    /** 带warning icon的 Toast */
    public static final int TOAST_TYPE_MARK = 3;
    /** 带自定义icon 的 Toast */
    private static final int TOAST_TYPE_ICON_CUSTOM = 4;

    /**
     * Root of the most recently inflated layout. Each make call replaces it, and setText and
     * getContentView act on whichever layout was inflated last, or on nothing if no make call has
     * run yet.
     */
    private RelativeLayout mToastLayout;

    private Context mContext;

    /** 通知权限关闭时使用自定义方式显示 */
    private boolean isUseCompatToast;

    // 自定义Toast显示使用
    private WindowManager mWindowManager;

    /**
     * The view added to the WindowManager by showCompatToast, kept so that cancelCompatToast
     * removes that same view.
     */
    private View mToastRootView;

    /**
     * Created only on the compat path. Any message it receives cancels this toast, so the message
     * code sent does not matter.
     */
    private Handler mCancelHandler;

    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {

    }

    /**
     * Pixel widths computed once per instance from the context's display density. MAX_WIDTH_TEXT
     * is 205dp and both icon widths are 40dp less, so at density 2 these are 410 px and 330 px.
     * MIN_WIDTH_TEXT is half the screen width in pixels.
     */
    private final int MAX_WIDTH_TEXT;
    private final int MAX_WIDTH_ICON;
    private final int MIN_WIDTH_TEXT;
    private final int MIN_WIDTH_ICON;

    /**
     * Asset paths of the Lottie animations loaded for the success, fail and warning toast types.
     */
    private static final String WARNING_JSON_PATH = "json/icon_warning.json";
    private static final String SUCCESS_JSON_PATH = "json/icon_success.json";
    private static final String FAIL_JSON_PATH = "json/icon_failed.json";

    /**
     * Shared by all instances. The single-thread executor keeps requests in submission order, and
     * sHandler then runs each one on the main thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService sThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Weak references, so these statics keep neither the registered activity nor the last shown
     * toast alive. Once either is collected, lookups return null and the dependent step is
     * skipped.
     */
    private static WeakReference<Activity> sCurrentActivity;
    private static WeakReference<AHCustomToast> sLatestToastReference;

    /**
     * Construct an empty Toast object. You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use. Usually your {@link Activity} object.
     */
    public AHCustomToast(Context context) {
        super(context);
        mContext = context;
        MAX_WIDTH_TEXT = ScreenUtils.dpToPxInt(mContext, 205);
        MAX_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(mContext, 40);
        MIN_WIDTH_TEXT = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);
        MIN_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(mContext, 40);
        // Disabled notifications select the compat path, where show adds the view to a window
        // directly instead of going through the system toast.
        isUseCompatToast = !AHNotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if (isUseCompatToast) {
            Context windowContext = mContext;
            // An Application context has no activity window, so the activity last passed to
            // setCurrentActivity supplies the WindowManager. If none was set or it was collected,
            // the compat path is dropped and the system toast is used.
            if (windowContext instanceof Application) {
                windowContext = getCurrentActivity();
            }
            if (windowContext != null) {
                mWindowManager = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
                // 自定义Toast由Handler控制消息
                mCancelHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        cancel();
                    }
                };
            } else {
                isUseCompatToast = false;
            }
        }
        // Runs on both paths, so the compat window, which reads gravity and offsets back from this
        // toast, also starts centered.
        initDefaultLayout();
    }

    /**
     * Null when no activity was registered or the registered one has been garbage collected.
     */
    private static Activity getCurrentActivity() {
        if (sCurrentActivity == null) {
            return null;
        }
        return sCurrentActivity.get();
    }

    /**
     * A null argument is ignored, so the previously registered activity stays in place.
     */
    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            sCurrentActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Returns at once; the toast is built and shown later on the main thread with short duration.
     * A null context is dropped silently. Because the constructor and show run inside the posted
     * runnable, the caller's thread does no view work.
     */
    public static void makeTextShow(final Context context, final int type, final String text) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消上一个Toast
                        cancelLatestToast();

                        // Cancelling first keeps at most one toast from these helpers visible at a
                        // time. Saving afterwards makes this toast the one the next request
                        // cancels.
                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeText(context, type, text, Toast.LENGTH_SHORT);
                        toast.show();

                        // 保存当前的Toast
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the three-argument version. subText only takes effect for icon types, and a
     * non-empty value switches to the larger layout.
     */
    public static void makeTextShow(final Context context, final int type, final String text, final String subText) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消上一个Toast
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeText(context, type, text, subText, Toast.LENGTH_SHORT);
                        toast.show();

                        // 保存当前的Toast
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * Builds a plain-text toast without showing it and without touching the latest-toast tracking.
     * It returns null for a null context, so callers must check before calling show. A null
     * charSequence becomes the text "null" through String.valueOf.
     */
    public static AHCustomToast makeText(Context context, CharSequence charSequence, @AHCustomToast.Duration int duration) {
        if (context == null) {
            return null;
        }
        AHCustomToast toast = new AHCustomToast(context);
        toast.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                String.valueOf(charSequence), duration);
        return toast;
    }


    /**
     * Resolves the string resource up front with context.getString, then follows the same path as
     * the CharSequence overload.
     */
    public static AHCustomToast makeText(Context context, @StringRes int charSequence, @AHCustomToast.Duration int duration) {
        if (context == null) {
            return null;
        }
        AHCustomToast toast = new AHCustomToast(context);
        toast.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                context.getString(charSequence), duration);
        return toast;
    }

    /**
     * Like the first makeTextShow but with a caller-chosen duration. On the compat path this picks
     * between the 3500 ms and 2000 ms removal delay.
     */
    public static void makeTextShow(final Context context, final int type, final String text,
                                    @AHCustomToast.Duration final int duration) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void run() {
                        // 取消上一个Toast
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeText(context, type, text, duration);
                        toast.show();

                        // 保存当前的Toast
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * Shows text with a drawable resource as its icon through makeTextForIcon, using the same
     * cancel, show and save sequence as the other helpers.
     */
    public static void makeTextForIconShow(final Context context, final int messageResId, final String text,
                                           @AHCustomToast.Duration final int duration) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消上一个Toast
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, messageResId, text, duration);
                        toast.show();

                        // 保存当前的Toast
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * Uses the same icon layout as the animated types but sets a static image resource. The text
     * view gets the icon max and min widths and centered text. The context parameter is not needed
     * because inflation uses mContext.
     */
    public AHCustomToast makeTextForIcon(Context context, int messageResId, String text, @AHCustomToast.Duration int duration) {
        // 系统限制时长
        setDuration(duration);

        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView imageView = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (imageView != null) {
                imageView.setImageResource(messageResId);
            }
            if (textView != null) {
                textView.setMaxWidth(MAX_WIDTH_ICON);
                textView.setMinWidth(MIN_WIDTH_ICON);
                textView.setText(text);
                autoSetGravity(textView);
            }
        }
        setView(mToastLayout);

        return this;
    }

    /**
     * Bitmap variant of makeTextForIconShow. The bitmap is captured by the runnable and only used
     * later on the main thread.
     */
    public static void makeTextForIconShow(final Context context, final Bitmap bitmap, final String text,
                                           @AHCustomToast.Duration final int duration) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消上一个Toast
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, bitmap, text, duration);
                        toast.show();

                        // 保存当前的Toast
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * 显示自定义 View Toast
     * @param view 自定义view
     */
    public static void makeCustomToast(@NonNull final Context context, @NonNull final View view,
                                       @AHCustomToast.Duration final int duration) {
        // Delegates with no vertical offset from the bottom edge.
        makeCustomToast(context, view, 0 , duration);
    }

    /**
     * 显示自定义 View Toast
     * @param view 自定义view
     * @param yOffset 屏幕下方和toast的偏移量
     */
    public static void makeCustomToast(@NonNull final Context context, @NonNull final View view, final int yOffset,
                                       @AHCustomToast.Duration final int duration) {
        // Unlike most helpers, this one has no null check on context; the annotations mark both
        // context and view as required.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消上一个Toast
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.setDuration(duration);
                        toast.setView(view);
                        // Replaces the centered default from initDefaultLayout. On the compat path
                        // this gravity and yOffset are copied into the window's layout params.
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
                        toast.show();

                        // 保存当前的Toast
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * Short-duration shortcut for the four-argument makeText.
     */
    public AHCustomToast makeText(Context context, int type, String text) {
        return makeText(context, type, text, Toast.LENGTH_SHORT);
    }

    public AHCustomToast makeText(Context context, int type, String text, String subText,
                                  @AHCustomToast.Duration int duration) {
        // 系统限制时长
        setDuration(duration);

        // Plain text ignores subText. Any other type, including values outside the declared
        // constants, goes to makeShowTextWithIcon.
        if (type == TOAST_TYPE_PLAIN_TEXT) {
            makeShowText(text, duration);
        } else {
            makeShowTextWithIcon(type, text, subText);
        }

        return this;
    }

    /**
     * Passes a null subText, so icon types here always get the small icon layout.
     */
    public AHCustomToast makeText(Context context, int type, String text, @AHCustomToast.Duration int duration) {
        // 系统限制时长
        setDuration(duration);

        if (type == TOAST_TYPE_PLAIN_TEXT) {
            makeShowText(text, duration);
        } else {
            makeShowTextWithIcon(type, text, null);
        }

        return this;
    }

    /**
     * Loads the icon from a URL through AHPictureView in the sign layout. Unlike the other
     * builders, setView is called only when the layout inflated, and no width limits are applied.
     */
    public AHCustomToast makeShowSignTextWithIcon(String url, String text,
                                                  @AHCustomToast.Duration int duration) {
        // 系统限制时长
        setDuration(duration);

        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_sign_layout_toast, null);
        if (mToastLayout != null) {
            AHPictureView imageView = (AHPictureView) mToastLayout.findViewById(R.id.image);
            if (imageView != null) {
                imageView.setPictureUrl(url);
            }
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
            setView(mToastLayout);
        }

        return this;
    }

    /**
     * Only the maximum width is applied. A short message shrinks to its own width, and a long one
     * wraps at 205dp.
     */
    private AHCustomToast makeShowText(String text, @AHCustomToast.Duration int duration) {
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_layout_toast, null);
        if (mToastLayout != null) {
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (textView != null) {
                textView.setMaxWidth(MAX_WIDTH_TEXT);
                // Null or empty text is shown as an empty string.
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
                autoSetGravity(textView);
            }
        }
        setView(mToastLayout);

        return this;
    }

    private AHCustomToast makeShowTextWithIcon(int type, String text, String subText) {
        // A non-empty subText selects the larger layout, which has the extra sub_message view.
        // Otherwise subTextView stays null and every branch below skips it.
        boolean isNewLayout = !TextUtils.isEmpty(subText);
        if (isNewLayout) {// 有副标题
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_big_layout_toast_icon, null);
        } else {
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_layout_toast_icon, null);
        }
        LottieAnimationView imageView = (LottieAnimationView) mToastLayout.findViewById(R.id.image);
        TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
        TextView subTextView = null;
        if (isNewLayout) {
            subTextView = (TextView) mToastLayout.findViewById(R.id.sub_message);
        }

        // Types 1 to 3 load their animation JSON synchronously from assets on the calling thread
        // and start playing it. Any other value, such as TOAST_TYPE_ICON_CUSTOM, shows the static
        // mark drawable instead.
        switch (type) {
            case TOAST_TYPE_SUCCESS:
                if (imageView != null) {
                    imageView.setComposition(LottieComposition.Factory.fromFileSync(mContext, SUCCESS_JSON_PATH));
                    imageView.playAnimation();
                }
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
                if (subTextView != null) {
                    subTextView.setText(subText);
                }
                break;
            case TOAST_TYPE_FAIL:
                if (imageView != null) {
                    imageView.setComposition(LottieComposition.Factory.fromFileSync(mContext, FAIL_JSON_PATH));
                    imageView.playAnimation();
                }
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
                if (subTextView != null) {
                    subTextView.setText(subText);
                }
                break;
            case TOAST_TYPE_MARK:
                if (imageView != null) {
                    imageView.setComposition(LottieComposition.Factory.fromFileSync(mContext, WARNING_JSON_PATH));
                    imageView.playAnimation();
                }
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
                if (subTextView != null) {
                    subTextView.setText(subText);
                }
                break;
            default:
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.ahlib_common_toast_icon_mark);
                }
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
                if (subTextView != null) {
                    subTextView.setText(subText);
                }
                break;
        }

        setView(mToastLayout);

        return this;
    }

    /**
     * Bitmap counterpart of the resource-based makeTextForIcon. Here no width limits are applied
     * and the text goes to setText unchanged, so null is not replaced with an empty string.
     */
    public AHCustomToast makeTextForIcon(Context context, Bitmap bitmap, String text, @AHCustomToast.Duration int duration) {
        // 系统限制时长
        setDuration(duration);

        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView imageView = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            if (textView != null) {
                textView.setText(text);
                autoSetGravity(textView);
            }
        }
        setView(mToastLayout);

        return this;
    }

    private void initDefaultLayout() {
        // Default position is screen center; the compat window uses the same gravity and offsets.
        setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Update the text in a Toast that was previously created using one of the
     * makeText() methods.
     *
     * @param s The new text for the Toast.
     */
    public void setText(String s) {
        // Changes only the last inflated layout, and does nothing before any make call. It always
        // applies the plain-text max width, even when the current layout is an icon layout.
        if (mToastLayout != null) {
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (textView != null) {
                textView.setMaxWidth(MAX_WIDTH_TEXT);
                textView.setText(TextUtils.isEmpty(s) ? "" : s);
                autoSetGravity(textView);
            }
        }
    }

    /**
     * 文本居中显示
     */
    private void autoSetGravity(TextView textView) {
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Stores only a weak reference. A toast that nothing else holds may be collected, and then the
     * next request cannot cancel it.
     */
    private static void saveLatestToast(AHCustomToast toast) {
        if (toast == null) {
            return;
        }
        sLatestToastReference = new WeakReference<>(toast);
    }

    /**
     * Runs on the main thread inside every static show helper, before the next toast is built.
     */
    private static void cancelLatestToast() {
        if (sLatestToastReference != null) {
            AHCustomToast toast = sLatestToastReference.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * Null until one of the make methods inflates a layout. makeCustomToast sets its view with
     * setView and leaves this unchanged.
     */
    public View getContentView() {
        return mToastLayout;
    }

    @Override
    public void show() {
        // The path is fixed in the constructor, so show and cancel always take the same branch and
        // the view removed is the one that was added.
        if (isUseCompatToast) {
            showCompatToast();
        } else {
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

    private void showCompatToast() {
        // Uses whatever view setView last received, so a make method or setView must run before
        // show.
        mToastRootView = getView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // Reuses the platform toast animation. The flags make the window neither focusable nor
        // touchable, so input passes to the window beneath.
        params.windowAnimations = android.R.style.Animation_Toast;
        params.setTitle("CompatToast");
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Gravity and offsets come from the toast's own settings, so setGravity calls made before
        // show apply here too.
        params.gravity = getGravity();
        params.x = getXOffset();
        params.y = getYOffset();

        // If addView throws, the exception is swallowed and no removal message is scheduled.
        try {
            mWindowManager.addView(mToastRootView, params);
            // Mirrors the system lengths: LENGTH_LONG stays 3500 ms and anything else 2000 ms.
            // After that delay the handler calls cancel.
            long sendDelay = getDuration() == LENGTH_LONG ? 3500 : 2000;
            mCancelHandler.sendEmptyMessageDelayed(1, sendDelay);
        } catch (Exception e) {
        }
    }

    private void cancelCompatToast() {
        try {
            // removeView throws for a view that is not attached. That exception is caught, so
            // cancel can run after the delayed removal or more than once without failing.
            mWindowManager.removeView(mToastRootView);
        } catch (Exception e) {
        }
    }
}
