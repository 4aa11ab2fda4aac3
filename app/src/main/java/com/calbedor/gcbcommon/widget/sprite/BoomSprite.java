/*
 * Shows an explosion image for one meteor type, growing it from a small scale to full size around
 * a chosen point. The owner calls setPosition to place it and start its clock, then calls draw
 * each frame until isOver is true. reset restores the small scale so the instance can be reused.
 */
package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.gcbcommon.R;

/**
 * 爆炸图片
 * 
 */
public class BoomSprite extends BaseSprite{
	// 爆炸动画默认大小
	private float scale = 0.10f;
	private Matrix matrix = new Matrix();
	long last = 0 ;
	private int meteorType;

	public BoomSprite(Context context, int pWidth, int pHeight,int meteorType) {
		super(context, pWidth, pHeight);
		// Only types 0, 1 and 2 load an image, each passed through scaleBmp with a 100 dp target;
		// other types assign no bitmap here.
		if(meteorType == MeteorSprite.METEOR_0){
			srcBmp = AHBitmapFactory.decodeResource(context.getResources(), R.drawable.gcb_red_packet_boom_0);
			srcBmp = scaleBmp(srcBmp, ScreenUtils.dpToPxInt(context, 100),true);
		}else if(meteorType == MeteorSprite.METEOR_1){
			srcBmp = AHBitmapFactory.decodeResource(context.getResources(), R.drawable.gcb_red_packet_boom_1);
			srcBmp = scaleBmp(srcBmp, ScreenUtils.dpToPxInt(context, 100),true);
		}else if(meteorType == MeteorSprite.METEOR_2){
			srcBmp = AHBitmapFactory.decodeResource(context.getResources(), R.drawable.gcb_red_packet_boom_2);
			srcBmp = scaleBmp(srcBmp, ScreenUtils.dpToPxInt(context, 100),true);
		}
		this.meteorType = meteorType;
	}

	/**
	 * 初始化爆炸位置
	 * 
	 * @param x
	 * @param y
	 */
	public void setPosition(int x,int y) {
		point[0] = x;
		point[1] = y;
		// Start time for draw: a METEOR_2 explosion stays on screen until at least 1000 ms after
		// this call.
		last = System.currentTimeMillis();
	}

	@Override
	public void draw(Canvas canvas) {
		if(meteorType == MeteorSprite.METEOR_2){
			long now = System.currentTimeMillis();
			if(scale >= 1f && (now - last) >= 1000){
				isOver = true;
				return ;
			}
		}else{
			if (scale >= 1f) {
				isOver = true;
				return ;
			}
		}
		canvas.save();
		if(scale < 1 ){
			// Growth stops at full size, so a lingering METEOR_2 explosion is redrawn at scale 1.
			scale += 0.1f;
		}
		Bitmap bitmap = srcBmp;
		int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        // Dividing the offset by scale cancels the later postScale, which centres the image on
        // point: a 200 px bitmap at scale 0.5 is 100 px wide, so for x = 300 the translate is 500,
        // scaled to 250, spanning 250..350.
        matrix.setTranslate((point[0] - width / 2)/scale, (point[1] - height / 2)/scale);
        matrix.postScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, paint); 
		canvas.restore();
	}
	
	public int getMeteorType(){
		return meteorType ;
	}
	
	@Override
	public void stop() {
	}
	
	public void reset() {
		super.reset();
		isOver = false ;
		scale = 0.1f;
	}

}
