/*
 * RelativeLayout whose height is always its width times a height-to-width ratio, with drawing
 * clipped to a rectangle with 6 dp rounded corners. The ratio comes from the heightWeight and
 * widthWeight styleable attributes, both defaulting to 1, and either setRatio can change it later.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;

public class EqualRatioRelativeLayout extends RelativeLayout {
    private float ratio;
    float width;
    float height;

    public EqualRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.EqualRatioRelativeLayout);
        Integer heightWeight = mTypedArray.getInteger(R.styleable.EqualRatioRelativeLayout_heightWeight, 1);
        Integer widthWeight = mTypedArray.getInteger(R.styleable.EqualRatioRelativeLayout_widthWeight, 1);
        // Example: heightWeight 9 and widthWeight 16 give 0.5625.
        ratio = heightWeight.floatValue() / widthWeight.floatValue(); // 宽高所占的权重
        width = widthWeight;
        height = heightWeight;
        mTypedArray.recycle();
        // ViewGroups skip onDraw by default. Turning that off lets the rounded clip in onDraw run.
        setWillNotDraw(false);
    }

    /**
     * Unlike setRatio(float), this always requests a layout, even if the ratio is unchanged.
     */
    public void setRatio(int heightWeight, int widthWeight) {
        ratio = (float) heightWeight / widthWeight;
        requestLayout();
    }

    /**
     * Returns without a new layout when the value is exactly equal to the current ratio.
     */
    public void setRatio(float ratio) {
        if (this.ratio == ratio) {
            return;
        }
        this.ratio = ratio;
        requestLayout();
    }

    private Path path;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the minimum, getDefaultSize takes the spec size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED. So the width fills the space offered, and the incoming height spec is
        // ignored.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Example: a width of 1080 px at ratio 0.5625 gives a height of 607 (607.5 truncated).
        // Children are then measured against these exact sizes.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (int) (childWidthSize * ratio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current size, with the same 6 dp radius on all
        // four corners.
        path = new Path();
        float arc = ScreenUtils.dpToPx(getContext(), 6F);
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[]
                {arc, arc, arc, arc, arc, arc, arc, arc}, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
