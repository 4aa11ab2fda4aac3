/*
 * Shows a full-size CropImageView under a dimmed mask with a square frame, and hands cropping to
 * that child. The constructor reads padding, frame stroke and colours from styled attributes and
 * passes the horizontal padding to the child, so both use the same horizontal bounds. dispatchDraw
 * paints the mask and frame after the children, so they cover the image. clip and the two image
 * setters only forward to the child.
 */
package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;

public class CropImageLayout extends RelativeLayout
{
	/**
	 * 画笔
	 */
	private Paint mBotderPaint;
	private CropImageView mCropImageView;

	/**
	 * 图像顶点到左右边的距离
	 */
	private int mHorizontalPadding;

	/**
	 * 图像顶点到上下边的距离
	 */
	private int mVerticalPadding;
	/**
	 * 边框颜色
	 */
	private int mBorderColor = 0xFFFFFFFF;
	/**
	 * 边框宽度
	 */
	private int mBorderWidth;
	/**
	 * 边框区域外颜色
	 */
	private int mBorderOutsizeColor = 0xAA000000;

	private int mDefaultBotderWidth = 1;

	private int mBorderStrokeWidth;
	

	public CropImageLayout(Context context)
	{
		this(context, null);
	}

	public CropImageLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CropImageLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// One dp converted to pixels; this is the stroke width only when the attribute at index 3
		// is not set.
		mBorderStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				mDefaultBotderWidth, dm);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ClipImageView);
		// The fallback is the field's current value, which is still 0, so without this attribute
		// the frame spans the full width.
		mHorizontalPadding = a.getDimensionPixelSize(
				0, mHorizontalPadding);

		mBorderStrokeWidth = a.getDimensionPixelSize(
				3, mBorderStrokeWidth);

		mBorderColor = a.getColor(1,
				mBorderColor);

		mBorderOutsizeColor = a.getColor(
				2,
				mBorderOutsizeColor);
		a.recycle();

		mCropImageView = new CropImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mCropImageView, lp);

		// The child gets the same horizontal padding the frame is drawn with.
		mCropImageView.setHorizontalPadding(mHorizontalPadding);
		mBotderPaint = new Paint();
		mBotderPaint.setAntiAlias(true);
	}

	public Bitmap clip()
	{
		return mCropImageView.clip();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Children draw first so the mask and frame land on top of the image.
		super.dispatchDraw(canvas);
		drawTrimBox(canvas);
	}

	private void drawTrimBox(Canvas canvas)
	{
		// The frame is a square whose side is the width minus both paddings, centred vertically:
		// width 1080 with padding 40 gives side 1000, and height 1600 then gives vertical padding
		// (1600 - 1000) / 2 = 300.
		mBorderWidth = getWidth() - mHorizontalPadding * 2;
		mVerticalPadding = (getHeight() - mBorderWidth) / 2;
		/* 画边框外的区域 */
		mBotderPaint.setColor(mBorderOutsizeColor);
		// Left and right strips run the full height, while top and bottom strips span only between
		// them, so no area is dimmed twice.
		mBotderPaint.setStyle(Paint.Style.FILL);
		/* 左 */
		canvas.drawRect(0, 0, mHorizontalPadding, getHeight(), mBotderPaint);
		/* 右 */
		canvas.drawRect(getWidth() - mHorizontalPadding, 0, getWidth(),
				getHeight(), mBotderPaint);
		/* 上 */
		canvas.drawRect(mHorizontalPadding, 0, getWidth() - mHorizontalPadding,
				mVerticalPadding, mBotderPaint);
		/* 下 */
		canvas.drawRect(mHorizontalPadding, getHeight() - mVerticalPadding,
				getWidth() - mHorizontalPadding, getHeight(), mBotderPaint);

		// 画外层边框
		mBotderPaint.setColor(mBorderColor);
		mBotderPaint.setStrokeWidth(mBorderStrokeWidth);
		mBotderPaint.setStyle(Paint.Style.STROKE);
		// A stroke is centred on the rectangle edge, so half of its width falls inside the crop
		// square.
		canvas.drawRect(mHorizontalPadding, mVerticalPadding, getWidth()
				- mHorizontalPadding, getHeight() - mVerticalPadding,
				mBotderPaint);

	}

	public void setImageURI(Uri mImageUri)
	{
		mCropImageView.setImageURI(mImageUri);
	}

	public void setImageBitMap(Bitmap bitmap)
	{
		mCropImageView.setImageBitmap(bitmap);
	}
}
