/*
 * Shows a single snackbar-style tip at a time as a PopupWindow placed next to an anchor view, with
 * all state held in static fields so each new tip replaces the one before it. Every public create
 * method drops out early on a null context or anchor, submits a task to the shared IO executor and
 * posts straight back to the main looper. On that thread it inflates a layout (init or
 * initLeftIcon), fills in the text and any icon, shows the popup below or above the anchor, and
 * then either arms a countdown or installs a click handler. The countdown finishing, a click, an
 * exception while showing, or the destruction of an activity of the showing context's class each
 * lead to hide(), which dismisses the popup, unregisters the lifecycle callback and drops the held
 * context and views. The steps must run in the order init, content, show, then timer or listener,
 * because each one reads fields set by the step before it.
 */
package com.calbedor.commonlib.view.alert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

/**
 * SnackBar
 *
 */

public class AHCustomSnackbar {

    /**
     * Context of the tip currently shown, set by init/initLeftIcon and read by the content setters
     * for dp conversion and resources; hide() sets it back to null.
     */
    private static Context mContext;
    /**
     * The one lifecycle callback this class keeps registered; registerActivityLifecycleCallbacks
     * unregisters the old one before replacing it.
     */
    private static Application.ActivityLifecycleCallbacks mLifecycleCallBacks;
    /**
     * Class name of mContext, recorded at registration and matched in onActivityDestroyed to
     * decide whether the tip belongs to the destroyed activity.
     */
    private static String mActivityName;
    /**
     * Main-looper handler; every inflate, show and dismiss is posted through it, so all
     * PopupWindow work runs on the UI thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared IO executor; create methods pass through it before posting to sHandler, so the tip
     * always appears after the create call has returned.
     */
    private static ExecutorService sThreadPool = AHPlatformIOExecutor.getInstance();

    /**
     * Marker for parameters that take ANCHOR_TOP or ANCHOR_BOTTOM; with SOURCE retention it is
     * dropped at compile time and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ANCHOR_LOCATION {}

    /**
     * The show methods only compare against ANCHOR_BOTTOM, so ANCHOR_TOP and any other value take
     * the "above the anchor" branch.
     */
    public static final int ANCHOR_TOP = 0;
    public static final int ANCHOR_BOTTOM = 1;

    /**
     * The popup and inflated view of the current tip; init/initLeftIcon replace them, and every
     * teardown path sets them to null, which the show and timer steps check.
     */
    private static AHCompatPopupWindow popupWindow;
    private static View contentView;

    /**
     * 显示文字提示
     * @param context
     * @param title
     * @param anchor
     */
    public static void createTextTip(final Context context, final String title, final View anchor, final int duration) {
        // Defaults to ANCHOR_BOTTOM, so the tip drops below the anchor.
        createTextTip(context, title, anchor, ANCHOR_BOTTOM, duration);
    }

    /**
     * 显示文字提示
     *
     * @param context
     * @param title
     * @param anchor
     * @param anchorlocation
     */
    public static void createTextTip(final Context context, final String title, final View anchor, final int anchorlocation, final int duration) {
        // A null context or anchor returns without queuing anything, so no tip appears and any tip
        // already showing stays up.
        if ((context == null) || (anchor == null)) {
            return;
        }
        // The executor hop only adds a delay; the real work is posted back to the main looper,
        // where PopupWindow must be created and shown.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // init runs first: it hides any earlier tip and creates the contentView
                        // that setContent looks up; called in another order, setContent would read
                        // a stale or null view.
                        init(context);
                        setContent(title);
                        show(anchor, anchorlocation, duration);
                    }
                });
            }
        });
    }

    /**
     * Has no duration, so the tip stays up until it is clicked, hide() is called, another tip
     * replaces it, or its activity is destroyed.
     */
    public static void createTextTip(final Context context, final String title, final View anchor, final View.OnClickListener listener){
        createTextTip(context, title, anchor, ANCHOR_BOTTOM, listener);
    }

    public static void createTextTip(final Context context, final String title, final View anchor, final int anchorlocation, final View.OnClickListener listener){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        setContent(title);
                        // The two-argument show arms no timer; the click handler set next is what
                        // ends this tip.
                        show(anchor, anchorlocation);
                        // Installed after show, because show may have torn the tip down on
                        // failure; the click runs the caller's listener and then hides.
                        setListener(listener);
                    }
                });
            }
        });
    }

    /**
     * @param context
     * @param title
     * @param anchor
     * @param anchorlocation
     * @param duration
     * @param offsetY
     * @param offsetX
     */
    public static void createTextTipTop(final Context context, final String title, final View anchor, final int anchorlocation, final int duration, final int offsetY, final int offsetX) {
        // Unlike the other create methods, offsetX and offsetY here are absolute window
        // coordinates passed to showAtLocation, not offsets from the anchor.
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        // Centres the message; setContent returns the message TextView so its
                        // gravity can be changed in place.
                        setContent(title).setGravity(Gravity.CENTER);
                        // The Context overload of show, which adds the pad/foldable side margin to
                        // offsetX.
                        show(context, anchor, anchorlocation, offsetY, offsetX);
                        // show clears popupWindow when it throws, so a failed show skips the timer
                        // setup.
                        if (popupWindow == null) {
                            return;
                        }
                        // duration is in milliseconds; any value of -1 or lower means no
                        // auto-dismiss. With 3000 the timer ticks every second and does nothing,
                        // then onFinish hides the tip after about three seconds.
                        if (duration > -1) {
                            final CountDownTimer timer = new CountDownTimer(duration, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // hide() already sets these fields to null; the assignments
                                    // that follow set them to null again.
                                    hide();
                                    mContext = null;
                                    popupWindow = null;
                                    contentView = null;
                                }
                            }.start();

                            // A dismiss from any source (click, hide, a newer tip's init) cancels
                            // this timer, so a stale onFinish cannot later hide a newer tip that
                            // shares the same static fields.
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    timer.cancel();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Places the popup at fixed window coordinates and ignores where the anchor is; anchor only
     * supplies the window token. The location array is filled but no branch passes it on.
     */
    private static void show(Context context, View anchor, @ANCHOR_LOCATION int anchorlocation, int offsetY, int offsetX) {
        //BadTokenException
        if (popupWindow == null) {
            return;
        }
        try {
            // On pads and foldables the blank side area is added to the x coordinate; for example,
            // a white-space width of 40 and offsetX 10 place the popup at x = 50.
            if (AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)) {
                offsetX = offsetX + AHPadAdaptUtil.getWhiteSpaceWidth((Activity) context);
            }
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Both branches call showAtLocation with the same coordinates; only ANCHOR_BOTTOM also
            // sets the snackbar_anim style, so the other value keeps the default animation.
            if (anchorlocation == ANCHOR_BOTTOM) {
                popupWindow.setAnimationStyle(R.style.snackbar_anim);
                popupWindow.showAtLocation(anchor,  Gravity.NO_GRAVITY, offsetX, offsetY);
            } else {
                location[1] = location[1] - popupWindow.getHeight();
                popupWindow.showAtLocation(anchor,  Gravity.NO_GRAVITY, offsetX, offsetY);
            }

        } catch (WindowManager.BadTokenException e) {
            // Any failure here, such as a BadTokenException when the anchor's window has gone,
            // tears the whole tip down so no half-shown popup stays in the static fields.
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }catch (Exception e){
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }
    }


    //左边文字，右边图标
    public static void createLeftTextRightActionTip(Context context, String title, int imgId, View anchor,final View.OnClickListener listener){
        // Defaults to ANCHOR_BOTTOM with no timer; the tip lasts until clicked or hidden.
        createLeftTextRightActionTip(context, title, imgId, anchor, ANCHOR_BOTTOM, listener);
    }
    public static void createLeftTextRightActionTip(final Context context, final String title, final int imgId, final View anchor, final int anchorlocation,final View.OnClickListener listener){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        // Uses the text layout from init; imgId goes into the right-hand action
                        // image, which is only shown when imgId is non-zero.
                        setContent(title, imgId);
                        show(anchor, anchorlocation);
                        setListener(listener);
                    }
                });
            }
        });
    }


    //左边文字，右边图标
    public static void createLeftTextRightActionTip(Context context, String title, int imgId, View anchor, int duration){
        // Defaults to ANCHOR_BOTTOM; the tip auto-dismisses after duration milliseconds unless
        // duration is -1 or lower.
        createLeftTextRightActionTip(context, title, imgId, anchor, ANCHOR_BOTTOM, duration);
    }
    public static void createLeftTextRightActionTip(final Context context, final String title, final int imgId, final View anchor, final int anchorlocation, final int duration){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        setContent(title, imgId);
                        // No click handler here, so only the timer, hide(), a newer tip or
                        // activity destruction ends this tip.
                        show(anchor, anchorlocation, duration);
                    }
                });
            }
        });
    }

    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, int imgId, View anchor, int duration){
        // Defaults to ANCHOR_BOTTOM for the left-icon layout with a timed dismiss.
        createLeftIconTextTip(context, title, imgId, anchor, ANCHOR_BOTTOM, duration);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final int imgId, final View anchor, final int anchorlocation,final int duration){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // initLeftIcon inflates the layout whose snackbar_msg text view carries
                        // the icon as a left compound drawable.
                        initLeftIcon(context);
                        setContentLeftIcon(title, imgId);
                        // The duration decides whether a countdown is armed; see the five-argument
                        // show.
                        show(anchor, anchorlocation, duration);
                    }
                });
            }
        });
    }

    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, int imgId, View anchor,final View.OnClickListener listener){
        // Defaults to ANCHOR_BOTTOM; ends on click rather than on a timer.
        createLeftIconTextTip(context, title, imgId, anchor, ANCHOR_BOTTOM, listener);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final int imgId, final View anchor,final int anchorlocation, final View.OnClickListener clickListener){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentLeftIcon(title, imgId);
                        // The two-argument show ignores offsets and arms no timer.
                        show(anchor, anchorlocation);
                        setListener(clickListener);
                    }
                });
            }
        });
    }


    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, int imgId, View anchor,final View.OnClickListener listener, int duration){
        // Defaults to ANCHOR_BOTTOM and combines a click handler with a timed dismiss.
        createLeftIconTextTip(context, title, imgId, anchor, ANCHOR_BOTTOM, listener, duration);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final int imgId, final View anchor, final int anchorlocation, final View.OnClickListener clickListener, final int duration){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentLeftIcon(title, imgId);
                        show(anchor, anchorlocation, duration);
                        // Both exits apply: a click hides at once, and the dismiss listener set in
                        // show cancels the pending timer.
                        setListener(clickListener);
                    }
                });
            }
        });
    }

    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, Drawable imgUrl, View anchor, int duration){
        // Drawable variant; defaults to ANCHOR_BOTTOM with a timed dismiss.
        createLeftIconTextTip(context, title, imgUrl, anchor, ANCHOR_BOTTOM, duration);
    }


    public static void createLeftIconTextTip(final Context context, final String title, final Drawable imgUrl, final View anchor,final int anchorlocation, final int duration){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        // A null Drawable leaves the message without an icon instead of failing.
                        setContentLeftIcon(title, imgUrl);
                        show(anchor, anchorlocation, duration);
                    }
                });
            }
        });
    }


    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, Drawable imgUrl, View anchor,final View.OnClickListener listener){
        // Drawable variant that ends on click.
        createLeftIconTextTip(context, title, imgUrl, anchor, ANCHOR_BOTTOM, listener);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final Drawable imgUrl, final View anchor,final int anchorlocation, final View.OnClickListener clickListener){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentLeftIcon(title, imgUrl);
                        show(anchor, anchorlocation);
                        setListener(clickListener);
                    }
                });
            }
        });
    }

    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, Drawable imgUrl, View anchor,final View.OnClickListener listener, int duration){
        // Drawable variant with both a click handler and a timed dismiss.
        createLeftIconTextTip(context, title, imgUrl, anchor, ANCHOR_BOTTOM, listener, duration);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final Drawable imgUrl, final View anchor, final int anchorlocation, final View.OnClickListener clickListener, final int duration){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentLeftIcon(title, imgUrl);
                        // show runs before setListener, so a show that throws nulls contentView
                        // first.
                        show(anchor, anchorlocation, duration);
                        setListener(clickListener);
                    }
                });
            }
        });
    }

    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, Bitmap imgUrl, View anchor, int duration){
        // Bitmap variant; defaults to ANCHOR_BOTTOM with a timed dismiss.
        createLeftIconTextTip(context, title, imgUrl, anchor, ANCHOR_BOTTOM, duration);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final Bitmap imgUrl, final View anchor,final int anchorlocation, final int duration){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        // The bitmap is wrapped in a BitmapDrawable using mContext's resources, so
                        // init must already have set mContext.
                        setContentLeftIcon(title, imgUrl);
                        show(anchor, anchorlocation, duration);
                    }
                });
            }
        });
    }


    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, Bitmap imgUrl, View anchor,final View.OnClickListener listener){
        // Bitmap variant that ends on click.
        createLeftIconTextTip(context, title, imgUrl, anchor, ANCHOR_BOTTOM, listener);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final Bitmap imgUrl, final View anchor,final int anchorlocation, final View.OnClickListener clickListener){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentLeftIcon(title, imgUrl);
                        show(anchor, anchorlocation);
                        setListener(clickListener);
                    }
                });
            }
        });
    }

    //左边图标，右边文字
    public static void createLeftIconTextTip(Context context, String title, Bitmap imgUrl, View anchor,final View.OnClickListener listener, int duration){
        // Bitmap variant with both a click handler and a timed dismiss.
        createLeftIconTextTip(context, title, imgUrl, anchor, ANCHOR_BOTTOM, listener, duration);
    }

    public static void createLeftIconTextTip(final Context context, final String title, final Bitmap imgUrl, final View anchor,final int anchorlocation, final View.OnClickListener clickListener, final int duration){
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentLeftIcon(title, imgUrl);
                        // A null bitmap shows the text alone.
                        show(anchor, anchorlocation, duration);
                        setListener(clickListener);
                    }
                });
            }
        });
    }



    /**
     * 显示包含按钮的文字提示
     *
     * @param context
     * @param title
     * @param anchor
     * @param listener
     */
    public static void createTextTip(final Context context, final String title, final View anchor, final View.OnClickListener listener, final  int duration) {
        // Defaults to ANCHOR_BOTTOM; clickable text tip with a timed dismiss.
        createTextTip(context, title, anchor, ANCHOR_BOTTOM, listener, duration);
    }

    /**
     * 显示包含按钮的文字提示
     *
     * @param context
     * @param title
     * @param anchor
     * @param anchorlocation
     * @param listener
     */
    public static void createTextTip(final Context context, final String title, final View anchor, final int anchorlocation, final View.OnClickListener listener, final  int duration) {
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        setContent(title);
                        // The timer and the click both end in hide(); whichever comes first
                        // dismisses, and the dismiss cancels the timer.
                        show(anchor, anchorlocation, duration);
                        setListener(listener);
                    }
                });
            }
        });
    }

    /**
     * 显示操作行提示
     *
     * @param context
     * @param title
     * @param actionResId
     * @param anchor
     * @param listener
     */
    public static void createLeftTextRightActionTip(final Context context, final String title, final int actionResId, final View anchor, final View.OnClickListener listener, final  int duration) {
        // Defaults to ANCHOR_BOTTOM; right-hand action image plus click handler plus timer.
        createLeftTextRightActionTip(context, title, actionResId, anchor, ANCHOR_BOTTOM, listener, duration);
    }

    /**
     * 显示操作行提示
     *
     * @param context
     * @param title
     * @param actionResId
     * @param anchor
     * @param anchorlocation
     * @param listener
     */
    public static void createLeftTextRightActionTip(final Context context, final String title, final int actionResId, final View anchor, final int anchorlocation, final View.OnClickListener listener, final  int duration) {
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        // actionResId 0 leaves the action image as the layout inflated it.
                        setContent(title, actionResId);
                        show(anchor, anchorlocation, duration);
                        setListener(listener);
                    }
                });
            }
        });
    }

    /**
     * @param context
     * @param title
     * @param anchor
     * @param duration
     */
    public static void createCircularTextTip(final Context context, final String title, final View anchor, final int duration) {
        // Defaults to ANCHOR_BOTTOM with no custom animation.
        createCircularTextTip(context, title, anchor, ANCHOR_BOTTOM, duration);
    }

    /**
     * @param context
     * @param title
     * @param anchor
     * @param duration
     *
     * anim = -1 表示不设置动画
     */
    public static void createCircularTextTip(final Context context, final String title, final View anchor, final int anchorlocation, final int duration) {
        // Passing -1 as anim keeps the popup's default animation.
        createCircularTextTipWithAnim(context, title, anchor, anchorlocation, duration, -1);
    }

    public static void createCircularTextTipWithAnim(final Context context, final String title, final View anchor, final int anchorlocation, final int duration, final  int anim) {
        // Full opacity (the parsed string gives 1.0) and zero offsets.
        createCircularTextTip(context, title, anchor, anchorlocation, 0, 0, Float.valueOf("1.0f"), duration, anim);
    }

    /**
     * @param context
     * @param title
     * @param anchor
     * @param xoff
     * @param yoff
     * @param alpha
     * @param duration
     * @param anim
     */
    public static void createCircularTextTip(final Context context, final String title, final View anchor, final int anchorlocation, final int xoff, final int yoff, final float alpha, final int duration, final int anim) {
        // Only this overload takes offsets and alpha; xoff and yoff are added to the
        // anchor-relative position in the four-argument show.
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the left-icon layout but sets no icon, only the padded message
                        // text.
                        initLeftIcon(context);
                        // Alpha is applied to the message TextView only, not to the popup
                        // background.
                        setContentAlpha(alpha);
                        // A custom animation applies only for anim >= 0; for any value other than
                        // ANCHOR_BOTTOM, show later replaces it with snackbar_anim_b2t.
                        if (anim >= 0 && popupWindow != null) {
                            popupWindow.setAnimationStyle(anim);
                        }
                        setContentSnack(title);
                        // The five-argument show arms the timer when duration is -1 or above...
                        // more exactly, when duration > -1.
                        show(anchor, anchorlocation, xoff, yoff, duration);
                    }
                });
            }
        });
    }
    
    /**
     * 显示包含按钮的文字提示
     *
     * @param context
     * @param title
     * @param anchor
     * @param listener
     */
    public static void createCircularTextTip(final Context context, final String title, final View anchor, final View.OnClickListener listener) {
        // Defaults to ANCHOR_BOTTOM; the padded message tip ends on click.
        createCircularTextTip(context, title, anchor, ANCHOR_BOTTOM, listener);
    }

    /**
     * 显示包含按钮的文字提示
     *
     * @param context
     * @param title
     * @param anchor
     * @param anchorlocation
     * @param listener
     */
    public static void createCircularTextTip(final Context context, final String title, final View anchor, final int anchorlocation, final View.OnClickListener listener) {
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentSnack(title);
                        // No duration, so no countdown is armed.
                        show(anchor, anchorlocation);
                        setListener(listener);
                    }
                });
            }
        });
    }
    /**
     * 显示包含按钮的文字提示
     *
     * @param context
     * @param title
     * @param anchor
     * @param listener
     */
    public static void createCircularTextTip(final Context context, final String title, final View anchor, final View.OnClickListener listener, final  int duration) {
        // Defaults to ANCHOR_BOTTOM with both a click handler and a timed dismiss.
        createCircularTextTip(context, title, anchor, ANCHOR_BOTTOM, listener, duration);
    }

    /**
     * 显示包含按钮的文字提示
     *
     * @param context
     * @param title
     * @param anchor
     * @param anchorlocation
     * @param listener
     */
    public static void createCircularTextTip(final Context context, final String title, final View anchor, final int anchorlocation, final View.OnClickListener listener, final  int duration) {
        if ((context == null) || (anchor == null)) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLeftIcon(context);
                        setContentSnack(title);
                        // The timer is armed before the click handler is installed; both lead to
                        // hide().
                        show(anchor, anchorlocation, duration);
                        setListener(listener);
                    }
                });
            }
        });
    }

    /**
     * Builds the text layout popup. The order matters: hide() clears the previous tip and
     * unregisters its callback using the old mContext, then the new context is stored and the new
     * callback is registered against it.
     */
    private static void init(Context context) {
        hide();
        mContext = context;

        // Reads mContext, so it must run after the assignment above.
        registerActivityLifecycleCallbacks();

        // Inflated with no parent, so the popup's own width and height decide the size.
        contentView = LayoutInflater.from(context).inflate(R.layout.ahlib_common_layout_snackbar, null);

        // 兼容pad & 折叠屏
        int width = AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)?
                ScreenUtils.getScreenWidth(context) : ViewGroup.LayoutParams.MATCH_PARENT;
        // On pads and foldables the width is the screen width in pixels, otherwise MATCH_PARENT.
        // The height comes from snackbar_height, and false means not focusable, so the tip does
        // not take input focus from the screen.
        popupWindow = new AHCompatPopupWindow(contentView, width,
                context.getResources().getDimensionPixelSize(R.dimen.snackbar_height), false);
        popupWindow.setTouchable(true);
        // Turns off touch-modal so the tip can be touched without blocking touches elsewhere.
        setPopupWindowTouchModal(popupWindow,false);
    }

    /**
     * Same steps as init but with the left-icon layout and a MATCH_PARENT width on every device.
     */
    private static void initLeftIcon(Context context) {
        hide();
        mContext = context;

        registerActivityLifecycleCallbacks();

        contentView = LayoutInflater.from(context).inflate(R.layout.ahlib_common_layout_snackbar_lefticon, null);
        popupWindow = new AHCompatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.snackbar_height), false);
        popupWindow.setTouchable(true);
        setPopupWindowTouchModal(popupWindow,false);
    }

    /**
     * Assumes contentView is still set; the click handler goes on root_layout, and a layout
     * without that id gets no handler.
     */
    private static  void setListener(final View.OnClickListener listener) {
        View root = contentView.findViewById(R.id.root_layout);
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still makes the tip dismiss itself on click.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    // Teardown runs after the caller's listener, so the listener can still see the
                    // popup.
                    hide();
                    mContext = null;
                    popupWindow = null;
                    contentView = null;
                }
            });
        }
    }

    /**
     * Returns the message TextView, or null if the layout lacks R.id.message, so callers can
     * change it further.
     */
    private static TextView setContent(String title) {
        TextView messageTv = (TextView) contentView.findViewById(R.id.message);
        if (messageTv != null) {
           // Null or empty titles show as empty text.
           messageTv.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        return messageTv;
    }

    /**
     * Sets 20dp of horizontal padding before the text; for example, on a 3x density screen that is
     * 60px on each side.
     */
    private static void setContentSnack(String title) {
        TextView messageTv = (TextView) contentView.findViewById(R.id.snackbar_msg);
        if (messageTv != null) {
            messageTv.setPadding(com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 20f),0,com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 20f),0);
            messageTv.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    /**
     * Only affects snackbar_msg; layouts without it are left unchanged.
     */
    private static void setContentAlpha(float alPha) {
        TextView messageTv = (TextView) contentView.findViewById(R.id.snackbar_msg);
        if (messageTv != null) {
            messageTv.setAlpha(alPha);
        }
    }

    /**
     * Sets the image before delegating to setContent(title) for the message.
     */
    private static void setContent(String title, int actionResId) {
        ImageView actionIv = (ImageView) contentView.findViewById(R.id.action_image);
        // The resource id 0 means "no image", so the view's inflated visibility is kept.
        if (actionIv != null  && actionResId != 0) {
            actionIv.setImageResource(actionResId);
            actionIv.setVisibility(View.VISIBLE);
        }
        setContent(title);
    }

    /**
     * Unlike the int overload, this always makes the image visible, even for a null Drawable.
     */
    private static void setContent(String title, Drawable actionDrawable) {
        ImageView actionIv = (ImageView) contentView.findViewById(R.id.action_image);
        if (actionIv != null) {
            actionIv.setImageDrawable(actionDrawable);
            actionIv.setVisibility(View.VISIBLE);
        }
        setContent(title);
    }

    /**
     * Inflated by initLeftIcon; the icon is drawn to the left of the message text.
     */
    private static void setContentLeftIcon(String title, int actionResId) {
        TextView tv = (TextView)contentView.findViewById(R.id.snackbar_msg);
        tv.setText(title);
        // Loads the icon through mContext, so init must have run first.
        Drawable leftImage = mContext.getResources().getDrawable(actionResId);
        // setCompoundDrawables does not size the drawable, so bounds are set by hand: a 12dp
        // square, about 36px at 3x density.
        leftImage.setBounds(0, 0, com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 12f), com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 12f));
        // 5dp gap between the icon and the text.
        tv.setCompoundDrawablePadding(com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 5f));
        tv.setCompoundDrawables(leftImage, null, null, null);
    }

    /**
     * Same sizing as the resource-id overload, but skips the icon when the Drawable is null. The
     * caller's Drawable is resized in place.
     */
    private static void setContentLeftIcon(String title, Drawable actionDrawable) {
        TextView tv = (TextView)contentView.findViewById(R.id.snackbar_msg);
        tv.setText(title);
        // Without a drawable the text view keeps whatever compound drawables the layout gave it.
        if (actionDrawable != null) {
            actionDrawable.setBounds(0, 0, com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 12f), com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 12f));
            tv.setCompoundDrawablePadding(com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 5f));
            tv.setCompoundDrawables(actionDrawable, null, null, null);
        }
    }

    /**
     * Bitmap counterpart of the Drawable overload, with the same 12dp size and 5dp padding.
     */
    private static void setContentLeftIcon(String title, Bitmap bitmap) {
        TextView tv = (TextView)contentView.findViewById(R.id.snackbar_msg);
        tv.setText(title);
        if (bitmap != null) {
            // Using mContext's resources gives the drawable the screen density of that context.
            Drawable leftImage = new BitmapDrawable(mContext.getResources(), bitmap);
            leftImage.setBounds(0, 0, com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 12f), com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 12f));
            tv.setCompoundDrawablePadding(com.calbedor.commonlib.tools.ScreenUtils.dpToPxInt(mContext, 5f));
            tv.setCompoundDrawables(leftImage, null, null, null);
        }
    }


    /**
     * Bitmap form of the right-hand action image; the image is made visible even when the bitmap
     * is null.
     */
    private static void setContent(String title, Bitmap actionBitmap) {
        ImageView actionIv = (ImageView) contentView.findViewById(R.id.action_image);
        if (actionIv != null) {
            actionIv.setImageBitmap(actionBitmap);
            actionIv.setVisibility(View.VISIBLE);
        }
        setContent(title);
    }


    /**
     * Safe to call when no tip is showing. Dismiss errors are printed and ignored. The lifecycle
     * callback is unregistered in finally so it goes even if dismiss throws. The static fields
     * are then nulled so the Context is no longer held.
     */
    public static void hide() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                unregisterActivityLifecycleCallbacks();
                mContext = null;
                popupWindow = null;
                contentView = null;
            }
        }
    }

    /**
     * Shows the popup with no offsets. ANCHOR_BOTTOM drops it directly below the anchor; any other
     * value places it just above, using the slide-up animation.
     */
    private static void show(View anchor, @ANCHOR_LOCATION int anchorlocation) {
        //BadTokenException
        if (popupWindow == null) {
            return;
        }
        try {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (anchorlocation == ANCHOR_BOTTOM) {
                popupWindow.showAsDropDown(anchor);
            } else {
                popupWindow.setAnimationStyle(R.style.snackbar_anim_b2t);
                // Moves the top edge up by the popup height; an anchor at y = 300 and a height of
                // 120 give y = 180, so the popup's bottom edge meets the anchor's top.
                location[1] = location[1] - popupWindow.getHeight();
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
            }

        } catch (WindowManager.BadTokenException e) {
            // Tears everything down on failure so later steps see popupWindow == null and stop.
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }catch (Exception e){
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }
    }

    /**
     * Zero offsets; the timer logic lives in the five-argument overload.
     */
    private static void show(View anchor, @ANCHOR_LOCATION int anchorlocation, int duration) {
        show(anchor, anchorlocation, 0,0, duration);
    }

    /**
     * Shows first and only then arms the countdown, because the timer and its dismiss listener
     * need a popup that actually appeared.
     */
    private static void show(View anchor, @ANCHOR_LOCATION int anchorlocation, int xoff, int yoff, final int duration) {
        //BadTokenException
        show(anchor, anchorlocation, xoff, yoff);
        // A show that threw has already nulled popupWindow, so no timer is started for a tip that
        // never appeared.
        if (popupWindow == null) {
            return;
        }
        // Durations of -1 or lower leave the tip up until it is clicked or hidden; larger values
        // dismiss it about duration milliseconds later.
        if (duration > -1) {
            final CountDownTimer timer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Clears the shared state, so the next create starts from an empty slot.
                    hide();
                    mContext = null;
                    popupWindow = null;
                    contentView = null;
                }
            }.start();

            // Cancelling on dismiss stops this timer from firing later and hiding a newer tip that
            // has replaced this one in the shared fields.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    timer.cancel();
                }
            });
        }
    }


    /**
     * xoff and yoff shift the popup in both branches: from the anchor's lower-left corner for
     * ANCHOR_BOTTOM, and from the computed point above the anchor otherwise.
     */
    private static void show(View anchor, @ANCHOR_LOCATION int anchorlocation, int xoff, int yoff) {
        //BadTokenException
        if (popupWindow == null) {
            return;
        }
        try {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Only ANCHOR_BOTTOM drops the popup below the anchor. Every other value,
            // including ANCHOR_TOP, places it above.
            if (anchorlocation == ANCHOR_BOTTOM) {
                // showAsDropDown measures xoff and yoff from the anchor's bottom-left corner.
                popupWindow.showAsDropDown(anchor, xoff,  yoff);
            } else {
                // Set on every non-bottom show, so any custom anim chosen earlier is replaced
                // here.
                popupWindow.setAnimationStyle(R.style.snackbar_anim_b2t);
                // Anchor at screen (20, 500), popup height 120, xoff 0, yoff -10: the popup is
                // shown at (20, 370).
                location[1] = location[1] - popupWindow.getHeight();
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xoff, location[1] + yoff);
            }
        } catch (WindowManager.BadTokenException e) {
            // Same teardown as the other show methods, so the caller's null check on popupWindow
            // stops further setup.
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }catch (Exception e){
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }
    }

    /**
     * 通过反射调用 PopupWindow#setTouchModal
     *
     * @param popupWindow
     * @param touchModal
     */
    private static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        // A null popup is ignored, so callers need no check of their own.
        if (null == popupWindow) {
            return;
        }
        Method method;
        try {
            // setTouchModal is not public on PopupWindow, so it is found by name and made
            // accessible. Any failure, such as the method being absent, is printed and the popup
            // keeps its default touch behaviour.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads mContext, so it must run after init stores the new context.
     */
    private static void registerActivityLifecycleCallbacks() {
        Application application = null;
        // An Activity gives its Application; any other context is cast to Application directly.
        if (mContext instanceof Activity) {
            application = ((Activity) mContext).getApplication();
        } else {
            application = (Application) mContext;
        }
        // Drops the previous callback first, so at most one callback from this class stays
        // registered.
        if (mLifecycleCallBacks != null) {
            application.unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        }
        // Only onActivityDestroyed does any work; the other callbacks are empty.
        mLifecycleCallBacks = new Application.ActivityLifecycleCallbacks() {


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState (Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Matches by class name, so destroying any instance of the same Activity class
                // hides the tip. With an Application context the stored name is the application's
                // class, which an activity class never matches.
                if (TextUtils.equals(mActivityName, activity.getClass().getName())) {
                    hide();
                    mContext = null;
                    popupWindow = null;
                    contentView = null;
                }
            }
        };
        // Recorded before registration, so the callback can compare names from its very first
        // event.
        mActivityName = mContext.getClass().getName();
        // Registered on the Application, so it sees every activity; the name check above picks out
        // the relevant one.
        application.registerActivityLifecycleCallbacks(mLifecycleCallBacks);
    }

    /**
     * Called from hide() before mContext is cleared, since it needs the context to reach the
     * Application.
     */
    private static void unregisterActivityLifecycleCallbacks() {
        // A context that is neither an Activity nor an Application unregisters nothing.
        if (mContext instanceof Activity) {
            ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        } else if (mContext instanceof Application) {
            ((Application) mContext).unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        }
    }

}
