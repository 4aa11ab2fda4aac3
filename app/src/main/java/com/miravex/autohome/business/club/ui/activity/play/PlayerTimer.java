package com.miravex.autohome.business.club.ui.activity.play;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Each run sends the given message to the player's handler, so the handler refreshes the
 * playing position once per period of the timer.
 */
public class PlayerTimer extends TimerTask {
	private Handler handler;
	private int what;

	public PlayerTimer(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(what);
	}
}
