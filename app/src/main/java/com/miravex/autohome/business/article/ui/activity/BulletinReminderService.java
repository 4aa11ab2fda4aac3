/*
 * While looping is on, polls a bulletin reminder request about once a minute from a background
 * HandlerThread. When the server reports new items, it broadcasts ACTION_BUNDLETIN_REMINDER_NEW
 * with the count and the last update time. Clients bind, get the service from the binder, and call
 * launchReminder to set newsid and lastdatetime and start the cycle, or cancelReminder to stop it.
 * A message with what 1 is the only tick, and each tick starts an AsyncTask unless the previous
 * one is still running. lastdatetime is shared: launchReminder only moves it forward, while the
 * task overwrites it with the server's value.
 */
package com.miravex.autohome.business.article.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.miravex.autohome.business.article.bean.BulletinReminderEntity;
import com.miravex.autohome.business.article.dataService.request.BulletinReminderRequest;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.util.LogUtil;

/**
 * 功能描述：用户是否有更新了回复的
 */
public class BulletinReminderService extends Service {

	private BulletinReminderBinder mBulletinReminderBinder = new BulletinReminderBinder();

	/**
	 * 公告的脉搏是否开始执行
	 */
	private boolean isLooped = false;

	/**
	 * 脉搏执行上次公告的时间
	 */
	private String lastdatetime = "0";

	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private Looper mLooper;

	/**
	 * 最后一条回复的数据的最小Id
	 */
	private String newsid = "0";

	/**
	 * 公告提醒的异步任务
	 */
	private BulletinReminderAsyncTask mBulletinReminderAsyncTask;

	//1 min
	private static final long Delay = 1 * 60 * 1000;

	public static final String ACTION_BUNDLETIN_REMINDER_NEW = "action_bulletin_reminder_new";


	@Override
	public void onCreate() {
		// The HandlerThread gives mHandler its own looper, so ticks are handled off the main
		// thread.
		mHandlerThread = new HandlerThread("NewBulletinThread");
		mHandlerThread.start();

		mLooper = mHandlerThread.getLooper();
		mHandler = new Handler(mLooper) {

			@Override
			public void handleMessage(Message msg) {
				// A tick starts a request only if no task exists or the last one has finished.
				// Every tick schedules the next one a minute later.
				if (isLooped) {
					if (mBulletinReminderAsyncTask == null) {
						mBulletinReminderAsyncTask = new BulletinReminderAsyncTask();
						mBulletinReminderAsyncTask.execute();
					} else if (mBulletinReminderAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
						mBulletinReminderAsyncTask = new BulletinReminderAsyncTask();
						mBulletinReminderAsyncTask.execute();
					}
					mHandler.sendEmptyMessageDelayed(1, Delay);
				}
			}
		};
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBulletinReminderBinder;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}

	public class BulletinReminderBinder extends Binder {
		/**
		* 功能描述：获取BulletinReminderService服务
		*/
		public BulletinReminderService getService() {
			return BulletinReminderService.this;
		}
	}

	/**
	 * 脉搏任务
	 */
	private class BulletinReminderAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Built fresh on each run from the current lastdatetime and newsid, so values set
				// by launchReminder apply from the next tick.
				BulletinReminderRequest bulletinReminderReques = new BulletinReminderRequest(BulletinReminderService.this, lastdatetime, newsid);
				BulletinReminderEntity mBulletinReminderEntity = bulletinReminderReques.getData(false, false);
				if (mBulletinReminderEntity != null) {
					// Only a return code of 0 updates lastdatetime. The broadcast also needs a
					// positive count: a count of 3 sends count 3 with the new time, and a count of
					// 0 sends nothing.
					if (mBulletinReminderEntity.getReturnCode() == 0) {
						lastdatetime = mBulletinReminderEntity.getLastUpdateTime();
						if (mBulletinReminderEntity.getCount() > 0) {
							Intent intent = new Intent(ACTION_BUNDLETIN_REMINDER_NEW);
							intent.putExtra("bundle_bulletin_reminder_count", mBulletinReminderEntity.getCount());
							intent.putExtra("bundle_bulletin_reminder_last_update_time", mBulletinReminderEntity.getLastUpdateTime());
							sendBroadcast(intent);
						}
					}
					// Logs any non-null entity, whatever its return code.
					LogUtil.d(BulletinReminderService.class.getSimpleName(), mBulletinReminderEntity.toString());
				}
			} catch (ApiException e) {
				// The exception is printed and dropped. The next tick is already scheduled by the
				// handler, so polling continues.
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public void onDestroy() {
		// Pending ticks are removed before the thread quits, so none is left queued on a dead
		// looper.
		if (mHandler != null) {
			// 停止未执行的指令
			mHandler.removeMessages(1);
		}
		if (mHandlerThread != null) {
			if (mHandlerThread.isAlive())
				mHandlerThread.quit();
		}
		super.onDestroy();
	}

	/**
	* 功能描述：更新数据
	* @param messageid 最小消息id
	* @param lastDateTime 上次更新时间
	*/
	public void launchReminder(String messageid, String lastDateTime) {
		if (mHandler != null) {
			// Keeps the later of the stored and passed times, compared as ints. Example: stored
			// "100" and passed "150" gives "150", while passed "90" keeps "100". If either value
			// does not parse as an int, the method returns without changing newsid or enabling
			// looping.
			try {
				//只保留较大的时间值
				//之前的值
				int beforeLasttime = Integer.parseInt(lastdatetime);
				//当前值
				int afterLasttime = Integer.parseInt(lastDateTime);
				if (beforeLasttime < afterLasttime) {
					lastdatetime = lastDateTime;
				}
			} catch (NumberFormatException e) {
				return;
			}
			isLooped = true;
			newsid = messageid;
			//一分钟后执行
			mHandler.removeMessages(1);
			// Removing any pending tick first means repeated launches don't stack ticks. The next
			// run comes one minute after the latest call.
			mHandler.sendEmptyMessageDelayed(1, Delay);
		}
	}

	/**
	* 功能描述：取消提醒
	*/
	public void cancelReminder() {
		if (mHandler != null) {
			// Clearing the flag also keeps a tick that is already being handled from rescheduling.
			// A task that is already running is not cancelled and may still broadcast.
			isLooped = false;
			mHandler.removeMessages(1);
		}
	}

	/**
	* 功能描述：是否在执行消息
	*/
	public boolean isLooped() {
		return isLooped;
	}
}
