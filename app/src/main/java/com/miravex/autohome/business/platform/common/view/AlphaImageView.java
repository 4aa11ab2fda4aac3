/*
 * Fades the image in from fully transparent to opaque by rescheduling a message on its own
 * handler. startAnim resets the alpha and sends the first message. Each handled message raises the
 * alpha by a fixed step and schedules the next one until the value passes 255.
 */
package com.miravex.autohome.business.platform.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.miravex.autohome.common.view.FixedScaleRemoteImageView;

/**
 * 图片alpha渐变
 */
public class AlphaImageView extends FixedScaleRemoteImageView {
	public AlphaImageView(Context context) {
		super(context);
		// Field initializers run before this body, so the step is 255 * 20 / 300 = 17.
		perAlpha = (int) (255 * speed / duration);
	}

	public AlphaImageView(Context context, AttributeSet attr) {
		super(context, attr);
		perAlpha = (int) (255 * speed / duration);
	}

	public AlphaImageView(Context context,AttributeSet attr,int defStyle) {
		super(context,attr,defStyle);
		perAlpha = (int) (255 * speed / duration);
	}
	
	/**
	 * 开始渐变
	 */
	public void startAnim() {
		curAlpha = 0;
		handler.sendEmptyMessage(291);
	}
	
	private int perAlpha = 0;
	private int curAlpha = 0;
	private long speed = 20; //每次渐变的间隔,单位ms
	private long duration = 300; //持续时间
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				curAlpha += perAlpha;
				// With a step of 17 the alpha reaches 255 after 15 messages without passing it.
				// One more message runs and clamps, which makes about 16 messages or 320 ms.
				if (curAlpha > 255) {
					curAlpha = 255;
					handler.removeMessages(291);
				} else {
					handler.sendMessageDelayed(handler.obtainMessage(291), speed);			
				}
				setAlpha(curAlpha);
				invalidate();
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
