/*
 * Reports the default display's rotation to one listener whenever a configuration-change broadcast
 * arrives. The activity comes from the constructor and the listener from a setter, and both must
 * be present for a callback to happen.
 */
package com.calbedor.mainlib.business.reactnative.module.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.mainlib.common.util.LogUtil;

public class AHRNScreenBroadcastReceiver extends BroadcastReceiver {
	
	private IScreanChangeListener mListener;
	private Activity mActivity;
	
	public AHRNScreenBroadcastReceiver(Activity activity){
		mActivity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("AHRNWindowModule","AHRNScreenBroadcastReceiver onReceive");
		// Other broadcast actions are ignored.
		if(Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())){
			if(mListener != null && mActivity != null){
				try {
					// The rotation is the Surface.ROTATION_* value from the activity's display,
					// and any failure is printed rather than rethrown.
					mListener.onChanged(mActivity.getWindowManager().getDefaultDisplay().getRotation());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} 
	}
	
	public void setScreenStateChangeListener(IScreanChangeListener listener){
		LogUtil.d("AHRNWindowModule","setScreenStateChangeListener");
		mListener = listener;
	}
	
	public void removeScreenStateChangeListener(){
		LogUtil.d("AHRNWindowModule","removeScreenStateChangeListener");
		mListener = null;
		// Dropping the activity as well means no later callback can happen, even if a new listener
		// is set, because nothing assigns the activity again.
		mActivity = null;
	}
	
	public interface IScreanChangeListener{
		public void onChanged(int rotation);
	}

}
