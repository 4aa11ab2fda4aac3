/*
 * Runs a countdown in a started service and sends the remaining milliseconds to
 * CountdownTimeObservable about once a second. The service stops itself when less than a second is
 * left.
 */
package com.miravex.autohome.common.view.adv.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.miravex.autohome.common.view.adv.observer.CountdownTimeObservable;

/**
 * 跳过倒计时与service结合
 * 
 * @title CountdownTimeService
 */
public class CountdownTimeService extends Service {

	private CountDownTimer countDownTimer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			long countDownTime = intent.getLongExtra("COUNTDOWN_TIME", 0L);
			// A new start request replaces any countdown that is already running, so two timers
			// never run at once.
			cancelCountDownTime();
			//先+1秒，然后内部-1秒
			countDownTimer = new CountDownTimer(countDownTime + 1 * 1000, 1 * 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// The timer runs one extra second and each tick subtracts it. For a
					// COUNTDOWN_TIME of 3000 the timer lasts 4000, ticks report roughly 3000, 2000
					// and 1000, and the service stops once a report falls below 1000.
					long callbackTime = millisUntilFinished - 1000;
					CountdownTimeObservable.getInstance().notifyObservers(callbackTime);
					if (callbackTime < 1000) {
						stopSelf();
					}
				}

				@Override
				public void onFinish() {
				}
			}.start();

		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void cancelCountDownTime() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		cancelCountDownTime();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
