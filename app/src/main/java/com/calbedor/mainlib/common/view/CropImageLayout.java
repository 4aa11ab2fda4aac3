/*
 * Overlays a crop frame on a full-size CropImageView child: everything outside a centered
 * rectangle is filled with a translucent color, and the rectangle itself is outlined. The
 * rectangle is defined by horizontal and vertical paddings. These come from attributes or, once a
 * width-to-height ratio has been set, are recomputed on each layout pass to fit the largest
 * rectangle of that ratio. The same paddings are pushed to the child so its crop area matches the
 * drawn frame, and clip hands the actual cropping to the child.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;

public class CropImageLayout extends RelativeLayout {

    private CropImageView mCropImageView;
    /**
     * 初持垂直方向上的上下padding，为0
     */
    private int mVerticalPadding = 0;
    /**
     *
     * 初持水平方向上的左右padding，为0
     */
    private int mHorizontalPadding;
    /* 边框颜色，默认为白色 */
    private int mBorderColor = 0xFFFFFFFF;
    /**
     * 边框内侧外侧颜色，默认为半透黑
     */
    private int mBorderOutsizeColor = 0xAA000000;
    /**
     * 剪切框宽度
     */
    private int mBorderWidth;
    /**
     * 默认边框外侧宽度,单位默认为dp
     */
    private int mDefaultBotderWidth = 1;
    /**
     * 当前边框外侧宽度
     */
    private int mBorderStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            mDefaultBotderWidth, getResources().getDisplayMetrics());
    /**
     * One paint serves both the translucent fill and the border stroke, so drawTrimBox resets its
     * color and style before each use.
     */
    private Paint mBotderPaint;
    private int mMinVerticalMargin;
	/**
	 * 剪切图片宽高比
	 */
	private float ratio = -1;
    public CropImageLayout(Context context) {
        this(context, null);
    }

    public CropImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each attribute falls back to the field's current value, so the defaults are a white
        // border, a half-transparent black mask, a 1dp stroke and zero horizontal padding.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ahlib_ClipImageView);
        mHorizontalPadding = mHorizontalPadding = a.getDimensionPixelSize(
                R.styleable.ahlib_ClipImageView_ahlib_cp_horizontalPadding,
                mHorizontalPadding);

        mBorderStrokeWidth = a.getDimensionPixelSize(
                R.styleable.ahlib_ClipImageView_ahlib_cp_botderWidth, mBorderStrokeWidth);

        mBorderColor = a.getColor(R.styleable.ahlib_ClipImageView_ahlib_cp_borderColor, mBorderColor);
        mBorderOutsizeColor = a.getColor(
                R.styleable.ahlib_ClipImageView_ahlib_cp_borderOutsizeColor, mBorderOutsizeColor);
        a.recycle();

        // The image view is the only child and fills the layout, so the frame drawn in
        // dispatchDraw sits on top of it.
        mCropImageView = new CropImageView(context);
        addView(mCropImageView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMinVerticalMargin = ScreenUtils.dpToPxInt(context, 70);

        // Without a ratio, this attribute padding stays in effect and vertical padding stays 0, so
        // the frame spans the full height.
        mCropImageView.setHorizontalPadding(mHorizontalPadding);
        mBotderPaint = new Paint();
        mBotderPaint.setAntiAlias(true);
    }

    /**
     * 在布局文件中设置控件宽高都为match_parent时，首次进入getwidth()以及getheight()
     * 有可能会拿到0，所以在onlayout回调中处理，避免异常
     * */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sizes can be 0 on the first pass, so the ratio is applied only once both are known. A
        // ratio of -1 (unset) or 0 leaves the paddings unchanged.
        if(getWidth() != 0 && getHeight() != 0){
            if(ratio == -1 || ratio == 0){
            }else{
                int width = getWidth();
                int height = getHeight();
                int resultWidth = width;
                // Full width is tried first. At 1080x1920, ratio 1 gives a height of 1080, which
                // fits, so vertical padding is (1920-1080)/2 = 420 and horizontal padding is 0.
                // Ratio 0.5 gives 2160, which is too tall, so the height becomes 1920 and
                // horizontal padding is (1080-1920*0.5)/2 = 60.
                int resultHeight = (int) (resultWidth / ratio);
                if(resultHeight > height){
                    mVerticalPadding = 0;
                    resultHeight = height;
                    mHorizontalPadding = (int) ((width - resultHeight * ratio) / 2);
                }else {
                    mVerticalPadding = (getHeight() - resultHeight)/2;
                    mHorizontalPadding = 0;
                }
                mCropImageView.setVerticalPadding(mVerticalPadding);
                mCropImageView.setHorizontalPadding(mHorizontalPadding);
            }
        }
        // The new paddings are handed to the child before the children are positioned.
        super.onLayout(changed, left, top, right, bottom);
    }

    public Bitmap clip() {
        return mCropImageView.clip();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it stays above the image.
        super.dispatchDraw(canvas);
        drawTrimBox(canvas);
    }

    /**
     * 处理矩形剪切框，包括四周半透明空白区域，以及边框线
     *
     * @param canvas
     */
    private void drawTrimBox(Canvas canvas) {
        mBorderWidth = getWidth() - mHorizontalPadding * 2;
        // The side strips span the full height and the top and bottom strips only the width
        // between them, so the four rectangles cover the mask area without overlapping.
        mBotderPaint.setColor(mBorderOutsizeColor);
        mBotderPaint.setStyle(Paint.Style.FILL);

        // 左边透明背景
        canvas.drawRect(0, 0, mHorizontalPadding, getHeight(), mBotderPaint);
        // 右边透明背景
        canvas.drawRect(getWidth() - mHorizontalPadding, 0, getWidth(), getHeight(), mBotderPaint);
        // 顶部透明背景
        canvas.drawRect(mHorizontalPadding, 0, getWidth() - mHorizontalPadding, mVerticalPadding, mBotderPaint);
        // 底部透明背景
        canvas.drawRect(mHorizontalPadding, getHeight() - mVerticalPadding, getWidth() - mHorizontalPadding,
                getHeight(), mBotderPaint);

        // 画边框
        mBotderPaint.setColor(mBorderColor);
        mBotderPaint.setStrokeWidth(mBorderStrokeWidth);
        mBotderPaint.setStyle(Paint.Style.STROKE);
        // The outline follows the inner edge of the mask. A stroke is centered on the rectangle's
        // edge, so half of its width falls over the mask.
        canvas.drawRect(mHorizontalPadding, mVerticalPadding, getWidth() - mHorizontalPadding,
                getHeight() - mVerticalPadding, mBotderPaint);
    }

    public void setImageURI(Uri uri) {
        mCropImageView.setImageURI(uri);
    }

    public void setImageBitMap(Bitmap bitmap) {
        mCropImageView.setImageBitmap(bitmap);
    }

	public void setRatio(float ratio) {
		// Takes effect at the next onLayout pass; values of -1 or 0 turn ratio fitting off.
		this.ratio = ratio;
	}

}
