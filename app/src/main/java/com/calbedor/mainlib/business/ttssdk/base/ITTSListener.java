/*
 * Callbacks from a speech engine: raw events with codes and a Bundle, errors with the text being
 * spoken, progress, buffering, and lifecycle transitions.
 */
package com.calbedor.mainlib.business.ttssdk.base;

import android.os.Bundle;

/**
 * Voice SDK回调接口
 */
public interface ITTSListener {

	void onEvent(int eventCode, int arg0, int arg1, Bundle arg2);
	
	void onError(String speakText, String errorMess);
	
	void onProgress(int current, int total, int percent);

	void onBuffer(int bufferType, int current, int total, String speakText);

	void onPaused();

	void onResumed();

	void onStop();

	void onStart();

	void onEnd();
	
}
