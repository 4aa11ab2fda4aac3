/*
 * Plays radio audio in a bound service through one MediaPlayer at a time: a live stream, list
 * entries fetched over HTTP, or local or already-downloaded files. Callers bind and use
 * RadioPlayBind, which calls the underscore methods: _play picks the item, _openMediaPlayer builds
 * a player and prepares it asynchronously, and onPrepared seeks and starts it if the target state
 * is still playing. Network, audio-focus, call and noisy-audio events pause, stop or resume
 * playback and record the cause in mPausedBy, so each automatic resume checks for its own cause.
 * State changes in the shared RadioPlayState refresh the notification, and a Timer posts to a
 * Handler to refresh the live program at each schedule boundary.
 */
package com.miravex.autohome.business.radio;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.RadioPlayList.RadioItem;
import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.business.radio.dataService.StatisticsTask;
import com.miravex.autohome.business.radio.utils.MoreCloseables;
import com.miravex.autohome.business.radio.utils.NetworkHelpers;
import com.miravex.autohome.business.radio.utils.SQLUtility;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.LangUtils;

public class RadioPlayService extends Service {

	/**
	 * Reset to true in onDestroy; this class never reads it.
	 */
	public static boolean DOWNLOAD_ON_WIFI_ONLY = true;

	/**
	 * Durations in milliseconds; only SECOND and MINUTE are used in this class.
	 */
	private final long SECOND = 1000;
	private final long MINUTE = 60000;
	private final long HOUR = 3600000;
	private final long DAY = 86400000;

	private RadioPlayBind mBind;
	private NotificationManager mNotificationManager;
	private Notification mNotify;
	// States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
	private RadioPlayState mPlayState;
	private RadioPlayList mPlayList;

	private MediaPlayer mMediaPlayer = null;
	/**
	 * Set by _openMediaPlayer from the URL prefix; the connectivity branch of mReceiver acts only
	 * while it is true.
	 */
	private boolean isOnLinePlay = true;
	/**
	 * Network level chosen through the binder, kept in 0..3 by _setNetType; isNetOkForOnlinePlay
	 * rejects any level of 0 or less.
	 */
	private int mNetType = 1;
	/**
	 * Pending seek in ms, applied by onPrepared when nonzero; set by _seekTo before the player is
	 * prepared and by _pause, and cleared by _play for non-type-1 lists.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Position captured when a network change stops playback; _getCurrentPosition and playCurrent
	 * use it only while mPausedBy is 2.
	 */
	private int mLatestStopPosition;
	// Reason of the last pause: -1 none, 0 user, 1 audio focus, 2 network, 3 phone call, 4 audio becoming noisy
	private int mPausedBy = -1;
	private AHDownloadManager mDownloadManager;

	private String pvLabel = null;
	/**
	 * Whether the current analytics page view has been closed; beginPv closes an open one before
	 * starting another.
	 */
	private boolean isEnd;

	private static final int RADIO_ALIVEPLAY_PROGRAM_CHANGED = 0;

	/**
	 * Refreshes the notification for states -1 and 1 to 5; idle (0) falls through, so stopping
	 * relies on stopForeground(true) to clear it.
	 */
	IStateMonitor mStateMonitor = new IStateMonitor() {

		@Override
		public void onStateChanged(int state, Bundle extraDate) {
			switch (state) {
			case -1:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				updateNotification();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPlayItemChanged(boolean isAlivePlay, RadioItem currentItem) {
		}
	};

	/**
	 * Seek order: a pending mSeekWhenPrepared wins, otherwise the position passed to
	 * _openMediaPlayer. Example: playCurrent after a network stop passes 42000, _openMediaPlayer
	 * stores it as the latest position, and here seekToPosition goes from 0 to 42000.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtil.d("RadioPlayService", "onPrepared");
			mPlayState.setCurrentState(2);
			mPlayState.setCanPause(true);
			mPlayState.setCanSeekBack(true);
			mPlayState.setCanSeekForward(true);

			int seekToPosition = mSeekWhenPrepared;

			if (mPlayState.getLatestPosition() > 0 && seekToPosition == 0) {
				seekToPosition = mPlayState.getLatestPosition();
			}
			if (seekToPosition != 0) {
				// State is already 2, so _seekTo seeks at once and clears mSeekWhenPrepared rather
				// than deferring again.
				_seekTo(seekToPosition);
			}

			// _openMediaPlayer normally set target 3 through _start(false); target 4 means _pause
			// ran while preparing, so the player is held as paused and a later resume calls
			// _start(true).
			if (mPlayState.getTargetState() == 3) {
				_start(true);
			} else if (mPlayState.getTargetState() == 4) {
				mPlayState.setCurrentState(4);
			}
		}
	};

	/**
	 * Moves to the next item only when the position has reached the duration. Example: current
	 * 179500 and total 180000 leave the player in state 5 without advancing; at the end of the
	 * list it stops and closes the page view.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			int current = _getCurrentPosition();
			int total = _getDuration();
			LogUtil.d("RadioPlayService", String.format("onCompletion:current=%d,total=%d", current, total));
			mPlayState.setCurrentState(5);
			mPlayState.setTargetState(5);

			if (current >= total) {
				if (_hasNext()) {
					_play(mPlayList.getPlayPosition() + 1, 0);
				} else {
					_stop();
					endPv();
				}
			}
		}
	};

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not call the completion
	 * listener afterwards; state -1 keeps isInPlaybackState false until a new player is opened.
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			LogUtil.d("RadioPlayService", "Error: " + framework_err + "," + impl_err);
			mPlayState.setCurrentState(-1);
			mPlayState.setTargetState(-1);

			notifyThroughBroadCast(false, false);
			return true;
		}
	};

	/**
	 * Stored for getBufferPercentage; _openMediaPlayer resets it to 0 for each new source.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mPlayState.setCurrentBufferPercentage(percent);
		}
	};

	/**
	 * Only logs; returning false leaves the info unhandled.
	 */
	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				LogUtil.d("RadioPlayService", "onInfo:MEDIA_INFO_BUFFERING_START");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				LogUtil.d("RadioPlayService", "onInfo:MEDIA_INFO_BUFFERING_END");
				break;
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				LogUtil.d("RadioPlayService", "onInfo:MEDIA_INFO_BAD_INTERLEAVING");
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				LogUtil.d("RadioPlayService", "onInfo:MEDIA_INFO_NOT_SEEKABLE");
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				LogUtil.d("RadioPlayService", "onInfo:MEDIA_INFO_METADATA_UPDATE");
				break;
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				LogUtil.d("RadioPlayService", "onInfo:MEDIA_INFO_UNKNOWN");
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				LogUtil.d("RadioPlayService", "onInfo:MEDIA_INFO_VIDEO_TRACK_LAGGING");
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Reacts to noisy audio, headset and connectivity broadcasts registered in onCreate.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (TextUtils.equals(action, "android.media.AUDIO_BECOMING_NOISY")) {
					if (isPlayingorPreparePlaying()) {
						// Cause 4 is never checked by any resume path here, so playback stays
						// paused until a user action.
						_pause(4);
					}
				} else if (TextUtils.equals(action, "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {

				} else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
					if (isOnLinePlay) {
						// Resumes only a pause caused by the network; a network loss below calls
						// _stop, which sets state 0, so that playback comes back through
						// playCurrent or resume instead.
						if (isNetOkForOnlinePlay(mNetType)) {
							if (mPlayState.getCurrentState() == 4 && mPausedBy == 2) {
								_start(true);
							}
						} else {
							// Acts only when the connection still passes at the broadest level 3
							// but fails the chosen level; a full disconnect fails both checks and
							// changes nothing here.
							if (isNetOkForOnlinePlay(3) && isPlayingorPreparePlaying() && isOnLinePlay) {
								// The position is saved before _stop releases the player, since
								// _getCurrentPosition returns 0 once no player is in playback
								// state.
								mLatestStopPosition = _getCurrentPosition();
								mPausedBy = 2;
								_stop();
								// The explanation dialog opens only when this app's activity is on
								// top, from a new task because the caller is a service.
								if (isAtFront(RadioPlayService.this, -1)) {
									Intent dialogIntent = new Intent(RadioPlayService.this, RadioTransparentActivity.class);
									dialogIntent.setAction("radio_pasued_by_net");
									dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(dialogIntent);
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Every kind of focus loss, ducking included, pauses with cause 1; a focus gain resumes only
	 * if that pause is still the latest one.
	 */
	private OnAudioFocusChangeListener audioFocusListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {

			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				LogUtil.v("RadioPlayService", "AudioFocus: received AUDIOFOCUS_GAIN");
				if (mPlayState.getCurrentState() == 4 && mPausedBy == 1) {
					_start(true);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				LogUtil.v("RadioPlayService", "AudioFocus: received AUDIOFOCUS_LOSS");
				if (isPlayingorPreparePlaying()) {
					_pause(1);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				LogUtil.v("RadioPlayService", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				if (isPlayingorPreparePlaying()) {
					_pause(1);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				LogUtil.v("RadioPlayService", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
				if (isPlayingorPreparePlaying()) {
					_pause(1);
				}
				break;
			default:
				LogUtil.e("RadioPlayService", "Unknown audio focus change code");
			}
		}
	};

	/**
	 * Ringing or an active call pauses with cause 3; returning to idle resumes only if no other
	 * pause or start has since replaced that cause.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (mPausedBy == 3) {
					_start(true);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				if (isPlayingorPreparePlaying()) {
					_pause(3);
				}
				break;
			}
		}

	};

	/**
	 * Time of the last insufficient-space dialog; 0 from onCreate lets the first one show at once.
	 */
	long latestTimeOfShowInsufficientSpaceDiaolg = 0;
	/**
	 * Handles download broadcasts: state 198 shows a dialog and state 200 logs an analytics event;
	 * other states are ignored.
	 */
	private BroadcastReceiver mDownloadBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.equals(intent.getAction(), "android.intent.action.DOWNLOAD_START_OR_COMPLETE"))
				return;

			Bundle bundle = intent.getExtras();
			final long id = bundle.getLong("extra_download_id");
			int state = bundle.getInt("extra_download_state_original");
			if (state == 198) {
				long currentTime = System.currentTimeMillis();
				// Throttles the dialog to once per 5 minutes, with Math.abs so a clock set
				// backwards cannot block it. Example: shown at t, another at t+3 min is skipped,
				// one at t+6 min is shown.
				if (Math.abs(currentTime - latestTimeOfShowInsufficientSpaceDiaolg) > 5 * MINUTE) {
					if (isAtFront(RadioPlayService.this, -1)) {
						Intent dialogIntent = new Intent(RadioPlayService.this, RadioTransparentActivity.class);
						dialogIntent.setAction("insufficient_space_error");
						dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialogIntent);
						latestTimeOfShowInsufficientSpaceDiaolg = System.currentTimeMillis();
						LogUtil.d("RadioPlayService", "show insufficient space dialog!");
					}
				}
			} else if (state == 200) {
				// Reads the download's stored extra off the main thread; any failure is swallowed
				// and no event is sent.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							String extraString = RadioTransportHelper.getProgramItemExtra(mDownloadManager, id);
							if (!TextUtils.isEmpty(extraString)) {
								String programId = RadioTransportHelper.getProgramId(extraString);
								String albumId = RadioTransportHelper.getAlbumId(extraString);
								final UmsParams umsParams = new UmsParams();
								umsParams.put("programid", programId, 1);
								umsParams.put("albumid", albumId, 2);
								UmsAnalytics.postEventWithParams("radio_play_program_downloaded", umsParams);
							}
						} catch (Exception e) {
						}
						return null;
					}
				}.execute();
			}
		}
	};

	/**
	 * mPlayState is created before any listener is registered, because every callback reads it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		latestTimeOfShowInsufficientSpaceDiaolg = 0;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mDownloadManager = new AHDownloadManager(this);
		mPlayState = new RadioPlayState();
		mPlayState.registerStateChangeListener(mStateMonitor);
		mBind = new RadioPlayBind();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		mIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(mReceiver, mIntentFilter);
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Focus is requested when the service is created and again whenever playback starts.
		mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNLOAD_START_OR_COMPLETE");
		registerReceiver(mDownloadBroadcastReceiver, intentFilter);
		LogUtil.d("RadioPlayService", "onCreate");
	}

	/**
	 * Handles the notification buttons, which send service intents with these actions.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (TextUtils.equals("action_pause_or_start", action)) {
				// Toggle: pause if playing or about to play, resume if paused, otherwise restart
				// the current list item from 0, or stop when there is no list.
				if (isPlayingorPreparePlaying()) {
					_pause(0);
				} else if (mPlayState.getCurrentState() == 4) {
					_start(true);
				} else if (mPlayList != null) {
					notifyThroughBroadCast(false, true);
					_play(mPlayList.getPlayPosition(), 0);
				} else {
					_stop();
				}
			} else if (TextUtils.equals("action_play_next", action)) {
				if (_hasNext()) {
					_play(mPlayList.getPlayPosition() + 1, 0);
				}
			} else if (TextUtils.equals("action_stop_self", action)) {
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Releases what onCreate set up; 0x65 is the id used by startForeground and notify in
	 * updateNotification.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DOWNLOAD_ON_WIFI_ONLY = true;
		_stop();
		mPlayList = null;
		mPlayState.unRegisterStateChangeListener(mStateMonitor);
		mNotificationManager.cancel(0x65);
		unregisterReceiver(mReceiver);
		unregisterReceiver(mDownloadBroadcastReceiver);
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
		LogUtil.d("RadioPlayService", "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBind;
	}

	/**
	 * Binder returned by onBind; each method forwards to the private playback methods and checks
	 * for a null list where the forwarded method needs one.
	 */
	public class RadioPlayBind extends Binder {

		public void start(RadioPlayList mRadioPlayList, int startPosition) {
			openRadio(mRadioPlayList, startPosition);
		}

		/**
		 * Only while live playing: the same stream URL swaps in the new schedule and reschedules
		 * the timer without restarting audio; a different URL restarts from index 0.
		 */
		public void updateFmPlayList(RadioPlayList newRadioList) {
			if (_isAlivePlay() && newRadioList != null) {
				if (TextUtils.equals(newRadioList.getFMUrl(), mPlayList.getFMUrl())) {
					mPlayList = newRadioList;
					startTimer(mPlayList.getNextRadioItemTimeSpan(System.currentTimeMillis()));
				} else {
					openRadio(newRadioList, 0);
				}
			}
		}

		public void updateAlbumPlayList(AlbumEntity newAlbumEntity, boolean isOrderByPublishTime) {
			if (mPlayList != null) {
				mPlayList.mergeProgramFromSortedAlbum(newAlbumEntity, isOrderByPublishTime);
			}
		}

		/**
		 * For non-type-1 lists the index is checked by setPlayPosition inside _play, so stepping
		 * past either end returns false; type-1 lists reopen the stream URL whatever the index.
		 */
		public Boolean playNext() {
			return mPlayList != null ? _play(mPlayList.getPlayPosition() + 1, 0) : false;
		}

		public Boolean playPre() {
			return mPlayList != null ? _play(mPlayList.getPlayPosition() - 1, 0) : false;
		}

		/**
		 * After a network stop this resumes from the saved position instead of the start.
		 */
		public boolean playCurrent() {
			if (mPlayList != null) {
				return _play(mPlayList.getPlayPosition(), mPausedBy == 2 ? mLatestStopPosition : 0);
			}
			return false;
		}

		public boolean play(int index) {
			if (mPlayList != null && index >= 0 && index < mPlayList.size()) {
				return _play(index, 0);
			}
			return false;
		}

		public void pause() {
			_pause(0);
		}

		public void stop() {
			_stop();
		}

		/**
		 * Resumes a paused player, or replays the current item when idle; other states are
		 * ignored.
		 */
		public void resume() {
			if (mPlayState.getCurrentState() == 4) {
				_start(true);
			} else if (mPlayState.getCurrentState() == 0) {
				playCurrent();
			}
		}

		public int getBufferPercentage() {
			return RadioPlayService.this.getBufferPercentage();
		}

		public boolean hasNext() {
			return _hasNext();
		}

		public boolean hasPre() {
			return _hasPre();
		}

		public int getDuration() {
			return _getDuration();
		}

		public int getCurrentPosition() {
			return _getCurrentPosition();
		}

		public void seekTo(int pos) {
			_seekTo(pos);
		}

		public boolean isPlaying() {
			return isPlayingorPreparePlaying();
		}

		public void registerStateChangeListener(IStateMonitor mStateMonitor) {
			if (mPlayState != null) {
				mPlayState.registerStateChangeListener(mStateMonitor);
			}
		}

		public void unRegisterStateChangeListener(IStateMonitor mStateMonitor) {
			if (mPlayState != null) {
				mPlayState.unRegisterStateChangeListener(mStateMonitor);
			}
		}

		public RadioItem getCurrentPlayItem() {
			return _getCurrentPlayItem();
		}

		public RadioPlayList getRadioPlayList() {
			return _getRadioPlayList();
		}

		public boolean isPlayListEmpty() {
			return mPlayList == null;
		}

		public void setNetType(int netWorkType) {
			_setNetType(netWorkType);
		}

		public int getNetType() {
			return _getNetType();
		}

		public boolean isOnLineRadio() {
			return _isOnLineRadio();
		}

		/**
		 * Only for lists of type 3. The current item is removed last: playNext needs it still in
		 * place to find the next index, and without a next item the list is stopped and the new
		 * current item published.
		 */
		public void removeDownloadedProgram(String... programIds) {
			RadioPlayList mPlayList = getRadioPlayList();
			if (mPlayList == null || mPlayList.getRadioType() != 3)
				return;
			RadioItem currentPlayItem = getCurrentPlayItem();
			boolean removeCurrentPlayItem = false;// 操作列表中 是否包含当前播放的节目
			for (String programId : programIds) {
				if (currentPlayItem != null && TextUtils.equals(currentPlayItem.programId, programId)) {
					removeCurrentPlayItem = true;
				}else {
					mPlayList.removeRadioItem(programId);
				}
			}

			if (removeCurrentPlayItem) {// 如果包含当前播放节目
				if (hasNext()) {// 且 还有下一个 播放下一个
					playNext();
					mPlayList.removeRadioItem(currentPlayItem.programId);
				} else {// 如果没有下一个 停止播放
					stop();
					mPlayList.removeRadioItem(currentPlayItem.programId);
					mPlayState.setCurrentItem(false, getCurrentPlayItem());
				}
			} 
		}
	}

	/**
	 * Accepts startPosition in 0..size-1 and otherwise clears the list, so later binder calls
	 * return false. Example: for a list of 5, index 5 is rejected.
	 */
	private void openRadio(RadioPlayList mRadioPlayList, int startPosition) {
		mSeekWhenPrepared = 0;
		if (mRadioPlayList != null && startPosition >= 0 && startPosition <= mRadioPlayList.size() - 1) {
			mPlayList = mRadioPlayList;
			_play(startPosition, 0);
		} else {
			mPlayList = null;
		}
	}

	/**
	 * Every source gets a fresh MediaPlayer; the old one is reset and released first. A null or
	 * empty path returns with nothing changed.
	 */
	private void _openMediaPlayer(String path, int seek) {
		if (path == null || TextUtils.isEmpty(path)) {
			return;
		}

		// Any URL starting with http, in any case, counts as online for the connectivity receiver.
		if (path.toLowerCase().startsWith("http")) {
			isOnLinePlay = true;
		} else {
			isOnLinePlay = false;
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			// Duration -1 makes _getDuration read it again from the new player once it is
			// prepared.
			mPlayState.setDuration(-1);
			mPlayState.setLatestPosition(seek);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mPlayState.setCurrentBufferPercentage(0);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
			// The player is not prepared yet, so _start only sets state 1 and target 3; playback
			// begins in onPrepared. If the network check in _start fails, target 3 is never set
			// and onPrepared does not start.
			_start(false);
		} catch (IOException ex) {
			LogUtil.w("RadioPlayService", "Unable to open content: " + path, ex);
			mPlayState.setCurrentState(-1);
			mPlayState.setTargetState(-1);
			// Reports the failure through the same path as a player error so listeners and the
			// broadcast see it.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalArgumentException ex) {
			LogUtil.w("RadioPlayService", "Unable to open content: " + path, ex);
			mPlayState.setCurrentState(-1);
			mPlayState.setTargetState(-1);
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
	}

	/**
	 * Clears mPausedBy first, so any start consumes the recorded pause cause. Returns true only
	 * when the player was actually started, which needs states 2 to 5 and an allowed network for
	 * online lists.
	 */
	private boolean _start(boolean isPrepared) {
		boolean starting = false;
		mPausedBy = -1;
		if (!_isOnLineRadio() || isNetOkForOnlinePlay(mNetType)) {
			if (!isPrepared) {
				mPlayState.setCurrentState(1);
			}
			notifyThroughBroadCast(false, true);
			mPlayState.setTargetState(3);

			mPlayState.setCurrentItem(_isAlivePlay(), _getCurrentPlayItem());

			if (isInPlaybackState()) {
				// Live playback starts a statistics task and schedules the next program refresh;
				// other playback cancels that timer.
				if (_isAlivePlay()) {
					StatisticsTask mTask = new StatisticsTask(0);
					mTask.execute();
					startTimer(mPlayList.getNextRadioItemTimeSpan(System.currentTimeMillis()));
				} else {
					cancelTimer();
				}
				((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				mMediaPlayer.start();
				mPlayState.setCurrentState(3);
				mPlayState.setDuration(mPlayState.getDuration());
				beginPv();
				starting = true;
			}
		}
		return starting;
	}

	/**
	 * forcePause is the cause code stored in mPausedBy. The position is saved so that a reopened
	 * player seeks back to it.
	 */
	private void _pause(int forcePause) {
		notifyThroughBroadCast(forcePause == 2, false);
		mPausedBy = forcePause;

		if (isInPlaybackState()) {
			if (_isAlivePlay() && mMediaPlayer.isPlaying()) {
				StatisticsTask mTask = new StatisticsTask(2);
				mTask.execute();
			}
			if (mMediaPlayer.isPlaying()) {
				mSeekWhenPrepared = _getCurrentPosition();
				mMediaPlayer.pause();
				mPlayState.setCurrentState(4);
			}
		}

		// Set even when nothing was playing, so a pause during preparation stops onPrepared from
		// starting.
		mPlayState.setTargetState(4);
		// false keeps the notification visible while the service leaves the foreground.
		stopForeground(false);
		endPv();
	}

	/**
	 * Without a player only the broadcast and timer cancel happen, and the state values are left
	 * as they were.
	 */
	private void _stop() {
		notifyThroughBroadCast(false, false);
		cancelTimer();
		if (mMediaPlayer != null) {
			if (_isAlivePlay() && isPlaying()) {
				StatisticsTask mTask = new StatisticsTask(2);
				mTask.execute();
			}
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mPlayState.setCurrentState(0);
			mPlayState.setTargetState(0);
			stopForeground(true);
		}
	}

	/**
	 * When an online list may not use the current network, it stops and, for types 1 and 2, still
	 * moves to the chosen item and refreshes the notification so the UI shows the selection. Type
	 * -1 is never opened; type 1 reopens the stream without changing position. Returns true once
	 * opening was attempted.
	 */
	private boolean _play(int toIndex, int seekTo) {
		boolean ret = false;
		if (_isOnLineRadio() && !isNetOkForOnlinePlay(mNetType)) {
			_stop();
			if (mPlayList.getRadioType() == 2 || mPlayList.getRadioType() == 1) {
				mPlayList.setPlayPosition(toIndex);
				mPlayState.setCurrentItem(_isAlivePlay(), _getCurrentPlayItem());
				updateNotification();
			}
		} else {
			if (mPlayList != null && mPlayList.getRadioType() != -1) {
				if (mPlayList.getRadioType() == 1) {
					_openMediaPlayer(_getCurrentPlayUrl(), seekTo);
					return true;
				} else {
					if (mPlayList.setPlayPosition(toIndex)) {
						mSeekWhenPrepared = 0;
						_openMediaPlayer(_getCurrentPlayUrl(), seekTo);
						return true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Levels outside 0..3 and unchanged levels are ignored. When the new level rules out the
	 * current network for a non-type-3 list, playback pauses with cause 0, which no automatic path
	 * resumes.
	 */
	private void _setNetType(int nettype) {
		if (nettype < 0 || nettype > 3) {
			return;
		} else {
			if (nettype != mNetType) {
				mNetType = nettype;
				if (mPlayList != null && !isNetOkForOnlinePlay(nettype)) {
					int radiotype = mPlayList.getRadioType();
					if (radiotype == 3) {
						return;
					} else {
						if (isPlayingorPreparePlaying()) {
							_pause(0);
						}
					}
				}
			}
		}
	}

	private int _getNetType() {
		return mNetType;
	}

	/**
	 * A live list gives the program scheduled for the current wall-clock time; any other list
	 * gives the item at its play position.
	 */
	private RadioItem _getCurrentPlayItem() {
		RadioItem ret = null;
		if (mPlayList == null) {
			ret = null;
		} else {
			if (!mPlayList.isAlivePlay()) {
				ret = mPlayList.getCurrentPlayItem();
			} else if (mPlayList.isAlivePlay()) {
				ret = mPlayList.getRadioItem(System.currentTimeMillis());
			}
		}
		return ret;
	}

	private boolean _isAlivePlay() {
		if (mPlayList == null) {
			return false;
		} else {
			return mPlayList.isAlivePlay();
		}
	}

	private RadioPlayList _getRadioPlayList() {
		return mPlayList;
	}

	/**
	 * "0" for non-live lists; otherwise the list's radio id as text.
	 */
	private String _getRadioId() {
		String ret = "0";
		if (_isAlivePlay()) {
			ret = String.valueOf(mPlayList != null ? mPlayList.getRadioId() : 0) ;
		}
		return ret;
	}

	/**
	 * Live lists play the stream URL. For type 2, a finished download of the item's path is
	 * preferred over the remote path. Null when there is no list or item.
	 */
	private String _getCurrentPlayUrl() {
		String ret = null;
		if (mPlayList != null) {
			if (mPlayList.isAlivePlay()) {
				ret = mPlayList.getFMUrl();
			} else {
				RadioItem mItem = _getCurrentPlayItem();
				if (mItem != null && mPlayList.getRadioType() == 2) {
					File mFile = getDownloadedFile(mItem.path);
					if (mFile != null && mFile.exists()) {
						return mFile.getAbsolutePath();
					}
				}
				if (mItem != null) {
					ret = mItem.path;
				}
			}
		}
		return ret;
	}

	private boolean _hasNext() {
		return mPlayList != null ? mPlayList.hasNext() : false;
	}

	private boolean _hasPre() {
		return mPlayList != null ? mPlayList.hasPre() : false;
	}

	/**
	 * In playback state the player's duration is cached in mPlayState; otherwise the cached value
	 * is returned, which is -1 between _openMediaPlayer and the first prepared read.
	 */
	private int _getDuration() {
		int duration = 0;
		if (isInPlaybackState()) {
			if (mPlayState.getDuration() > 0) {
				duration = mPlayState.getDuration();
			} else {
				duration = mMediaPlayer.getDuration();
				mPlayState.setDuration(duration);
			}
		} else {
			duration = mPlayState.getDuration();
		}
		return duration;
	}

	/**
	 * Outside playback state this returns the saved network-stop position when paused by the
	 * network, otherwise 0.
	 */
	private int _getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : mPausedBy == 2 ? mLatestStopPosition : 0;
	}

	/**
	 * Seeks at once when prepared; otherwise stores msec for onPrepared.
	 */
	private void _seekTo(int msec) {
		LogUtil.d("RadioPlayService", String.format("seak to %d", msec));
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * True for states 2 to 5 with a player, so paused and completed players count, while error,
	 * idle and preparing do not.
	 */
	private boolean isInPlaybackState() {
		int currentState = mPlayState.getCurrentState();
		return (mMediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1);
	}

	private boolean isPlaying() {
		boolean res = isInPlaybackState() && mMediaPlayer != null && mMediaPlayer.isPlaying();
		return res;
	}

	/**
	 * Also true while preparing toward play, so pause sources can cancel a start that has not
	 * happened yet.
	 */
	private boolean isPlayingorPreparePlaying() {
		int currentState = mPlayState.getCurrentState();
		int targetState = mPlayState.getTargetState();
		return isPlaying() || (currentState == 1 && targetState == 3);
	}

	private int getBufferPercentage() {
		if (mMediaPlayer != null) {
			return mPlayState.getCurrentBufferPercentage();
		}
		return 0;
	}

	/**
	 * Updates the application-wide playing flag and broadcasts both values for other components.
	 */
	private void notifyThroughBroadCast(boolean isNetPause, boolean isPlaying) {
		LogUtil.d("RADIO", "音乐播放状态  : " + isPlaying);
		MyApplication.getInstance().setIs_fm_player(isPlaying);
		Intent mIntent = new Intent("org.autohome.palyer.pause");
		mIntent.putExtra("fm_is_playing", isPlaying);
		mIntent.putExtra("fm_is_net_playing", isNetPause);
		sendBroadcast(mIntent);
	}

	/**
	 * The notification and its RemoteViews are built once and reused; the views are updated only
	 * when there is a current item.
	 */
	private void updateNotification() {
		if (mNotify == null) {
			Intent mIntent = new Intent(this, RadioPlayerActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setTicker(getString(R.string.player_notification_text));
			builder.setSmallIcon(R.drawable.radio_notifiction_icon);
			builder.setContentIntent(mPendingIntent);
			builder.setWhen(System.currentTimeMillis());
			mNotify = builder.build();

			RemoteViews views = new RemoteViews(getPackageName(), R.layout.current_radio_notification_progress);
			mNotify.contentView = views;
		}

		RemoteViews contentView = mNotify.contentView;
		contentView.setImageViewResource(R.id.notification_pre, R.drawable.radio_player_pre_selector);

		RadioPlayList.RadioItem mRadioItem = _getCurrentPlayItem();
		if (mRadioItem != null) {
			if (_isAlivePlay()) {
				String title = getString(R.string.player_notification_text);
				// Live entries show the program title, or the album name when the title is empty,
				// under a fixed title.
				String albumName = mRadioItem != null ? mRadioItem.programTitle : "";
				if (TextUtils.isEmpty(albumName)) {
					albumName = mRadioItem.albumName;
				}
				contentView.setTextViewText(R.id.notification_albumname, albumName);
				contentView.setTextViewText(R.id.notification_title, title);
			} else {
				String albumName = mRadioItem != null ? mRadioItem.programTitle : "";
				String title = mRadioItem != null ? mRadioItem.albumName : "";
				contentView.setTextViewText(R.id.notification_albumname, albumName);
				contentView.setTextViewText(R.id.notification_title, title);
			}

			// Both button PendingIntents use request code 0, but their actions differ, so they
			// remain separate intents.
			Intent mIntent = new Intent(this, RadioPlayService.class);
			mIntent.setAction("action_pause_or_start");
			PendingIntent mPendingIntent = PendingIntent.getService(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			contentView.setOnClickPendingIntent(R.id.notification_progress, mPendingIntent);

			if (isPlayingorPreparePlaying()) {
				contentView.setImageViewResource(R.id.notification_progress, R.drawable.selector_pause);
			} else {
				contentView.setImageViewResource(R.id.notification_progress, R.drawable.selector_play);
			}

			// The next button is shown only for non-live lists that have a next item.
			if (!_isAlivePlay() && _hasNext()) {
				Intent nextintent = new Intent(this, RadioPlayService.class);
				nextintent.setAction("action_play_next");
				PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextintent, PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.notification_next, nextPendingIntent);
				contentView.setViewVisibility(R.id.notification_next, View.VISIBLE);
			} else {
				contentView.setViewVisibility(R.id.notification_next, View.GONE);
			}

			// Assigning flags replaces every earlier flag: playing or preparing makes the
			// notification non-clearable, otherwise it can be dismissed.
			int flag = isPlayingorPreparePlaying() ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
			mNotify.flags = flag;

			// Foreground only while really playing; notify always posts with the same id 0x65 so
			// the entry is replaced rather than duplicated.
			if (isPlaying()) {
				startForeground(0x65, mNotify);
			}
			mNotificationManager.notify(0x65, mNotify);

			LogUtil.d("RadioPlayService", String.format("currentState:%d;targetState:%d", mPlayState.getCurrentState(), mPlayState.getTargetState()));
		}
	}

	/**
	 * Only http URLs are looked up. The first finished download recorded for that URL is returned
	 * if its local file exists as a regular file; otherwise null. The cursor is closed in all
	 * cases.
	 */
	private File getDownloadedFile(String url) {
		File ret = null;
		if (url.toLowerCase().startsWith("http")) {
			Cursor cursor = null;
			AHDownloadManager.Query query = new AHDownloadManager.Query();
			// 8: successfully finished downloads
			query.addSelectionPart(SQLUtility.equals("uri", url)).setFilterByStatus(8);
			try {
				cursor = mDownloadManager.query(query);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String filePath = cursor.getString(cursor.getColumnIndex("local_filename"));
						File mFile = new File(filePath);
						if (mFile.exists() && mFile.isFile()) {
							ret = mFile;
						}
					}
				}
			} finally {
				MoreCloseables.closeQuietly("RadioPlayService", cursor);
			}
		}
		return ret;
	}

	/**
	 * Level 1 passes false for both flags, 2 passes true then false, 3 passes true twice. When the
	 * check fails, the further checks only pick the log message; every such branch returns false.
	 */
	private boolean isNetOkForOnlinePlay(int nettype) {
		boolean ret = true;

		if (nettype <= 0) {
			ret = false;
			LogUtil.d("RadioPlayService", "The network by user config can't be used.");
		} else {
			NetworkInfo mNetworkInfo = NetworkHelpers.getNetworkInfo(this);
			ret = NetworkHelpers.isNetworkAvailable(mNetworkInfo, nettype > 1, nettype > 2);
			if (!ret) {
				if (!NetworkHelpers.isNetworkAvailable(mNetworkInfo, true, true)) {

					ret = false;
					LogUtil.d("RadioPlayService", "The network is disconnect.");
				} else if (!NetworkHelpers.isNetworkAvailable(mNetworkInfo, true, false)) {

					ret = false;
					LogUtil.d("RadioPlayService", "The network can't used on roaming.");
				} else {

					ret = false;
					LogUtil.d("RadioPlayService", "The network can't used on mobile.");
				}
			}
		}
		return ret;
	}

	/**
	 * True when there is no list or the list is type 1 or 2.
	 */
	private boolean _isOnLineRadio() {
		boolean ret = true;
		if (mPlayList != null) {
			int readioType = mPlayList.getRadioType();
			if (readioType == 1 || readioType == 2) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Runs the schedule refresh on the main thread, because the timer thread must not touch player
	 * or state objects.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RADIO_ALIVEPLAY_PROGRAM_CHANGED:
				LogUtil.d("RadioPlayService", "alive program changed.");
				RadioItem mCurrentPlayItem = _getCurrentPlayItem();
				mPlayState.setCurrentItem(_isAlivePlay(), mCurrentPlayItem);
				// No scheduled program yet: retry in 10 s, which startTimer makes 11 s.
				if (mCurrentPlayItem == null) {
					startTimer(10 * SECOND);
					return;
				}
				if (isPlaying()) {
					StatisticsTask mTask = new StatisticsTask(1);
					mTask.execute();
				}
				startTimer(mPlayList.getNextRadioItemTimeSpan(System.currentTimeMillis()));
				break;
			}
		};
	};

	private Timer timer = null;
	private TimerTask timerTask = null;

	/**
	 * Replaces any pending timer; a delay of 0 or less schedules nothing. One second is added so
	 * the refresh falls after the boundary. Example: delay 120000 fires at 121000 ms.
	 */
	private void startTimer(long delay) {
		cancelTimer();
		if (delay > 0) {
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Drops a refresh that is still queued so only one runs.
					handler.removeMessages(RADIO_ALIVEPLAY_PROGRAM_CHANGED);
					handler.sendEmptyMessage(RADIO_ALIVEPLAY_PROGRAM_CHANGED);
				}
			};
			timer.schedule(timerTask, SECOND + delay);
		}
	}

	/**
	 * Stops the timer and its task; the fields are kept, and cancelling them again has no effect.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
		}
	}

	/**
	 * pvLabel stays null until createPvParamsPlay first runs, so calls before any playback do
	 * nothing.
	 */
	public void endPv() {
		if (pvLabel != null) {
			UmsAnalytics.pvEnd(pvLabel);
			isEnd = true;
		}
	}

	/**
	 * On the first call isEnd is false but pvLabel is null, so the endPv here does nothing;
	 * createPvParamsPlay sets pvLabel before pvBegin reads it.
	 */
	private void beginPv() {
		if (!isEnd) {
			endPv();
		}
		RadioItem mRadioItem = _getCurrentPlayItem();
		if (mRadioItem != null) {
			UmsParams mParams = createPvParamsPlay(mRadioItem.albumId, mRadioItem.programId, _getRadioId(), _isAlivePlay() ? 1 : 2);
			UmsAnalytics.pvBegin(pvLabel, mParams);
			isEnd = false;
		}
	}

	/**
	 * Builds page-view parameters from the item and location data; setting pvLabel here is what
	 * lets endPv and beginPv act.
	 */
	private UmsParams createPvParamsPlay(String albumid, String programid, String dateid, int playType) {
		UmsParams params = new UmsParams();
		params.put("programid", programid, 1);
		params.put("albumid", albumid, 2);
		params.put("playtype", playType + "", 3);
		params.put("lat", SpHelper.getLocalLa(), 4);
		params.put("lot", SpHelper.getLocalLo(), 5);
		params.put("cityid", DataCache.getMycityid() + "", 6);
		params.put("dateid", dateid, 7);
		pvLabel = "audio_play_status";
		return params;
	}

	/**
	 * True when the top activity of the top running task belongs to this package and taskId is -1
	 * or matches that task. Any exception is logged and gives false.
	 */
	public static boolean isAtFront(Context context, int taskId) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
			if (taskInfoList != null && taskInfoList.size() > 0) {
				RunningTaskInfo taskInfo = taskInfoList.get(0);
				String packageName = taskInfo.topActivity.getPackageName();
				boolean flag = LangUtils.equals(packageName, context.getPackageName());
				if (flag) {
					return taskId == -1 || taskId == taskInfo.id;
				}
			}
		} catch (Exception e) {
			LogUtil.e("RadioPlayService", e.getMessage());
		}
		return false;
	}
}
