/*
 * A RelativeLayout that reports each size change, with the new and old width and height, to a
 * single registered listener.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	
	//监听布局尺寸变化
	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;
	private Handler uiHandler = new Handler();

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {

		// The callback is posted rather than called directly, so the listener runs after this
		// layout pass instead of inside it. mListener is read inside run(), so a listener
		// registered before the post executes still receives it.
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				//更新UI
				if (mListener != null) {
					mListener.OnResize(w, h, oldw, oldh);
				}
				
			}
		});

		super.onSizeChanged(w, h, oldw, oldh);
	}

}
