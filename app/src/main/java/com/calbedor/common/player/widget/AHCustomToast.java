/*
 * Shows short centered messages in one of several layouts (plain text, icon with text, icon with a
 * sub-message, or a caller's view). When the app's notifications are reported as disabled, it
 * falls back to adding the view directly through WindowManager. The static makeTextShow,
 * makeTextForIconShow and makeCustomToast helpers hop through a single-thread executor onto the
 * main looper. There they cancel the toast held in a weak static reference, build a new instance,
 * show it and record it as the latest. The instance makeText methods only inflate and attach a
 * view; show and cancel then route to either the platform Toast or the compat window path, chosen
 * once in the constructor.
 */
package com.calbedor.common.player.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.calbedor.common.player.R;
import com.calbedor.common.player.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"unused","deprecation"})
public class AHCustomToast extends Toast {

    // Type codes for the toastType argument; makeText tests only for TOAST_TYPE_PLAIN_TEXT, and
    // every other value takes the icon layout.
    public static final int TOAST_TYPE_PLAIN_TEXT = 0;//只有文本显示文本显示
    public static final int TOAST_TYPE_SUCCESS = 1; //● 操作成功
    public static final int TOAST_TYPE_FAIL = 2; //● 操作失败
    public static final int TOAST_TYPE_MARK = 3;//标记
    private static final int TOAST_TYPE_ICON_CUSTOM = 4;//自定义图标

    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    private static final String SUCCESS_JSON_PATH = "json/icon_success.json";

    private static final String FAIL_JSON_PATH = "json/icon_failed.json";

    private static final String WARNING_JSON_PATH = "json/icon_warning.json";
    private RelativeLayout mToastLayout;
    // Main-looper handler shared by all static helpers, so toast construction, show and cancel run
    // on the UI thread whatever thread the caller is on.
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    // Single worker shared by every static helper; each task only posts to sHandler, so requests
    // reach the main thread in submission order.
    private static ExecutorService sThreadPool = Executors.newSingleThreadExecutor();

    // Pixel widths fixed per instance in the constructor from the given context's metrics.
    private final int MAX_WIDTH_TEXT;
    private final int MAX_WIDTH_ICON;
    private final int MIN_WIDTH_TEXT;
    private final int MIN_WIDTH_ICON;

    private Context mContext;
    // 使用降级Toast
    private boolean isUseCompatToast;
    // Set only on the compat path, taken from the Activity (or the given non-Application context)
    // so the added view attaches to that window.
    private WindowManager mWindowManager;
    // 降级Toast View
    private View mToastRootView;
    // Compat-only timer: any message it receives cancels this toast, standing in for the system's
    // auto-dismiss.
    private Handler mCancelHandler;
    /** Store current Activity instance, must use weak reference, avoid memory leak */
    private static WeakReference<Activity> sCurrentActivity;
    /** Store latest show Toast instance, must use weak reference, avoid memory leak */
    private static WeakReference<AHCustomToast> sLatestToastReference;

    // Reads notification state here, so each toast decides its display path when built, not when
    // shown.
    public AHCustomToast(Context context) {
        super(context);
        mContext = context;
        // Text toasts cap the message at 205 dp; icon bounds are 40 dp less, so both
        // MAX_WIDTH_ICON and MIN_WIDTH_ICON equal MAX_WIDTH_TEXT minus 40 dp.
        this.MAX_WIDTH_TEXT = (int) ScreenUtils.dpToPxInt(context, 205);
        this.MAX_WIDTH_ICON = MAX_WIDTH_TEXT - (int) ScreenUtils.dpToPxInt(context, 40);
        // Half the screen width as reported by ScreenUtils.getScreenWidth.
        this.MIN_WIDTH_TEXT = (int) (ScreenUtils.getScreenWidth(context) * 0.5f);
        this.MIN_WIDTH_ICON = MAX_WIDTH_TEXT - (int) ScreenUtils.dpToPxInt(context, 40);
        // 是否使用降级Toast
        isUseCompatToast = !AHNotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if (isUseCompatToast) {
            Context tmpContext = mContext;
            // An Application context is swapped for the Activity last registered through
            // setCurrentActivity, whose WindowManager then hosts the view.
            if (tmpContext instanceof Application) {
                tmpContext = getCurrentActivity();
            }
            // With no live Activity (none registered, or already collected) the toast falls back
            // to the platform path even though notifications are off.
            if (tmpContext == null) {
                isUseCompatToast = false;
            } else {
                mWindowManager = (WindowManager) tmpContext.getSystemService(Context.WINDOW_SERVICE);
                // Bound to the main looper so the delayed cancel from showCompatToast runs on the
                // UI thread that added the view.
                mCancelHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        cancel();
                    }
                };
            }
        }
        // Runs last on both paths; the centered gravity it sets is also what showCompatToast
        // copies into its window params.
        initDefaultLayout();
    }

    // Null when nothing has been registered yet or the Activity has been garbage-collected.
    private static Activity getCurrentActivity() {
        if (sCurrentActivity == null) {
            return null;
        }
        return sCurrentActivity.get();
    }
    // Application-context toasts need a registered Activity to use the compat window; null is
    // ignored, so the previous reference is kept.
    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            sCurrentActivity = new WeakReference<>(activity);
        }
    }

    /**
     * 普通PlainText模式
     * @param toastType {@link Duration}
     * @param message
     */
    public static void makeTextShow(final Context context, final int toastType, final String message) {
        if (context == null) {
            return;
        }
        // The worker thread only posts; inflation, show and bookkeeping below all run on the main
        // thread.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling before building means a new request from these helpers hides
                        // the toast they showed last right away.
                        cancelLatestToast();
                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeText(context, toastType, message);
                        toast.show();
                        // Stored after show so the next request can cancel it; the weak reference
                        // lets a finished toast be collected.
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * 带头图模式
     * @param toastType {@link Duration}
     * @param message
     * @param subMessage
     */
    public static void makeTextShow(final Context context, final int toastType, final String message, final String subMessage) {
        if (context == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();
                        AHCustomToast toast = new AHCustomToast(context);
                        // A non-empty subMessage with a non-plain type selects the larger icon
                        // layout; with TOAST_TYPE_PLAIN_TEXT the subMessage is dropped.
                        toast.makeText(context, toastType, message, subMessage, Toast.LENGTH_SHORT);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * 普通PlainText模式
     */
    public static AHCustomToast makeText(Context context, CharSequence text, int duration) {
        // Returns an unshown toast, or null for a null context; unlike the show helpers it neither
        // cancels nor records the latest toast, and it runs on the caller's thread.
        if (context == null) {
            return null;
        }
        AHCustomToast toast = new AHCustomToast(context);
        toast.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, String.valueOf(text), duration);
        return toast;
    }

    /**
     * 普通PlainText模式
     */
    public static AHCustomToast makeText(Context context, @StringRes int resId, int duration) {
        if (context == null) {
            return null;
        }
        AHCustomToast toast = new AHCustomToast(context);
        // The string resource is resolved on the caller's context before the toast is built.
        toast.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, context.getString(resId), duration);
        return toast;
    }

    /**
     * PlainText 模式
     */
    public static void makeTextShow(final Context context, final int toastType, final String message, final int duration) {
        if (context == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();
                        AHCustomToast toast = new AHCustomToast(context);
                        // Duration goes to setDuration; on the compat path LENGTH_LONG means 3500
                        // ms and anything else 2000 ms.
                        toast.makeText(context, toastType, message, duration);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });

    }

    /**
     * 自定义Icon Toast，布局固定
     * @param context
     * @param imageResourceId
     * @param message
     */
    public static void makeTextForIconShow(final Context context, final int imageResourceId, final String message, final int duration) {
        if (context == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();
                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, imageResourceId, message, duration);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });

    }

    // Fills the icon layout with a drawable resource and centered text; a missing image or message
    // view is skipped rather than failing.
    public AHCustomToast makeTextForIcon(final Context context, final int imageResourceId, final String message, int duration) {
        setDuration(duration);
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_live_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView icon = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView msg = (TextView) mToastLayout.findViewById(R.id.message);
            if (icon != null) {
                icon.setImageResource(imageResourceId);
            }
            if (msg != null) {
                msg.setMaxWidth(MAX_WIDTH_ICON);
                // With both bounds equal, the message view keeps one width, 40 dp narrower than a
                // text toast's cap.
                msg.setMinWidth(MIN_WIDTH_ICON);
                msg.setText(message);
                autoSetGravity(msg);
            }
        }
        setView(mToastLayout);
        return this;
    }

    // Bitmap variant of the icon helper, with the same cancel, build, show, record sequence on the
    // main thread.
    public static void makeTextForIconShow(final Context context, final Bitmap imageResourceId, final String message, final int duration) {
        if (context == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();
                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, imageResourceId, message, duration);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });

    }

    /**
     * show custom view as toast
     * @param context
     * @param view
     * @param duration
     */
    public static void makeCustomToast(@NonNull final Context context, @NonNull final View view,
        final @Duration int duration) {
        // A zero offset places the view flush with the bottom edge under the gravity set below.
        makeCustomToast(context, view, 0, duration);
    }

    /**
     * show custom view as toast
     * @param context
     * @param view
     * @param top y offset from the bottom edge
     * @param duration
     */
    public static void makeCustomToast(@NonNull final Context context, @NonNull final View view,
        final int top, final @Duration int duration) {
        // Unlike the other helpers there is no null-context guard; the given view becomes the
        // toast view directly, and getContentView stays null for such toasts.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();
                        AHCustomToast toast = new AHCustomToast(context);
                        toast.setDuration(duration);
                        toast.setView(view);
                        // The compat window uses this gravity and the top offset too.
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, top);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * @param toastType {@link Duration}
     * @param message
     */
    public AHCustomToast makeText(Context context, int toastType, String message) {
        // Defaults to LENGTH_SHORT.
        return makeText(context, toastType, message, Toast.LENGTH_SHORT);
    }

    /**
     * @param toastType {@link Duration}
     * @param message
     * @param subMessage
     * @param duration
     */
    public AHCustomToast makeText(Context context, int toastType, String message, String subMessage,
        int duration) {
        setDuration(duration);
        if (toastType == TOAST_TYPE_PLAIN_TEXT) {
            makeShowText(message, duration);
        } else {
            makeShowTextWithIcon(toastType, message, subMessage);
        }
        return this;
    }

    /**
     * @param toastType {@link Duration}
     * @param message
     * @param duration
     */
    public AHCustomToast makeText(Context context, int toastType, String message, int duration) {
        // Same dispatch as the five-argument form without a sub-message, so icon types always get
        // the small layout.
        setDuration(duration);
        if (toastType == TOAST_TYPE_PLAIN_TEXT) {
            makeShowText(message, duration);
        } else {
            makeShowTextWithIcon(toastType, message, null);
        }
        return this;
    }

    // Plain layout: message capped at MAX_WIDTH_TEXT and centered; the duration was already
    // applied by the caller through setDuration.
    private AHCustomToast makeShowText(String message, int duration) {
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_live_common_layout_toast, null);
        if (mToastLayout != null) {
            TextView pText = (TextView) mToastLayout.findViewById(R.id.message);
            if (pText != null) {
                pText.setMaxWidth(MAX_WIDTH_TEXT);
                // TextUtils.isEmpty maps null to an empty string, so setText never receives null.
                pText.setText(TextUtils.isEmpty(message) ? "" : message);
                autoSetGravity(pText);
            }
        }
        setView(mToastLayout);
        return this;
    }

    private AHCustomToast makeShowTextWithIcon(int annoType, String message, String subMessage) {
        TextView subMsg = null;
        // A null or empty subMessage chooses the small icon layout; otherwise the big one, which
        // is the only layout where sub_message is looked up.
        if (TextUtils.isEmpty(subMessage)) {
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_live_common_layout_toast_icon, null);
        } else {
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_live_common_big_layout_toast_icon, null);
            subMsg = (TextView) mToastLayout.findViewById(R.id.sub_message);

        }
        // message is looked up in whichever layout was inflated, so text appears only if that
        // layout has an R.id.message view.
        TextView msg = (TextView) mToastLayout.findViewById(R.id.message);

        if (msg != null) {
            msg.setText(TextUtils.isEmpty(message) ? "" : message);
            autoSetGravity(msg);
        }

        if (subMsg != null) {
            // subMsg is non-null only on the big-layout branch, i.e. when subMessage is non-empty.
            subMsg.setText(subMessage);
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * 自定义Icon Toast，布局固定
     * @param context
     * @param imageResourceId
     * @param message
     */
    public AHCustomToast makeTextForIcon(final Context context, final Bitmap imageResourceId, final String message, int duration) {
        // Same as the resource variant but sets a Bitmap and applies no width limits of its own to
        // the message.
        setDuration(duration);
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_live_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView icon = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView msg = (TextView) mToastLayout.findViewById(R.id.message);
            if (icon != null) {
                icon.setImageBitmap(imageResourceId);
            }
            if (msg != null) {
                msg.setText(message);
                autoSetGravity(msg);
            }
        }
        setView(mToastLayout);
        return this;
    }

    private void initDefaultLayout() {
        // Center with zero offsets; makeCustomToast later replaces this with bottom gravity.
        setGravity(Gravity.CENTER, 0, 0);
    }

    // Changes only the message of the last inflated layout and reapplies the text width cap;
    // before any makeText call mToastLayout is null and nothing happens.
    public void setText(String message) {
        if (mToastLayout != null) {
            TextView pText = (TextView) mToastLayout.findViewById(R.id.message);
            if (pText != null) {
                pText.setMaxWidth(MAX_WIDTH_TEXT);
                pText.setText(TextUtils.isEmpty(message) ? "" : message);
                autoSetGravity(pText);
            }
        }
    }

    private void autoSetGravity(TextView text) {
        // Centers the text inside its own view, independent of the toast's window gravity.
        text.setGravity(Gravity.CENTER);
    }

    private static void saveLatestToast(AHCustomToast toast) {
        if (toast == null) {
            return;
        }
        // Replaces the previous reference; the prior toast is cancelled not here but by
        // cancelLatestToast before the next build.
        sLatestToastReference = new WeakReference<>(toast);
    }

    private static void cancelLatestToast() {
        if (sLatestToastReference != null) {
            // get() returns null once the toast has been collected, in which case there is nothing
            // to cancel.
            AHCustomToast toast = sLatestToastReference.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    // Null until a makeText variant inflates a layout.
    public View getContentView() {
        return mToastLayout;
    }

    @Override
    public void show() {
        // isUseCompatToast is fixed at construction, so show and cancel always take matching
        // paths.
        if (isUseCompatToast) {
            showCompatToast();
        } else {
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

    // Adds the toast view to the stored window and schedules its own removal, since a view added
    // this way stays until removed; mToastRootView keeps the view so cancelCompatToast removes the
    // same instance.
    private void showCompatToast() {
        /* init toast root view */
        mToastRootView = getView();
        /* init LayoutParams */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.setTitle("CompatToast");
        // Touch event transparent instead of getting focus to cancel the current input
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Gravity and offsets mirror those set with setGravity, e.g. BOTTOM|CENTER_HORIZONTAL with
        // y = top for makeCustomToast.
        params.gravity = getGravity();
        params.x = getXOffset();
        params.y = getYOffset();

        try {
            mWindowManager.addView(mToastRootView, params);
            // LENGTH_LONG gives 3500 ms; LENGTH_SHORT or any other value gives 2000 ms.
            long duration = getDuration() == Toast.LENGTH_LONG ? 3500L : 2000L;
            // The delay is scheduled only after addView succeeds; if addView throws, no cancel is
            // queued.
            mCancelHandler.sendEmptyMessageDelayed(1, duration);
        } catch (Exception e) {

        }
    }

    private void cancelCompatToast() {
        try {
            // removeView throws when the view is not attached, e.g. a toast already removed by its
            // timer and then cancelled again by cancelLatestToast; that case is ignored.
            mWindowManager.removeView(mToastRootView);
        } catch (Exception e) {

        }
    }

}
