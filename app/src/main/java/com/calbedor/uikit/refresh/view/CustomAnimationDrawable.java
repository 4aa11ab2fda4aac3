/*
 * Copies the frames of another frame animation and reports the start and end of one full pass to a
 * listener. The end is timed by a handler delay equal to the summed frame durations, and stop
 * cancels it.
 */
package com.calbedor.uikit.refresh.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawable extends AnimationDrawable {
	private OnFrameAnimListener mFrameAnimListener;
	private boolean isStarting = false;
	private Handler mHandler;
	private int mDuration;

	public CustomAnimationDrawable(AnimationDrawable drawable) {
		copyFrame(drawable);
		// Handler() binds to the looper of the constructing thread, so this must be created on a
		// thread that has one.
		mHandler = new Handler();
	}

	private void copyFrame(AnimationDrawable drawable) {
		for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
			addFrame(drawable.getFrame(i), drawable.getDuration(i));
			// The total sums this copy's own frame durations: frames of 100, 100 and 200 ms give
			// 400 ms.
			mDuration += this.getDuration(i);
		}
	}

	@Override
	public void start() {
		super.start();
		// A start while a pass is still pending restarts the frames, but it neither notifies the
		// listener nor schedules a second end.
		if(isStarting){
			return ;
		}
		
		if(null != mFrameAnimListener){
			mFrameAnimListener.onStartAnim();
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(null != mFrameAnimListener){
					// The flag is cleared only inside the listener check. With no listener it
					// stays set, so later starts stay silent until stop is called.
					mFrameAnimListener.onEndAnim(!isStarting);
					if(isStarting){
						isStarting = false;
					}
				}
			}
		}, mDuration);
		isStarting = true;
	}

	@Override
	public void stop() {
		super.stop();
		if(isStarting){
			// Passing null removes every pending post on this handler, and the end callback is the
			// only one.
			mHandler.removeCallbacksAndMessages(null);
		}
		isStarting = false;
	}
	
	public void setOnFrameAnimListener(OnFrameAnimListener listener){
		mFrameAnimListener = listener;
	}
	
	public interface OnFrameAnimListener{
		void onEndAnim(boolean forceEnd);
		void onStartAnim();
	}
	
	public void release(){
	}
}
