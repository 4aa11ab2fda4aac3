/*
 * A RelativeLayout that reports each size change to an optional listener, deferred through a
 * Handler so the callback runs as a later message instead of inside onSizeChanged.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AHResizeLayout extends RelativeLayout {
	
	private OnResizeListener mListener;

	//用于把尺寸变化的回调延后到消息队列中执行
	private Handler mHandler = new  Handler();
	
	public AHResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// The sizes are captured now, but the listener is read when the post runs, so a listener
		// set or cleared in between decides whether it fires.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mListener != null) {
					mListener.OnResize(w, h, oldw, oldh);
				}
			}
		});
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	 
	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
