/*
 * Draws one star of a rating as three stacked layers: a skin-coloured background, a gray star
 * clipped to a fraction of the width, and a foreground star image on top. setProgress sets that
 * fraction and redraws. The view registers with the application's skin observable while attached,
 * so a skin change rebuilds the background colour.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

/**
 * 星级控件的每颗星图
 *
 */
public class StarImageView extends View implements ISkinUIObserver {
	private Drawable mBackground;
	private Drawable mMiddleground;
	private Drawable mForeground;

	/**
	 * Fraction of the width the gray layer covers; values such as 0.5 fill half.
	 */
	private float mProgress = 0.0f;

	public StarImageView(Context context) {
		super(context);
		init(context);
	}

	public StarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mBackground = new ColorDrawable(SkinsUtil.getColor(context,"bgcolor04"));
		// Default layers; setMiddlegroundDrawable and setForegoundDrawable swap them, and the
		// change shows on the next draw since those setters do not invalidate.
		mMiddleground = getResources().getDrawable(R.drawable.star_gray);
		mForeground = getResources().getDrawable(R.drawable.halfstar);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = getWidth();
		int h = getHeight();
		mBackground.setBounds(0, 0, w, h);
		mBackground.draw(canvas);

		canvas.save();
		// Clips the gray layer to w * progress: a 40-pixel star at 0.5 shows it over 20 pixels, at
		// 0 not at all, at 1 over the whole width.
		canvas.clipRect(0, 0, (int) (w * mProgress), h);
		mMiddleground.setBounds(0, 0, w, h);
		mMiddleground.draw(canvas);
		canvas.restore();

		mForeground.setBounds(0, 0, w, h);
		mForeground.draw(canvas);
	}

	/**
	 * 设置进度
	 *
	 * @param progress
	 *            精度取值：1.0f,0.8f,...0
	 */
	public void setProgress(float progress) {
		this.mProgress = progress;
		invalidate();
	}

	public void setForegoundDrawable(Drawable drawable) {
		mForeground = drawable;
	}

	public void setMiddlegroundDrawable(int drawable) {
		mMiddleground = getResources().getDrawable(drawable);
	}

	public void setBackgroundDrawable(int drawable) {
		mBackground = getResources().getDrawable(drawable);
	}

	@Override
	public void onSkinChanged() {
	    // Because onAttachedToWindow calls this, a background set through setBackgroundDrawable
	    // before attaching is replaced by the skin colour.
	    mBackground = new ColorDrawable(SkinsUtil.getColor(getContext(),"bgcolor04"));
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so only attached stars receive
        // skin changes.
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
    }

}
