/*
 * A clickable meteor that moves left and down each frame at a speed set by its type and ends once
 * it is fully off the left edge. The type constants are shared with BoomSprite, which picks its
 * explosion image by them. One constructor decodes its own bitmap; the other reuses one passed in.
 */
package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;

/**
 * 流星
 * 
 */
public class MeteorSprite extends BaseSprite{
	public static final int METEOR_0 = 0;
	public static final int METEOR_1 = 1;
	public static final int METEOR_2 = 2;

	/**x轴加速度*/
	private float mAx = -0.3f;
	/**y轴加速度*/
	private float mAy = 0.8f;
	private int meteorType = METEOR_0 ;
	
	public MeteorSprite(Context context, int pWidth, int pHeight,int meteorType,int resId) {
		super(context, pWidth, pHeight);
		this.clickable = true ;
		this.meteorType = meteorType;
		srcBmp = AHBitmapFactory.decodeResource(context.getResources(),resId);
		width = srcBmp.getWidth();
		height = srcBmp.getHeight();
		// Both constructors start from newPosition(true, 0, 0), as does reset.
		point = newPosition(true, 0, 0);
	}

	public MeteorSprite(Context context, int pWidth, int pHeight,int meteorType,Bitmap srcBitmap) {
		super(context, pWidth, pHeight);
		this.clickable = true ;
		this.meteorType = meteorType;
		this.srcBmp = srcBitmap;
		// The bitmap is shared by every packet of this kind, so recycling one packet must not free it.
		this.ownsBitmap = false;
		width = srcBmp.getWidth();
		height = srcBmp.getHeight();
		point = newPosition(true, 0, 0);
	}

	
	/**
	 * 流星动画
	 * 
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		if(srcBmp == null || srcBmp.isRecycled()){
			return ;
		}
		canvas.save();
		updatePosition();
		canvas.drawBitmap(srcBmp, point[0], point[1], paint);
		canvas.restore();
	}

	protected void updatePosition() {
		// The type sets the step size: 20, 30 or 40 give x steps of -6, -9 or -12 px and y steps
		// of 16, 24 or 32 px. Other types keep the previous time.
		if(meteorType == METEOR_0){
			time = 20 ;
		}else if(meteorType == METEOR_1){
			time = 30 ;
		}else if(meteorType == METEOR_2){
			time = 40 ;
		}
		point[0] = (int)(point[0] + (mAx * time));
		point[1] = (int)(point[1] + (mAy * time));
		// Set after moving, so the frame that crosses the edge is still drawn.
		if (point[0] + srcBmp.getWidth() < 0) {
			isOver = true;
			return ;
		}
	}
	
	public int getMeteorType(){
		return meteorType ;
	}

	@Override
	public void stop() {
		isOver = true;
	}

	@Override
	public void reset() {
		super.reset();
		isOver = false;
		point = newPosition(true, 0, 0);
		// time is cleared here but set again by type on the next updatePosition.
		time = 0;
	}
}
