/*
 * Handles one broadcast by reading two extras. A true flag makes the voice play view holder resume
 * for the named activity, and anything else is ignored.
 */
package com.miravex.autohome.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.voicesdk.VoicePlayViewHolder;

/**
 * Receives the voice float broadcast and resumes the voice play view for the given activity.
 */
public class VoiceFloatBroadCast extends BroadcastReceiver {
	private static final String KEY_INTENT_FLAG = "KEY_INTENT_FLAG";
	private static final String KEY_INTENT_ACITIVITY_NAME = "KEY_INTENT_ACITIVITY_NAME";
	private static final String TAG = "VoiceFloatBroadCast";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// A missing flag defaults to false, and the broadcast then does nothing.
			boolean keyIntentFlag = intent.getBooleanExtra(KEY_INTENT_FLAG, false);
			// This is null when the extra is absent, and it is passed on without a check.
			String activityName = intent.getStringExtra(KEY_INTENT_ACITIVITY_NAME);
			if (LogUtils.isDebug) {
				LogUtils.d(TAG,"-->VoiceFloatBroadCast##onReceive::"+keyIntentFlag+",,activityName:"+activityName);
			}
			if (keyIntentFlag) {
				// Any Throwable from the holder is printed and not rethrown, so onReceive itself
				// doesn't fail.
				try {
					VoicePlayViewHolder.getSingleton().onResumeForMyApplication(activityName);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
