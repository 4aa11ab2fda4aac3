/*
 * Paints over an image view either one solid color or two colors split into top and bottom halves,
 * using color strings given to setColor.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.miravex.autohome.common.util.StringUtil;

/**
 * 自定义图标View
 */
public class ImageIconView extends ImageView {
	//上下文
	private Context mContext;
	//颜色值
	private String mColor1;
	private String mColor2;

	public ImageIconView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		//设置上下文
		mContext = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The background is reset to transparent on every draw. Colors are then drawn over the
		// image content, and nothing is drawn when both are null. Color.parseColor throws
		// IllegalArgumentException for an unparseable string.
		super.onDraw(canvas);
		//设置背景色
		this.setBackgroundDrawable(new ColorDrawable(0));
		//都为空，不绘制
		if((StringUtil.isNull(mColor1) && StringUtil.isNull(mColor2))){
		}
		//一个颜色
		else if(!StringUtil.isNull(mColor1) && StringUtil.isNull(mColor2)){
			canvas.drawColor(Color.parseColor(mColor1));
			//保存
			canvas.save();
		}
		//一个颜色
		else if(StringUtil.isNull(mColor1) && !StringUtil.isNull(mColor2)){
			canvas.drawColor(Color.parseColor(mColor2));
			//保存
			canvas.save();
		}
		else{
			//两个颜色背景
			Paint mPaint = new Paint();
			mPaint.setColor(Color.parseColor(mColor1));
			// Integer division splits the halves: with a height of 101, the top covers 0 to 50 and
			// the bottom covers 50 to 101.
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight() / 2, mPaint);
			mPaint.setColor(Color.parseColor(mColor2));
			canvas.drawRect(0, this.getHeight() / 2, this.getWidth(), this.getHeight(), mPaint);
			//保存
			canvas.save();
		}
	}
	
	public void setColor(String name, String color1, String color2){
		this.mColor1 = color1;
		this.mColor2 = color2;
		this.invalidate();
	}
	
}
