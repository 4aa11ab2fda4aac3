package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the crop box of the avatar screen: it starts scaled to cover the square box
 * (the view's width less the horizontal padding on each side, centred), and can be dragged and
 * pinched. clip() gives what the box shows.
 */
public class CropImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private int mHorizontalPadding;
	private boolean mPlaced;
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mPlaced = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable drawable = getDrawable();
		if (!mPlaced && drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			int side = getWidth() - 2 * mHorizontalPadding;
			float scale = Math.max((float) side / drawable.getIntrinsicWidth(),
					(float) side / drawable.getIntrinsicHeight());
			mMatrix.reset();
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
					(getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
			setImageMatrix(mMatrix);
			mPlaced = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		return true;
	}

	/**
	 * The part of the picture inside the crop box, as a bitmap.
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int side = getWidth() - 2 * mHorizontalPadding;
		int top = (getHeight() - side) / 2;
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, top, side, side);
	}
}
