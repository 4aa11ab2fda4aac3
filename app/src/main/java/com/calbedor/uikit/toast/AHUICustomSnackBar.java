/*
 * Shows one snack bar popup at a time, anchored to a view, using static state shared by every
 * call: the popup, its content view, the context and that context's class name. Each public entry
 * submits a task to a CPU thread pool that posts the real work back to the main thread. There init
 * hides any current popup, inflates and tints the layout, builds the popup and registers a
 * lifecycle callback; setContent then fills the text and a show overload places the popup.
 * Teardown always has the same shape: hide dismisses the popup and unregisters the callback, then
 * the caller nulls the popup, context and content view. A popup ends through a countdown, a click,
 * a failed show, or destruction of an activity of the same class.
 */
package com.calbedor.uikit.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.uikit.config.AHUIKitConfig;
import com.calbedor.uikit.utils.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

/**
 * @description SnackBar Popup
 */
@SuppressWarnings("unused")
public class AHUICustomSnackBar {
    /**
     * Only one popup exists at a time; every new tip replaces it through init.
     */
    private static AHCompatPopupWindow popupWindow;
    private static Context mContext;
    private static View contentView;
    /**
     * Class name of the context given to the last init; the lifecycle callback compares destroyed
     * activities against it.
     */
    private static String mActivityName;
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService sThreadPool = AHPlatformCPUExecutor.getInstance();

    @IntDef({ANCHOR_TOP, ANCHOR_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ANCHOR_LOCATION {
    }

    public static final int ANCHOR_TOP = 0;
    public static final int ANCHOR_BOTTOM = 1;

    /**
     * Defaults to placing the tip below the anchor.
     */
    public static void createTextTip(final Context context, final String content, final View anchor, final int duration) {
        createTextTip(context, content, anchor, ANCHOR_BOTTOM, duration);
    }

    public static void createTextTip(final Context context, final String content, final View anchor, final @ANCHOR_LOCATION int anchor_location, final int duration) {
        if (context == null || anchor == null) {
            return;
        }
        // The work is submitted to the pool and then posted to the main looper handler, so the
        // inflation and window calls always run on the main thread. init must come before
        // setContent and show, since both read the fields it sets.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        setContent(content);
                        show(anchor, anchor_location, duration);
                    }
                });
            }
        });
    }


    /**
     * Click variant: no timer is started, so the tip stays until clicked, replaced or its activity
     * is destroyed.
     */
    public static void createTextTip(final Context context, final String content, final View anchor, final View.OnClickListener listener) {
        createTextTip(context, content, anchor, ANCHOR_BOTTOM, listener);
    }

    public static void createTextTip(final Context context, final String content, final View anchor, final @ANCHOR_LOCATION int anchor_location, final View.OnClickListener listener) {
        if (context == null || anchor == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        setContent(content);
                        show(anchor, anchor_location);
                        // Set after show because a failed show clears contentView, and setListener
                        // then does nothing.
                        setListener(listener);
                    }
                });
            }
        });
    }

    /**
     * Note the parameter order y then x, passed on unchanged to the absolute-position show.
     */
    public static void createTextTipTop(final Context context, final String content, final View anchor, final @ANCHOR_LOCATION int anchor_location, final int duration, final int y, final int x) {
        if (context == null || anchor == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context);
                        setContent(content).setGravity(Gravity.CENTER);
                        show(context, anchor, anchor_location, y, x);
                        // The show call tears down and nulls popupWindow when showing fails, so no
                        // timer is started then.
                        if (popupWindow == null) {
                            return;
                        }
                        // A negative duration starts no timer; zero starts a timer that finishes
                        // almost at once. Ticks are every second and unused.
                        if (duration > -1) {
                            final CountDownTimer timer = new CountDownTimer(duration, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    hide();
                                    mContext = null;
                                    popupWindow = null;
                                    contentView = null;
                                }
                            };
                            timer.start();
                            // Cancelling on dismiss keeps the timer of a popup that is already
                            // gone from later hiding and clearing whatever popup is current by
                            // then.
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
     * Both anchor locations end up showing at absolute screen position (x, y) with the same
     * animation. On pads and foldables x is shifted right by the side white space, and that lookup
     * casts the context to Activity.
     */
    private static void show(Context context, View anchor, @ANCHOR_LOCATION int anchor_location, int y, int x) {
        if (popupWindow == null) {
            return;
        }
        try {

            //add pad adapt
            if (AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)) {
                x += AHPadAdaptUtil.getWhiteSpaceWidth((Activity) context);
            }

            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            if (anchor_location == ANCHOR_BOTTOM) {
                popupWindow.setAnimationStyle(R.style.uikit_snackbar_anim);
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            } else {
                location[1] = location[1] - popupWindow.getHeight();
                popupWindow.setAnimationStyle(R.style.uikit_snackbar_anim);
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            }
        } catch (WindowManager.BadTokenException e) {
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        } catch (Exception e) {
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }
    }

    /**
     * hide runs first, while mContext still holds the previous context, so the previous popup is
     * dismissed and its callback unregistered from the right Application before the fields are
     * overwritten. mContext must be set before registering, because registration reads it.
     */
    private static void init(Context mContext) {
        hide();
        AHUICustomSnackBar.mContext = mContext;
        registerActivityLifecycleCallbacks();
        contentView = LayoutInflater.from(mContext).inflate(R.layout.uikit_common_layout_snackbar, null);
        try {
            // Tints the root background with the theme color. This works only if the background is
            // a GradientDrawable; otherwise the exception is printed and the layout's own
            // background stays.
            RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.root_layout);
            ((GradientDrawable) relativeLayout.getBackground()).setColor(AHUIKitConfig.getInstance().getThemeColor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Full width normally. On pads and foldables the width becomes the screen width in pixels,
        // and the height always comes from the snack bar dimension resource.
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        if (AHPadAdaptUtil.isPad(mContext) || AHPadAdaptUtil.isFoldable(mContext)) {
            //add foldable adapt
            width = ScreenUtils.getScreenWidth(mContext);
        }
        popupWindow = new AHCompatPopupWindow(contentView,
                width,
                mContext.getResources().getDimensionPixelSize(R.dimen.uikit_snackbar_height), false);
        popupWindow.setTouchable(true);
        // Calls PopupWindow's hidden setTouchModal through reflection with false, so touches
        // outside the popup go on to the windows behind it; a failure is only printed.
        setPopupWindowTouchModal(popupWindow, false);
    }

    /**
     * Does nothing when contentView is null, e.g. after a failed show. A click runs the caller's
     * listener first, then hides and clears the shared state.
     */
    private static void setListener(final View.OnClickListener listener) {
        if (AHUICustomSnackBar.contentView == null) {
            return;
        }
        View v = AHUICustomSnackBar.contentView.findViewById(R.id.root_layout);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    hide();
                    mContext = null;
                    popupWindow = null;
                    contentView = null;
                }
            });
        }
    }


    /**
     * Null or empty content becomes an empty string. It needs init to have run, since it reads
     * contentView, and it may return null if the layout has no message view.
     */
    private static TextView setContent(String content) {
        TextView tvContent = (TextView) contentView.findViewById(R.id.message);
        if (tvContent != null) {
            tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
        }
        return tvContent;
    }

    /**
     * Unregistering sits in finally so the callback is removed even if dismiss throws. This method
     * does not null the static fields; callers do that.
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
            }
        }
    }

    /**
     * Bottom uses a drop-down right under the anchor. Top places the popup's top at the anchor's
     * screen top minus the popup height, e.g. an anchor at y 800 with a 120 px popup shows at y
     * 680, with the bottom-to-top animation.
     */
    private static void show(View anchor, @ANCHOR_LOCATION int anchor_location) {
        if (popupWindow == null) {
            return;
        }

        try {
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            if (anchor_location == ANCHOR_BOTTOM) {
                popupWindow.showAsDropDown(anchor);
            } else {
                popupWindow.setAnimationStyle(R.style.snackbar_anim_b2t);
                location[1] = location[1] - popupWindow.getHeight();
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        } catch (WindowManager.BadTokenException e) {
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        } catch (Exception e) {
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }
    }

    /**
     * Same placement as the two-argument show, with x and y added as offsets, to the drop-down or
     * to the computed screen position.
     */
    private static void show(View anchor, @ANCHOR_LOCATION int anchor_location, int x, int y) {
        if (popupWindow == null) {
            return;
        }

        try {
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            if (anchor_location == ANCHOR_BOTTOM) {
                popupWindow.showAsDropDown(anchor, x, y);
            } else {
                popupWindow.setAnimationStyle(R.style.snackbar_anim_b2t);
                location[1] = location[1] - popupWindow.getHeight();
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x, location[1] + y);
            }
        } catch (WindowManager.BadTokenException e) {
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        } catch (Exception e) {
            hide();
            popupWindow = null;
            mContext = null;
            contentView = null;
            e.printStackTrace();
        }
    }


    /**
     * Uses zero offsets.
     */
    private static void show(View anchor, @ANCHOR_LOCATION int anchor_location, int duration) {
        show(anchor, anchor_location, 0, 0, duration);
    }

    private static void show(View anchor, @ANCHOR_LOCATION int anchor_location, int x, int y, int duration) {
        show(anchor, anchor_location, x, y);

        if (popupWindow == null) {
            return;
        }

        // Any duration of zero or more auto-hides after that many milliseconds, then clears the
        // static state. A negative duration leaves the popup up until hide, a click or its
        // activity's destruction.
        if (duration > -1) {
            final CountDownTimer timer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    hide();
                    mContext = null;
                    popupWindow = null;
                    contentView = null;
                }
            };
            timer.start();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    timer.cancel();
                }
            });

        }
    }

    private static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one callback is kept. Each registration first removes the previous one, so at most one
     * is active.
     */
    private static Application.ActivityLifecycleCallbacks mLifecycleCallBacks;

    private static void registerActivityLifecycleCallbacks() {
        // The context must be an Activity or an Application; any other kind fails this cast.
        Application application = mContext instanceof Activity ? ((Activity) mContext).getApplication() : (Application) mContext;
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

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Matches by class name, so destroying any instance of the same activity class
                // removes the popup, even if it was shown from another instance.
                String name = activity.getClass().getName();
                if (TextUtils.equals(name, mActivityName)) {
                    hide();
                    mContext = null;
                    popupWindow = null;
                    contentView = null;
                }
            }
        };

        // When the context is an Application this stores the application's class name, which no
        // destroyed activity will match.
        mActivityName = mContext.getClass().getName();
        application.registerActivityLifecycleCallbacks(mLifecycleCallBacks);
    }

    /**
     * Uses the current mContext to find the Application. The field itself is not cleared, so a
     * later register call unregisters it again.
     */
    private static void unregisterActivityLifecycleCallbacks() {
        if (mContext instanceof Activity) {
            Application application = ((Activity) mContext).getApplication();
            application.unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        } else if (mContext instanceof Application) {
            Application application = (Application) mContext;
            application.unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        }
    }
}
