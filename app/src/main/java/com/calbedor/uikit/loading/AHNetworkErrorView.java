/*
 * Shows a background image, a car image and a RippleView from an inflated layout, and starts the
 * ripple as soon as the view is constructed. setScale shrinks the background, the car and the
 * ripple in place, then restarts the ripple so the next layout and frames use the new factor. stop
 * halts only the ripple's redraw loop.
 */
package com.calbedor.uikit.loading;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.uikit.R;

public class AHNetworkErrorView extends RelativeLayout{

    private View mView;

    private ImageView mBgView;
    private ImageView mCarView;
    private RippleView mRippleView;

    public AHNetworkErrorView(Context context) {
        this(context, null);
    }

    public AHNetworkErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNetworkErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing attachToRoot true adds the inflated children to this layout and returns this
        // view. The lookups in initView therefore search this view's own children.
        mView = LayoutInflater.from(context).inflate(R.layout.ahload_common_error_layout_network_error, this, true);
        initView();
    }

    private void initView() {
        mBgView = (ImageView)mView.findViewById(R.id.network_error_bg);
        mCarView = (ImageView)mView.findViewById(R.id.network_car);
        mRippleView = (RippleView)mView.findViewById(R.id.network_ripple);
        mRippleView.start();
    }

    public void setScale(float scale) {
        // Only factors strictly between 0 and 1 are applied, so 1, 0, negatives and enlargements
        // are ignored. Each call multiplies the current sizes, so two calls with 0.5 leave a
        // quarter of the original.
        if (scale > 0 && scale < 1) {

            // bg
            ViewGroup.LayoutParams bgLp = mBgView.getLayoutParams();
            // The compound assignment casts the float product back to int and truncates it. For
            // example, 215 * 0.5 gives 107.
            bgLp.height *= scale;
            bgLp.width *= scale;
            mBgView.setLayoutParams(bgLp);

            // car
            MarginLayoutParams carLp = (MarginLayoutParams)mCarView.getLayoutParams();
            carLp.width *= scale;
            carLp.height *= scale;
            mCarView.setLayoutParams(carLp);

            mRippleView.setScaleRate(scale);

            requestLayout();
            // The stop-then-start pair always leaves the ripple running, even if stop() was called
            // earlier.
            mRippleView.stop();
            mRippleView.start();
        }
    }

    /**
     * Only the ripple stops; the images stay as they are. A later setScale with a valid factor
     * starts the ripple again.
     */
    public void stop() {
        mRippleView.stop();
    }

}
