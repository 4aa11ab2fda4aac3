package com.miravex.autohome.business.article.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of count dots under the focus pictures; the dot of the current picture is filled.
 */
public class CircleFlowIndicator extends View {
	public int count;
	private int currentIndex;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float spacing;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 6 * density;
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(0x80FFFFFF);
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		// count is set straight on the field, so the width is measured again here.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * spacing) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			float cx = getPaddingLeft() + radius + i * (2 * radius + spacing);
			canvas.drawCircle(cx, cy, radius, i == currentIndex ? activePaint : inactivePaint);
		}
	}
}
