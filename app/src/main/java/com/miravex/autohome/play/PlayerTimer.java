package com.miravex.autohome.play;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 播放计时：每次执行时向 handler 发送一个 what 消息
 */
public class PlayerTimer extends TimerTask {

	private Handler mHandler;

	private int mWhat;

	public PlayerTimer(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	@Override
	public void run() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(mWhat);
		}
	}
}
