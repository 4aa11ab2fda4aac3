/*
 * Wraps a picture view loaded from a URL in a frame and gives it an optional endless zoom pulse.
 * The scale animation is built once in the constructor and reused: startAutoZoom attaches it to
 * the inner picture view, and stopAutoZoom cancels and detaches it.
 */
package com.calbedor.mainlib.business.reactnative.view.zoomview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.R;

public final class AHRNZoomImageView extends FrameLayout {

    static final String TAG = AHRNZoomImageView.class.getSimpleName();

    private AHPictureView mIvZoomView;
    private ScaleAnimation mScaleAnimation;

    public AHRNZoomImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null parent ignores the layout root's own layout params, so addView
        // gives it the frame's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.ahlib_ahrn_zoom_layout, null);
        mIvZoomView = (AHPictureView) view.findViewById(R.id.iv_zoom_view);
        addView(view);
        // 放大到1.3倍,缩小到1倍
        mScaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot is the view's centre, at 0.5 of its own width and height. Each leg lasts 3000
        // ms, and REVERSE with INFINITE alternates growing and shrinking, so one full pulse takes
        // 6 seconds.
        mScaleAnimation.setDuration(3000);
        mScaleAnimation.setRepeatMode(Animation.REVERSE);
        mScaleAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void setImageUrl(String imageUrl) {
        mIvZoomView.setPictureUrl(imageUrl);
    }

    public ImageView getImageView() {
        return mIvZoomView;
    }

    public void startAutoZoom() {
        try {
            mIvZoomView.startAnimation(mScaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAutoZoom() {
        try {
            mScaleAnimation.cancel();
            mIvZoomView.clearAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
