/*
 * Builds a floating assistant bubble from an inflated layout: a tip text view showing the given
 * title beside a logo area, both of which forward clicks to one optional listener. The entry
 * animation widens the tip from 100 pixels to its natural measured width. The exit animation,
 * reached through onDissmissAnim, shrinks the tip back to 100 pixels, hides it and fades the logo
 * out. The caller places getRootView() in its own window, and onDissmiss cancels the two width
 * animators kept in fields.
 */
package com.calbedor.ahai;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Description：百变小AI 浮窗
 */
public class SmartFloatWindows {

    private Context mContext;
    private TextView tvAssistantTip;
    private ObjectAnimator mEntryTipAnimator;
    private ObjectAnimator mExitTipAnimator;

    private RelativeLayout logoLayout;
    private View mRootView;
    private ISmartFloaterListener mFloaterListener;

    String mTitle;


    /**
     * Shared by the tip and the logo layout, so a tap on either one triggers the same callback;
     * while no listener is set, the tap is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.tv_assistant_tip || vId == R.id.assistant_logo_layout) {
                if (mFloaterListener != null) {
                    mFloaterListener.onSmartFloaterClick();
                }
            }
        }
    };

    public SmartFloatWindows(Context context, String title) {
        this.mContext = context;
        this.mTitle = title;

        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        try {
            // The layout is inflated with no parent, so the root's layout_ attributes are not
            // applied here. If inflation or a lookup throws, the exception is only printed and the
            // view fields can stay null, in which case getRootView returns null.
            mRootView = LayoutInflater.from(context).inflate(R.layout.layout_assistant_smart_floater, null);
            tvAssistantTip = (TextView) mRootView.findViewById(R.id.tv_assistant_tip);
            logoLayout = (RelativeLayout) mRootView.findViewById(R.id.assistant_logo_layout);
            tvAssistantTip.setOnClickListener(mOnClickListener);
            logoLayout.setOnClickListener(mOnClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public View getlogoLayout() {
        return logoLayout;
    }

    public void startEntryTipAnimation() {
        if (tvAssistantTip != null) {
            tvAssistantTip.setVisibility(View.VISIBLE);
            tvAssistantTip.setBackgroundResource(R.drawable.assistant_smart_floater_bg);
            tvAssistantTip.setText(mTitle);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ai_icon_right_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAssistantTip.setCompoundDrawables(null, null, drawable, null);
            // Converts 2dp to pixels with rounding: density 3.0 gives 2 * 3.0 + 0.5 = 6.5, which
            // is cast to 6.
            tvAssistantTip.setCompoundDrawablePadding((int) (2 * mContext.getResources().getDisplayMetrics().density + 0.5));
            // Zero specs mean UNSPECIFIED, so the measured width is the full unwrapped width of
            // the title plus the drawable and its padding; that width becomes the end value of the
            // animation.
            tvAssistantTip.measure(0, 0);

            // Drives TextView.setWidth for 300 ms, starting from 100 pixels.
            mEntryTipAnimator = ObjectAnimator.ofInt(tvAssistantTip, "width", 100, tvAssistantTip.getMeasuredWidth()).setDuration(300);
            mEntryTipAnimator.start();
        }
    }

    private void startExitTipAnimation() {
        if (tvAssistantTip != null) {
            tvAssistantTip.setBackgroundResource(R.drawable.assistant_smart_floater_bg);
            tvAssistantTip.setText(mTitle);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ai_icon_right_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAssistantTip.setCompoundDrawables(null, null, drawable, null);
            tvAssistantTip.setCompoundDrawablePadding((int) (2 * mContext.getResources().getDisplayMetrics().density + 0.5));

            tvAssistantTip.setCompoundDrawables(null, null, null, null);

            // Shrinks from the current laid-out width down to 100 pixels over 300 ms, so the view
            // should already have been laid out.
            mExitTipAnimator = ObjectAnimator.ofInt(tvAssistantTip, "width", tvAssistantTip.getWidth(), 100).setDuration(300);
            mExitTipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // Hides the tip as soon as an animated width under 200 appears, so it is
                    // invisible before the width reaches 100. A tip that starts narrower than 200
                    // is hidden on the first frame.
                    if (value < 200) {
                        tvAssistantTip.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mExitTipAnimator.start();

            // Fades the logo from opaque to transparent over 1800 ms, much longer than the 300 ms
            // shrink; this animator is held only in a local variable.
            ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
            va.setDuration(1500 + 300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float currentValue = (Float) animation.getAnimatedValue();
                    logoLayout.setAlpha(currentValue);
                }
            });
            va.start();
        }
    }

    /**
     * Cancels the animator only if it is running, then drops the reference, so a repeated call
     * does nothing until the entry animation is started again.
     */
    private void stopEntryTipAnimation() {
        if (mEntryTipAnimator != null) {
            if (mEntryTipAnimator.isRunning()) {
                mEntryTipAnimator.cancel();
            }
            mEntryTipAnimator = null;
        }
    }

    private void stopExitTipAnimation() {
        if (mExitTipAnimator != null) {
            if (mExitTipAnimator.isRunning()) {
                mExitTipAnimator.cancel();
            }
            mExitTipAnimator = null;
        }
    }

    /**
     * Cancels both width animations; the tip keeps whatever width it had reached when cancelled.
     */
    public void onDissmiss() {
        stopEntryTipAnimation();
        stopExitTipAnimation();
    }

    public void onDissmissAnim() {
        startExitTipAnimation();
    }

    public interface ISmartFloaterListener {
        void onSmartFloaterClick();
    }

    public void setmFloaterListener(ISmartFloaterListener listener) {
        this.mFloaterListener = listener;
    }

}
