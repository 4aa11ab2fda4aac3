/*
 * Floating advert icon with a close button and an optional label; it rests shifted right by 60% of
 * its width and slides fully into place for a while. When setAdvertData's image load succeeds, it
 * shows the close button (and the label if enabled), slides in over one second and posts a
 * TRANSLATE_VIEW message that slides it back out three seconds later. A touch on the icon while it
 * is shifted out and not moving does the same. IS_HIDE tracks the shifted-out state, and
 * isAnimationStart, set by the animator callbacks, makes touches be swallowed mid-slide. The close
 * button makes the layout GONE and informs the listener.
 */
package com.calbedor.advertsdk.business.view.floatview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.lang.ref.WeakReference;

public class AdvertFloatLayout extends FrameLayout implements View.OnClickListener, Animator.AnimatorListener, View.OnTouchListener {
    /**
     * Fixed id the holder uses to find the icon view.
     */
    public static final int ID_STATIC_IMAGE = 0x7e050010;
    static final int ID_CLOSE_BTN = 0x7e050011;

    private final int ICON_DEFULT_W = 90;
    private final int ICON_DEFULT_H = 70;

    private static final int ANIMATION_DURATION = 1000;
    /**
     * Share of the layout width by which it shifts right when pushed out: a 270 px wide layout
     * moves by 162 px.
     */
    private static final float HIDE_PERCENTAGE = 0.6f;
    private static final int DELAY_TRANSLATE_DURATION = 3000;
    private static final int TRANSLATE_VIEW = 888;

    private DisplayMetrics displayMetrics;
    private Handler handler;
    private ObjectAnimator animator;
    private boolean isAnimationStart;
    private FrameLayout closeLayout;
    private boolean IS_HIDE;
    private Activity activity;
    private ImageView mAdvIcon;
    private boolean isShowLabel;
    private TextView label;
    private OnAdvertCloseListener mCloseListener;


    public AdvertFloatLayout(Context context) {
        this(context, null);
    }

    public AdvertFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = context.getResources().getDisplayMetrics();
        handler = new TaskHandler(this, Looper.getMainLooper());
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity or this cast throws.
        activity = (Activity) context;
        mAdvIcon = new ImageView(context);
        mAdvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdvIcon.setId(ID_STATIC_IMAGE);
        mAdvIcon.setOnTouchListener(this);
        // Sizes given to createFrame are in dp: the icon is 90 by 70 dp and centered.
        addView(mAdvIcon, createFrame(ICON_DEFULT_W, ICON_DEFULT_H, Gravity.CENTER));

        closeLayout = new FrameLayout(context);
        closeLayout.setId(ID_CLOSE_BTN);
        closeLayout.setOnClickListener(this);
        ImageView closeImageView = new ImageView(context);
        closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeImageView.setImageResource(R.drawable.advert_float_car_close);
        FrameLayout.LayoutParams closeLayoutParams = createFrame(16, 16, Gravity.TOP | Gravity.RIGHT);
        closeLayoutParams.rightMargin = closeLayoutParams.topMargin = dpToPx(2);
        closeLayout.addView(closeImageView, closeLayoutParams);
        // The 16 dp close image sits inside a 30 dp clickable frame at the top right, so the touch
        // area is larger than the image.
        addView(closeLayout, createFrame(30, 30, Gravity.TOP | Gravity.RIGHT));
        // The close button and the label stay invisible until the image has loaded.
        closeLayout.setVisibility(INVISIBLE);

        label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.parseColor("#7Fffffff"));

        label.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.advert_image_label));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        label.setPadding(dpToPx(3), 0, dpToPx(3), 0);
        label.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, 16, Gravity.BOTTOM | Gravity.LEFT);
        layoutParams.bottomMargin = layoutParams.leftMargin = dpToPx(2);
        addView(label, layoutParams);
        label.setVisibility(INVISIBLE);
    }

    /**
     * Stops any pending slide-out and running slide before going GONE, then passes this layout to
     * the close listener.
     */
    public void hide() {
        if (handler != null) {
            handler.removeMessages(TRANSLATE_VIEW);
        }
        if (animator != null) {
            animator.cancel();
        }

        setVisibility(View.GONE);
        if(mCloseListener!=null){
            mCloseListener.onClose(AdvertFloatLayout.this);
        }
    }

    /**
     * Jumps straight to the shifted-out position without animating and drops any pending or
     * running slide; IS_HIDE is set, so the next touch slides the icon in again.
     */
    private void reset() {
        if (handler != null) {
            handler.removeMessages(TRANSLATE_VIEW);
        }
        if (animator != null) {
            animator.cancel();
        }
        isAnimationStart = false;
        IS_HIDE = true;
        setTranslationX(getWidth() * HIDE_PERCENTAGE);
    }

    private void delayToHide() {
        handler.sendMessageDelayed(Message.obtain(handler, TRANSLATE_VIEW), DELAY_TRANSLATE_DURATION);
    }

    public FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(dpToPx(width), dpToPx(height), gravity);
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 gives 5.
        return (int) (dp * displayMetrics.density + 0.5);
    }

    /**
     * Runs on the main thread through TaskHandler; the slide-out starts from offset 0, so it
     * assumes the icon is fully in place.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TRANSLATE_VIEW:
                startAnimation(0f, getWidth() * HIDE_PERCENTAGE);
                IS_HIDE = true;
                break;
            default:
                break;
        }
        return false;
    }

    private void startAnimation(float fromX, float toX) {
        // Animates the view's translationX property; the listener callbacks keep isAnimationStart
        // and visibility in step.
        animator = ObjectAnimator.ofFloat(this, "translationX", fromX,
                toX);
        animator.setInterpolator(new DecelerateInterpolator(2.5f));
        animator.addListener(this);
        animator.setDuration(ANIMATION_DURATION);
        // Each call replaces the stored animator, so hide, reset and detach can cancel only the
        // latest one.
        animator.start();
    }


    /**
     * After an advert click, the icon snaps back to its shifted-out position.
     */
    public void onClickView(View v, AdvertCommonPartBean partBean) {
        reset();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Mid-slide the event is consumed. When shifted out and still, the icon slides in,
        // schedules the slide-out and consumes the event. When fully shown and still, it returns
        // false and leaves the event to other handlers.
        if (!isAnimationStart) {
            if (IS_HIDE) {
                startAnimation(getWidth() * HIDE_PERCENTAGE, 0f);
                IS_HIDE = false;
                delayToHide();
                return true;
            }
            return false;
        }

        // touches are consumed while an animation is running
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ID_CLOSE_BTN) {
            hide();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Starting any slide makes the layout visible again, even after hide set it GONE.
        setVisibility(View.VISIBLE);
        isAnimationStart = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        isAnimationStart = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        isAnimationStart = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * The weak reference lets the layout be collected while a delayed message is still queued;
     * such a message is then ignored.
     */
    private static class TaskHandler extends Handler {
        private final WeakReference<AdvertFloatLayout> clientRef;

        TaskHandler(AdvertFloatLayout clientRef, Looper looper) {
            super(looper);
            this.clientRef = new WeakReference<AdvertFloatLayout>(clientRef);
        }

        @Override
        public void handleMessage(Message msg) {
            AdvertFloatLayout client = clientRef.get();
            if (client != null) {
                client.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeMessages(TRANSLATE_VIEW);
        }
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setAdvertData(String url) {
        final String advertImageUrl = url;
        AdvertSDKConfig.getImageLoader().displayImage(advertImageUrl, mAdvIcon, new IImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {


            }

            @Override
            public void onLoadingFailed(String imageUri, View view) {


            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The label flag is read here, when the load completes, so setShowLabel must be
                // called before that.
                if (isShowLabel) {
                    label.setVisibility(VISIBLE);
                }
                closeLayout.setVisibility(VISIBLE);
                // Slides in from the shifted-out offset; IS_HIDE is left unchanged, so a touch
                // before the slide-out returns false.
                startAnimation(getWidth() * HIDE_PERCENTAGE, 0f);
                delayToHide();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void setOnAdvertCloseListener(OnAdvertCloseListener listener){
        mCloseListener=listener;
    }


    public void setShowLabel(boolean showLabel) {
        this.isShowLabel = showLabel;
    }

}
