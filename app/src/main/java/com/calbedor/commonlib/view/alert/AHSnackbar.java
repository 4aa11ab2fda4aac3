/*
 * Shows a transient message strip placed over a container at an anchor view's screen location, and
 * it is built only through the public static create* factories. Each factory makes a new instance
 * and inflates either the plain layout (initView) or the circular layout (initCircularView), which
 * adds the strip to the container. It then fills in the text and any icons, attaches a click
 * listener if one is given, and calls show with an animation type and a duration. Showing plays a
 * drop-down or push-up animation on the inflated content. Hiding, by click or by countdown, plays
 * the hide animation, whose end listener from init sets the strip GONE and removes it from the
 * container. Instances are never reused, so repeated calls stack separate strips.
 */
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description: 用于出现在组件上方的消息提示
 */
public class AHSnackbar extends LinearLayout {
    /**
     * Animation selectors read by show and by the positioning code. Positioning treats any value
     * other than ANIM_TYPE_PUSH_UP as drop-down, while show treats any value other than
     * ANIM_TYPE_DROP_DOWN as push-up.
     */
    public static final int ANIM_TYPE_DROP_DOWN = 0;
    public static final int ANIM_TYPE_PUSH_UP = 1;

    /**
     * Source-only annotation that limits int parameters to the two constants above for lint
     * checks; it has no effect at runtime.
     */
    @IntDef({ANIM_TYPE_DROP_DOWN, ANIM_TYPE_PUSH_UP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowAnimType {

    }

    /**
     * Inflated layout that every show and hide animation runs on. It is null until one of the
     * initView variants runs, and hide relies on that null check.
     */
    private View mContentView;
    /**
     * Clickable root inside the inflated layout; setListener attaches the click handler here, not
     * to the strip itself.
     */
    private View mRootView;
    private TextView mMessageTv;
    /**
     * Looked up only for the plain layout, so it stays null for circular tips and setContent(msg,
     * resId) skips the image for them.
     */
    private ImageView mActionImage;

    /**
     * Loaded once per instance in init; only the hide animation carries a listener, the one that
     * detaches the strip.
     */
    private Animation mDropdownAnimation;
    private Animation mHideAnimation;
    private Animation mPushupAnimation;

    /**
     * Parent that the strip adds itself to in initView and removes itself from at the end of the
     * hide animation.
     */
    private ViewGroup mContainerView;
    /**
     * View whose on-screen position is read once, in the posted runnable, to place the strip.
     */
    private View mAnchorView;

    /**
     * Countdown that hides the strip after the requested duration; it stays null when the duration
     * is negative.
     */
    private CountDownTimer mTimer;

    public AHSnackbar(Context context) {
        super(context);
        init();
    }

    public AHSnackbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHSnackbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("test","AHSnackbar onDetachedFromWindow" );
    }

    /**
     * Called from every constructor before any layout is inflated, so the animations are ready by
     * the time show or hide runs.
     */
    private void init() {
        mDropdownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_snackbars_show);
        mPushupAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_snackbars_push_up_show);

        mHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_snackbars_hide);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE first makes isShow false at once, before the posted removal below
                // takes effect.
                setVisibility(GONE);
                if (mContainerView != null) {
                    // The removal is posted rather than done inline, so the container is not
                    // changed from inside the animation callback. The null check covers a strip
                    // that was never given a container.
                    mContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mContainerView.removeView(AHSnackbar.this);
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initView() {
        removeAllViews();
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_snackbar, null);
        mRootView = mContentView.findViewById(R.id.root_layout);
        mMessageTv = (TextView) mContentView.findViewById(R.id.message);
        mActionImage = (ImageView) mContentView.findViewById(R.id.action_image);
        addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the plain tip in a fixed order: clear children, remember container and anchor,
     * inflate and attach the layout, add this strip to the container, then queue positioning. A
     * null container fails at addView here, and a null anchor fails later inside the posted
     * runnable.
     */
    private void initView(ViewGroup container, View anchorView, @ShowAnimType final int animType) {
        removeAllViews();

        // Starting GONE keeps isShow false once the strip is attached below. Without it, the show
        // call that follows would start the hide animation on a fresh strip.
        setVisibility(View.GONE);

        mContainerView = container;
        mAnchorView = anchorView;

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_snackbar, null);
        mRootView = mContentView.findViewById(R.id.root_layout);
        mMessageTv = (TextView) mContentView.findViewById(R.id.message);
        mActionImage = (ImageView) mContentView.findViewById(R.id.action_image);
        addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Positioning is posted so it runs later on the UI thread, after this strip has been
        // attached, instead of during setup.
        post(new Runnable() {
            @Override
            public void run() {
                int[] outPosition = new int[2];
                // Screen coordinates include the status bar, so its height is subtracted below.
                // Example with a 72 px status bar and the anchor at screen y 300: drop-down gives
                // setY(228). Push-up at density 3 also subtracts 39 dp = 117 px, giving 111, which
                // lifts the strip above the anchor.
                mAnchorView.getLocationOnScreen(outPosition);

                setX(outPosition[0]);
                if (animType == ANIM_TYPE_PUSH_UP) {
                    setY(outPosition[1] - ScreenUtils.dpToPxInt(getContext(), 39) - ScreenUtils.getStatusBarHeight(getContext()));
                } else {
                    setY(outPosition[1] - ScreenUtils.getStatusBarHeight(getContext()));
                }
            }
        });
    }

    /**
     * Same sequence as initView but with the circular layout, whose message view has a different
     * id and which has no action image; push-up offsets by 29 dp instead of 39 dp.
     */
    private void initCircularView(ViewGroup container, View anchorView, @ShowAnimType final int animType) {
        removeAllViews();

        setVisibility(View.GONE);

        mContainerView = container;
        mAnchorView = anchorView;

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_snackbar_circular, null);
        mRootView = mContentView.findViewById(R.id.root_layout);
        mMessageTv = (TextView) mContentView.findViewById(R.id.snackbar_msg);

        addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        post(new Runnable() {
            @Override
            public void run() {
                int[] outPosition = new int[2];
                mAnchorView.getLocationOnScreen(outPosition);

                setX(outPosition[0]);
                if (animType == ANIM_TYPE_PUSH_UP) {
                    setY(outPosition[1] - ScreenUtils.dpToPxInt(getContext(), 29) - ScreenUtils.getStatusBarHeight(getContext()));
                } else {
                    setY(outPosition[1] - ScreenUtils.getStatusBarHeight(getContext()));
                }
            }
        });
    }

    /**
     * Wraps the caller's listener so that every click on the root also hides the strip after the
     * listener runs. Does nothing if the layout has no root view.
     */
    private void setListener(final View.OnClickListener listener) {
        if (mRootView != null) {
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }

                    hide();
                }
            });
        }
    }

    private void setContent(String msg) {
        if (mMessageTv != null) {
            // Null or empty text is shown as an empty string.
            mMessageTv.setText(TextUtils.isEmpty(msg) ? "" : msg);
        }
    }

    private void setContent(String msg, int resId) {
        // A resId of 0 leaves the action image as the layout defines it; any other id replaces the
        // image and makes it visible.
        if (mActionImage != null && resId != 0) {
            mActionImage.setImageResource(resId);
            mActionImage.setVisibility(View.VISIBLE);
        }

        setContent(msg);
    }

    private void setLeftIcon(int iconRes) {
        // An id that does not resolve makes getDrawable throw Resources.NotFoundException. Bounds
        // must be set because setCompoundDrawables draws with the drawable's own bounds: here a 12
        // dp square, e.g. 36 px at density 3, with 5 dp between icon and text.
        Drawable drawable = getContext().getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(getContext(), 12), ScreenUtils.dpToPxInt(getContext(), 12));
        if (mMessageTv != null) {
            mMessageTv.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(getContext(), 5));
            mMessageTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Requires an initView variant to have run, because mContentView is used here without a null
     * check. A strip that is already visible and attached is first told to hide before the entry
     * animation chosen by animType starts.
     */
    private void show(@ShowAnimType int animType) {
        if (isShow()) {
            hide();
        }

        setVisibility(VISIBLE);
        if (animType == ANIM_TYPE_DROP_DOWN) {
            mContentView.startAnimation(mDropdownAnimation);
        } else {
            mContentView.startAnimation(mPushupAnimation);
        }
    }

    /**
     * Any earlier countdown is cancelled so that only one timer can hide this strip. Example:
     * duration 3000 calls hide after about three seconds, and onTick has no work to do; duration 0
     * hides almost at once.
     */
    private void show(@ShowAnimType int animType, int duration) {
        show(animType);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // a negative duration keeps the tip until it is clicked
        if (duration > -1) {
            mTimer = new CountDownTimer(duration, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    hide();
                }
            };
            mTimer.start();
        }

    }

    private void hide() {
        if (mContentView != null) {
            // The hide animation runs on the content view. Its end sets the strip GONE and
            // removes it from the container. Before any initView this does nothing.
            mContentView.startAnimation(mHideAnimation);
        }
    }

    /**
     * A strip set GONE by the hide animation counts as not shown even before its posted removal
     * runs.
     */
    private boolean isShow() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    /**
     * Plain text tip with the drop-down animation and no click listener.
     */
    public static void createTextTip(Context context, ViewGroup container, View anchorView, String msg, int duration) {
        createTextTip(context, container, anchorView, msg, duration, ANIM_TYPE_DROP_DOWN);
    }

    public static void createTextTip(Context context, ViewGroup container, View anchorView, String msg, int duration, @ShowAnimType int animType) {
        createTextTip(context, container, anchorView, msg, duration, animType, null);
    }

    public static void createTextTip(Context context, ViewGroup container, View anchorView, String msg, int duration, View.OnClickListener listener) {
        createTextTip(context, container, anchorView, msg, duration, ANIM_TYPE_DROP_DOWN, listener);
    }

    /**
     * Full form that the other createTextTip overloads reach. The listener is attached only when
     * non-null.
     */
    public static void createTextTip(Context context, final ViewGroup container, View anchorView, String msg, final int duration, final @ShowAnimType int animType, final View.OnClickListener listener) {
        AHSnackbar snackbarView = new AHSnackbar(context);
        snackbarView.initView(container, anchorView, animType);
        snackbarView.setContent(msg);
        if (listener != null) {
            snackbarView.setListener(listener);
        }
        snackbarView.show(animType, duration);
    }

    /**
     * Uses a duration of -1, so no countdown is started.
     */
    public static void createLeftTextRightActionTip(Context context, ViewGroup container, View anchorView, String msg, @DrawableRes int resId) {
        createLeftTextRightActionTip(context, container, anchorView, msg, resId, -1);
    }

    public static void createLeftTextRightActionTip(Context context, ViewGroup container, View anchorView, String msg, @DrawableRes int resId, int duration) {
        createLeftTextRightActionTip(context, container, anchorView, msg, resId, duration, ANIM_TYPE_DROP_DOWN);
    }

    public static void createLeftTextRightActionTip(Context context, final ViewGroup container, View anchorView, String msg, @DrawableRes final int resId, final int duration, final @ShowAnimType int animType) {
        createLeftTextRightActionTip(context, container, anchorView, msg, resId, duration, animType, null);
    }

    public static void createLeftTextRightActionTip(Context context, ViewGroup container, View anchorView, String msg, @DrawableRes int resId, View.OnClickListener listener) {
        createLeftTextRightActionTip(context, container, anchorView, msg, resId, -1, listener);
    }

    public static void createLeftTextRightActionTip(Context context, ViewGroup container, View anchorView, String msg, @DrawableRes int resId, int duration, View.OnClickListener listener) {
        createLeftTextRightActionTip(context, container, anchorView, msg, resId, duration, ANIM_TYPE_DROP_DOWN, listener);
    }

    /**
     * Like createTextTip, but also sets the right-hand action image from resId through
     * setContent(msg, resId).
     */
    public static void createLeftTextRightActionTip(Context context, final ViewGroup container, View anchorView, String msg, @DrawableRes final int resId, final int duration, final @ShowAnimType int animType, final View.OnClickListener listener) {
        AHSnackbar snackbarView = new AHSnackbar(context);
        snackbarView.initView(container, anchorView, animType);
        snackbarView.setContent(msg, resId);
        if (listener != null) {
            snackbarView.setListener(listener);
        }
        snackbarView.show(animType, duration);
    }

    public static void createLeftIconTextTip(Context context,ViewGroup container, View anchorView, String msg, @DrawableRes int resId) {
        createLeftIconTextTip(context,container,anchorView, msg, resId,-1);
    }

    public static void createLeftIconTextTip(Context context,ViewGroup container, View anchorView, String msg, @DrawableRes int resId,int duration) {
        createLeftIconTextTip(context,container, anchorView, msg, resId,duration,ANIM_TYPE_DROP_DOWN);
    }

    public static void createLeftIconTextTip(Context context,final ViewGroup container, View anchorView, String msg, @DrawableRes int resId,int duration, final @ShowAnimType int animType) {
        createLeftIconTextTip(context,container,anchorView, msg, resId, duration, animType,null);
    }

    public static void createLeftIconTextTip(Context context,ViewGroup container, View anchorView, String msg, @DrawableRes int resId,View.OnClickListener listener) {
        createLeftIconTextTip(context,container, anchorView, msg, resId,-1,listener);
    }

    public static void createLeftIconTextTip(Context context,ViewGroup container, View anchorView, String msg, @DrawableRes int resId,int duration,View.OnClickListener listener) {
        // The literal 0 passed as animType equals ANIM_TYPE_DROP_DOWN.
        createLeftIconTextTip(context,container, anchorView, msg, resId,duration,0,listener);
    }

    /**
     * Uses the circular layout and places resId as a 12 dp icon to the left of the message.
     */
    public static void createLeftIconTextTip(Context context, final ViewGroup container, View anchorView, String msg, @DrawableRes final int resId,int duration,final @ShowAnimType int animType,View.OnClickListener listener) {
        AHSnackbar snackbarView = new AHSnackbar(context);
        snackbarView.initCircularView(container, anchorView, animType);
        snackbarView.setContent(msg);
        snackbarView.setLeftIcon(resId);
        if(listener != null) {
            snackbarView.setListener(listener);
        }
        snackbarView.show(animType, duration);
    }

    public static void createCircularTextTip(Context context,ViewGroup container, View anchorView, String msg) {
        createCircularTextTip(context,container,anchorView, msg,-1);
    }

    public static void createCircularTextTip(Context context,ViewGroup container, View anchorView, String msg,int duration) {
        createCircularTextTip(context,container, anchorView, msg,duration,ANIM_TYPE_DROP_DOWN);
    }

    public static void createCircularTextTip(Context context,final ViewGroup container, View anchorView, String msg,int duration, final @ShowAnimType int animType) {
        createCircularTextTip(context,container,anchorView, msg, duration, animType,null);
    }

    public static void createCircularTextTip(Context context,ViewGroup container, View anchorView, String msg,View.OnClickListener listener) {
        createCircularTextTip(context,container, anchorView, msg,-1,listener);
    }

    public static void createCircularTextTip(Context context,ViewGroup container, View anchorView, String msg,int duration,View.OnClickListener listener) {
        // The literal 0 here is ANIM_TYPE_DROP_DOWN.
        createCircularTextTip(context,container, anchorView, msg,duration,0,listener);
    }

    /**
     * Circular text-only tip; the other createCircularTextTip overloads fill in a -1 duration, the
     * drop-down animation or a null listener.
     */
    public static void createCircularTextTip(Context context, final ViewGroup container, View anchorView, String msg,int duration,final @ShowAnimType int animType,View.OnClickListener listener) {
        AHSnackbar snackbarView = new AHSnackbar(context);
        snackbarView.initCircularView(container, anchorView, animType);
        snackbarView.setContent(msg);
        if(listener != null) {
            snackbarView.setListener(listener);
        }
        snackbarView.show(animType, duration);
    }

}
