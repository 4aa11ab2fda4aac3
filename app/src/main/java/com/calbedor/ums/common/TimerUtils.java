package com.calbedor.ums.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls back at a fixed interval, from the first interval on, on a timer thread.
 */
public class TimerUtils {

	public interface TimerCallBack {
		void callback();
	}

	private Timer mTimer;
	private long mIntervalMillis;
	private TimerCallBack mCallBack;

	public void startInterval(long intervalMillis, final TimerCallBack callBack) {
		cancel();
		mIntervalMillis = intervalMillis;
		mCallBack = callBack;
		mTimer = new Timer("ums-timer", true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				callBack.callback();
			}
		}, intervalMillis, intervalMillis);
	}

	/**
	 * Starts the interval again from now.
	 */
	public void resetTimer() {
		if (mCallBack != null) {
			startInterval(mIntervalMillis, mCallBack);
		}
	}

	public void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
