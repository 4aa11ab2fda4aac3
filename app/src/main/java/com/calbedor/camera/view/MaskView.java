/*
 * Darkens the whole screen except a framing rectangle, draws a FrameDrawable border on that
 * rectangle and an optional centered hint text below it. The rectangle is computed once, on the
 * first onDraw, from screen size, margins and an optional camera aspect ratio, then cached in
 * mFrameDrawableRect and handed to the drawable as its bounds. layoutTipText() depends on that
 * rectangle's bottom edge, so it runs again at the end of the first layout pass.
 */
package com.calbedor.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;

public class MaskView extends View {
    private static final String TAG = MaskView.class.getSimpleName();
    private Context mContext;
    private FrameDrawable mFrameDrawable;

    private Rect mFrameDrawableRect;
    /**
     * True until the first onDraw has computed the frame rectangle; after that the layout is never
     * recomputed.
     */
    protected boolean isFrist = true;

    private String tipText;

    private int textX = -1;

    private int textY = -1;

    private Paint textPaint = null;

    private int margin = 0;

    private int screenWidth;
    private int screenHeight;
    private int floatMaskX;
    private int floatMaskY;
    private int floatMaskRight;
    private int floatMaskBottom;

    /**
     * Heights reserved for the top and bottom control areas, which the ratio-based layout keeps
     * the frame clear of.
     */
    private int maskTopHeight;
    private int maskBottomHeight;

    /**
     * Camera width/height ratio; 0 means unset and selects the default 4:3 layout.
     */
    private float previewRatio = 0;

    public MaskView(Context context) {
        super(context);
        init(context);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setTipText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // tipText starts as "" from init(), so it is non-null here; an identical text skips
            // relayout and redraw.
            if (!tipText.equals(text)) {
                tipText = text;
                layoutTipText();
                invalidate();
            }
        }
    }

    /***
     * 设置预览框比例
     *
     * @param previewRatio 相机输出比例 宽/高
     */
    public void setSquareMask(float previewRatio) {
        LogUtil.d(TAG, "setSquareMask = " + previewRatio);
        // Only the first layout pass in onDraw reads this value, so it must be set before the view
        // first draws.
        this.previewRatio = previewRatio;
    }

    private void init(Context context) {
        mContext = context;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        screenHeight = ScreenUtils.getScreenHeight(mContext);

        margin = (int) ScreenUtils.dpToPx(mContext,15);

        maskTopHeight = (int) ScreenUtils.dpToPx(mContext,55);
        maskBottomHeight =(int) ScreenUtils.dpToPx(mContext,110);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Renders this view in a software layer rather than with hardware acceleration.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);//Android 3.0
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mFrameDrawable = new FrameDrawable(context);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtils.sp2px(mContext, 14));
        tipText = "";
    }

    /**
     * Returns null until the first onDraw has run.
     */
    public Rect getPreviewBound() {
        return mFrameDrawableRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isFrist) {
            // Default: full width minus margins with 3:4 height, centered in the top three
            // quarters of the screen; e.g. 1080x1920 with a 45 px margin gives 990x742 at y =
            // (1440 - 742) / 2 = 349.
            int maskWidth = screenWidth - (margin * 2);
            int maskHeight = (int) (maskWidth * 3.0f / 4);
            //竖形
            floatMaskX = margin;
            floatMaskY = (int) ((screenHeight * 3.0f / 4 - maskHeight) / 2);

            if (previewRatio != 0) {
                //相机输出是方型
                float scale = previewRatio;
                maskHeight = (int) (maskWidth / scale);
                int showHeight = screenHeight - maskTopHeight - maskBottomHeight - margin * 2;
                //计算满屏，预览框是否可以填充上下控制区域
                if (maskHeight > showHeight) {
                    maskWidth = (int) (showHeight * scale);
                    maskWidth = Math.min(maskWidth, screenWidth);
                    maskHeight = showHeight;

                    floatMaskX = Math.max((int) ((screenWidth - maskWidth) / 2.0f), margin);
                    floatMaskY = maskTopHeight + margin;
                } else {
                    //预览框宽度合适，上下有剩余空间
                    floatMaskY = ((showHeight - maskHeight) / 2) + maskTopHeight + margin;
                }
            }
            //计算预览框正确的位置
            floatMaskRight = floatMaskX + maskWidth;
            floatMaskBottom = floatMaskY + maskHeight;

            mFrameDrawableRect = new Rect(floatMaskX, floatMaskY, floatMaskRight, floatMaskBottom);
            mFrameDrawable.setBounds(mFrameDrawableRect);
            layoutTipText();
            isFrist = false;
        }
        canvas.save();
        // DIFFERENCE excludes the frame rectangle, so the translucent black fill covers only the
        // area around it; save/restore keeps the clip from affecting the frame and text drawn
        // next.
        canvas.clipRect(mFrameDrawableRect, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#99000000"));
        canvas.restore();
        mFrameDrawable.draw(canvas);
        //draw tip text
        if (!TextUtils.isEmpty(tipText) && textX != -1 && textY != -1) {
            canvas.drawText(tipText, textX, textY, textPaint);
        }

    }

    private void layoutTipText() {
        if (!TextUtils.isEmpty(tipText)) {
            float width = textPaint.measureText(tipText);
            textX = 0;
            // Text wider than the screen starts at x 0 instead of getting a negative offset.
            if (width <= screenWidth) {
                textX = (int) ((screenWidth - width) / 2.0f);
            }
            // Baseline three margins below the frame; before the first layout floatMaskBottom is
            // still 0, which is why onDraw recomputes this position.
            textY = floatMaskBottom + margin * 3;
        }
    }
}
