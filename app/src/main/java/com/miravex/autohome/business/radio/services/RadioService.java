/*
 * Runs a bound Android service that owns a Player streaming a radio URL and keeps it in step with
 * the device: a broadcast receiver, a phone-state listener and an audio-focus listener all pause
 * or resume the same Player. The last URL given to RadioBinder.player is kept in fmPlayerURL so
 * the resume paths can restart it, while isNetPause and isPhonePause record which cause paused
 * playback. onCreate builds the Player and notification before registering the listeners, and
 * onDestroy stops the Player and unregisters them. The notification's play/pause button sends a
 * broadcast back into the same receiver.
 */
package com.miravex.autohome.business.radio.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.activitys.RadioMainActivity;
import com.miravex.autohome.business.radio.beans.RadioMenuBean;
import com.miravex.autohome.business.radio.dataService.StatisticsTask;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.ToastUtils;

public class RadioService extends Service {
	/**
	 * Last source handed to RadioBinder.player, stored even when empty; every resume path replays
	 * this value rather than taking a URL of its own.
	 */
	private String fmPlayerURL = "";
	private RadioBinder mBinder = new RadioBinder();
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	@SuppressWarnings("deprecation")
	private RemoteViews contentView;
	public static RadioMenuBean mMenuBean = null;
	private final int notifyID = 4097;
	/**
	 * Set only when a call arrives while playing, so CALL_STATE_IDLE restarts playback only for a
	 * pause the call itself caused.
	 */
	private boolean isPhonePause = false;
	/**
	 * Marks a pause caused by network loss or by the first mobile-network check; cleared whenever
	 * playback restarts, so a later network change doesn't restart a stream that was paused for
	 * another reason.
	 */
	private boolean isNetPause = false;
	/**
	 * Static and reset to true in onDestroy; while true, switching to mobile data pauses playback
	 * and the notification button refuses to start it. Nothing in this class sets it to false.
	 */
	public static boolean isFirstPrompt = true;

	private Player mPlayer;

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dealInteraction(context, intent);
		}
	};

	// 用来处理后台Service与前台activity之间的交互
	private void dealInteraction(Context context, Intent intent) {
		synchronized ("RADIO_PLAYER_SOURCE") {
			String action = intent.getAction();
			// Sent with fm_is_playing by the foreground screen; only the notification's icon and
			// flags change here, the Player is left alone.
			if ("org.autohome.palyer.pause".equals(action)) {
				boolean fm_statue = intent.getBooleanExtra("fm_is_playing",
						false);
				notifyStateChange(fm_statue);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// 处理网络改变的消息
				if (mPlayer == null) {
					return;
				}
				// No network: pause only if something is playing, and record that in isNetPause so
				// a reconnection can restart it.
				boolean isHasNetConnect = NetUtil.CheckNetState();
				if (!isHasNetConnect) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause(false);
						isNetPause = true;
					}
				} else {
					// 如果当前网络改变状态 ： 是否处于移动网络
					boolean isMobileConnected = NetUtil.isMobileNet(context);
					LogUtil.d("RADIO", "网络状态 : " + isMobileConnected
							+ "  是否第一次 ：  " + isFirstPrompt + "   是否是网络暂停  ："
							+ "  " + isNetPause);
					// Example: playing on Wi-Fi, then switching to mobile data while isFirstPrompt
					// is true sets isNetPause and pauses; going back to Wi-Fi finds isNetPause
					// true with a URL and replays it. With isFirstPrompt false, mobile data is
					// treated like any other connection.
					if (isMobileConnected) {
						if (isFirstPrompt) {
							if (mPlayer.isPlaying()) {
								isNetPause = true;
							}
							mPlayer.pause(true);
						} else if (isNetPause && !TextUtils.isEmpty(fmPlayerURL)) {
							mPlayer.playUrl(fmPlayerURL);
							isNetPause = false;
						}
					} else {
						if (isNetPause && !TextUtils.isEmpty(fmPlayerURL)) {
							mPlayer.playUrl(fmPlayerURL);
							isNetPause = false;
						}
					}
				}
			} else if ("org.notify.paly.pause".equals(action)) {

				// The notification button toggles on the application-wide is_fm_player flag, not
				// on mPlayer.isPlaying().
				LogUtil.d("JIMMY", "当前播放器的状态  :  "
						+ MyApplication.getInstance().isIs_fm_player());
				if (mNotificationManager == null) {
					LogUtil.d("JIMMY", "通知栏对象为空");
					return;
				}
				if (mPlayer == null) {
					LogUtil.d("JIMMY", "媒体播放器为空");
					// 清除通知栏的旧内容
					mNotificationManager.cancel(notifyID);
				}
				if (MyApplication.getInstance().isIs_fm_player()) {
					mPlayer.pause(false);

				} else {
					// 移动网络下首次播放先提示流量费用
					if (NetUtil.isMobileNet(context) && isFirstPrompt) {
						ToastUtils.showMessage(context,
								"你正在使用2G/3G/4G网络，继续收听可能会产生流量费用", false);
						return;
					}
					// Resuming needs a URL from an earlier RadioBinder.player call; clearing
					// isNetPause stops a later network change from replaying it again.
					if (TextUtils.isEmpty(fmPlayerURL)) {
						return;
					}
					isNetPause = false;
					mPlayer.playUrl(fmPlayerURL);
				}
			} else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				// 检测到耳机拔出消息后暂停播放
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause(false);
				}

			} else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
					.equals(action)) {
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returned to bound clients by onBind; each method does nothing, or reports not playing, when
	 * mPlayer is missing.
	 */
	public class RadioBinder extends android.os.Binder {
		public void player(String source) {
			LogUtil.d("JIMMY", "电台播放");
			if (mPlayer == null) {
				return;
			}
			// The URL is stored before the empty check, so an empty source also clears what the
			// resume paths would replay.
			fmPlayerURL = source;
			if (TextUtils.isEmpty(source)) {
				return;
			}
			isNetPause = false;
			mPlayer.playUrl(source);
		}

		public void pause() {
			if (mPlayer == null) {
				return;
			}
			mPlayer.pause(false);
		}

		public boolean isPlaying() {
			return mPlayer == null ? false : mPlayer.isPlaying();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The manager and Player are created before the receiver is registered, since
		// dealInteraction uses both.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mPlayer = new Player(this);
		// 显示通知栏
		showNotification();
		// 注册广播监听器
		IntentFilter mIntentFilter = new IntentFilter();
		// 接收前台播放状态改变的消息
		mIntentFilter.addAction("org.autohome.palyer.pause");
		// 接受通知栏后台点击事件
		mIntentFilter.addAction("org.notify.paly.pause");
		// 监听网络状态改变
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 监听插拔耳机变化
		mIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// 注册一个监听蓝牙设备状态的广播
		mIntentFilter
				.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(mConnReceiver, mIntentFilter);

		// 注册电话监听器
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		// Unregistered with LISTEN_NONE in onDestroy.
		mTelephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// 注册类型为音频内容的焦点监听器
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 第一个参数：注册的监听器
		// 第二个参数：监听的类型--> 监听类型为音频内容Content
		// 第三个参数：焦点获取的可持续时间
		mAudioManager.requestAudioFocus(
				audioFocusListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Regained focus restarts fmPlayerURL only when the Player reports isAutoPause; full loss
	 * stops playback and either transient loss pauses it.
	 */
	private OnAudioFocusChangeListener audioFocusListener = new OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			LogUtil.d("RADIO", "音频焦点值  :  " + focusChange);
			LogUtil.d("RADIO", "是否为自动暂停  :  " + mPlayer.isAutoPause());
			if (mPlayer == null) {
				return;
			}
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				LogUtil.d("RADIO",
						"音频焦点值  :  AudioManager.AUDIOFOCUS_GAIN" + focusChange);
				// 通知播放器可以播放
				if (!mPlayer.isPlaying()) {
					if (mPlayer.isAutoPause()) {
						mPlayer.playUrl(fmPlayerURL);
					}
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS:
				LogUtil.d("RADIO",
						"音频焦点值  :  AudioManager.AUDIOFOCUS_LOSS" + focusChange);
				// 丢失焦点一段时间,释放 mdeia 资源
				if (mPlayer.isPlaying()) {
					mPlayer.stop(true);
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				LogUtil.d("RADIO",
						"音频焦点值  :  AudioManager.AUDIOFOCUS_LOSS_TRANSIENT"
								+ focusChange);
				// 暂时丢失焦点，暂停播放
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				LogUtil.d("RADIO",
						"音频焦点值  :  AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK"
								+ focusChange);
				// 暂时丢失焦点，暂停播放
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				break;
			}
		}
	};

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		/*
		 * 电话状态改变的回调函数
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// OFFHOOK has no break and falls through to RINGING, so answering a call pauses
			// playback the same way a ringing one does.
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				LogUtil.d("JIMMY", "接听");
			case TelephonyManager.CALL_STATE_RINGING:
				LogUtil.d("JIMMY", "响铃:来电号码");
				if (mPlayer == null) {
					isPhonePause = false;
					return;
				}
				if (mPlayer.isPlaying()) {
					isPhonePause = true;
					mPlayer.pause(false);
				} else {
					isPhonePause = false;
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				LogUtil.d("JIMMY", "挂断");
				// Resumes through the binder, which also clears isNetPause; isPhonePause stays
				// true until the next ringing or off-hook state resets it.
				if (mPlayer != null && !mPlayer.isPlaying() && isPhonePause) {
					mBinder.player(fmPlayerURL);
				}
				break;

			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void showNotification() {
		int icon = R.drawable.notification_icon_01;
		contentView = new RemoteViews(getPackageName(),
				R.layout.msg_notification_autohome);
		Intent mIntent = new Intent(this, RadioMainActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("RADIO_FROM", 2);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
				mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
				this);
		mNotificationBuilder.setTicker("汽车电台");
		mNotificationBuilder.setSmallIcon(icon);
		mNotificationBuilder.setContentIntent(contentIntent);
		mNotificationBuilder.setWhen(System.currentTimeMillis());
		mNotification = mNotificationBuilder.build();
		contentView.setImageViewResource(R.id.album_art, icon);
		Intent mPlayPauseIntent = new Intent("org.notify.paly.pause");
		PendingIntent playPauseIntent = PendingIntent.getBroadcast(this, 0,
				mPlayPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Clicks on the play/pause icon broadcast org.notify.paly.pause, which the receiver
		// registered in onCreate handles.
		contentView.setOnClickPendingIntent(R.id.iv_palypause, playPauseIntent);
		mNotification.contentView = contentView;
	}

	/**
	 * Example: true sends the pause icon, FLAG_NO_CLEAR and playstate 0; false sends the play
	 * icon, FLAG_AUTO_CANCEL and playstate 2. Each call also starts a StatisticsTask and reposts
	 * under notifyID, replacing the previous notification.
	 */
	private void notifyStateChange(boolean fm_play_state) {
		int playstate;
		// contentView exists only after showNotification has run from onCreate.
		if (contentView == null) {
			return;
		}
		if (fm_play_state) {
			contentView.setImageViewResource(R.id.iv_palypause,
					R.drawable.stat_notify_pause);
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			playstate = 0;
		} else {
			contentView.setImageViewResource(R.id.iv_palypause,
					R.drawable.stat_notify_play);

			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			playstate = 2;
		}
		/**
		 * 执行播放状态统计类
		 */
		StatisticsTask mTask = new StatisticsTask(playstate);
		mTask.execute();

		mNotificationManager.notify(notifyID, mNotification);
	}

	@Override
	public void onDestroy() {
		// The static fields survive the instance, so they are reset here for the next start;
		// cancelling notifyID last removes the notification once playback and listeners are gone.
		mMenuBean = null;
		isFirstPrompt = true;
		mPlayer.stop(false);
		LogUtil.d("JIMMY", "播放服务停止");
		unregisterReceiver(mConnReceiver);
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		((AudioManager) getSystemService(Context.AUDIO_SERVICE))
				.abandonAudioFocus(audioFocusListener);
		mNotificationManager.cancel(notifyID);
		super.onDestroy();
	}
}
