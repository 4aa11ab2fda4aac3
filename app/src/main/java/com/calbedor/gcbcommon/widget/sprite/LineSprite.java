/*
 * A small star that streaks left and down across the screen, a fixed distance per frame, and ends
 * once it has fully left the left edge. reset sends it back to a new start point so the instance
 * can be reused.
 */
package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.gcbcommon.R;

import java.util.Random;

/**
 * 线 动画
 * 
 */
public class LineSprite extends LineAnimSprite {
	private int[] mImgIds = {
			R.drawable.line_star
	};
	private Random mRandom = new Random();
	public LineSprite(Context context, int pWidth, int pHeight) {
		super(context, pWidth, pHeight);
		// The array has one entry, so the index is always 0.
		int index = mRandom.nextInt(mImgIds.length);
		
		srcBmp = AHBitmapFactory.decodeResource(context.getResources(),
				mImgIds[index]);
		srcBmp = scaleBmp(srcBmp, ScreenUtils.dpToPxInt(context, 15),
				true);
		point = newPosition(true, 0, 0);
		mAx = -0.6f;
		mAy = 0.9f;
	}

	/**
	 * 更新位置，移出左边界后结束
	 */
	@Override
	protected void updatePosition() {
		// Fixed per-frame step: -0.6 × 40 = -24 px in x and 0.9 × 40 = 36 px in y.
		time = 40;
		super.updatePosition();
		// Ends only when the right edge passes x = 0; a 45 px wide star ends once x < -45.
		if (point[0] + srcBmp.getWidth() < 0) {
			isOver = true;
			return;
		}
	}

	@Override
	public void reset() {
		// This calls the empty LineAnimSprite.reset, so the fields below do the whole reset.
		super.reset();
		point = newPosition(true, 0, 0);
		time = 0;
		isOver = false;

	}
}
