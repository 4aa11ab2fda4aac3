/*
 * A RelativeLayout that clips its drawing, children included, to a rounded rectangle inside its
 * padding. setRadius takes one radius per corner and redraws. With all radii 0 the clip is a plain
 * rectangle, which still hides anything drawn in the padding.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *
 * 仅为圆角的RelativeLayout
 */
public class AHRoundRelativeLayout extends RelativeLayout {

	/**
	 * Holds an x and a y radius for each corner in the order top-left, top-right, bottom-right,
	 * bottom-left, as Path.addRoundRect expects.
	 */
	private float[] radiusArray = { 0, 0, 0, 0, 0, 0, 0, 0 };

	public AHRoundRelativeLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public AHRoundRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public AHRoundRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
	}

	public void setRadius(float topLeft, float topRight, float bottomRight,
			float bottomLeft) {
		radiusArray[0] = topLeft;
		radiusArray[1] = topLeft;
		radiusArray[2] = topRight;
		radiusArray[3] = topRight;
		radiusArray[4] = bottomRight;
		radiusArray[5] = bottomRight;
		radiusArray[6] = bottomLeft;
		radiusArray[7] = bottomLeft;
		this.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		Path path = new Path();
		path.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), radiusArray, Path.Direction.CW);
		// Clipping before super.draw makes the background and every child draw inside the rounded
		// shape.
		canvas.clipPath(path);
		super.draw(canvas);
	}
}
