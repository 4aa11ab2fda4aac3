/*
 * Streams audio from a URL through one MediaPlayer, with this class serving as all five of its
 * listeners. playUrl resets the player and prepares it asynchronously, and onPrepared starts
 * playback and broadcasts a playing state. pause and stop broadcast a stopped state, and every
 * broadcast also updates an app-wide playing flag. Playback errors retry the same URL up to twice,
 * with the count cleared whenever buffering progress arrives, and completion restarts the stored
 * URL. A flag set by pause() and stop(true) and cleared by playUrl is exposed through isAutoPause.
 */
package com.miravex.autohome.business.radio.services;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.util.LogUtil;

import java.io.IOException;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	private Context mContext;
	private MediaPlayer mediaPlayer;
	/**
	 * Last non-empty URL passed to playUrl; error retries and completion replay it.
	 */
	private String play_url = "";
	/**
	 * Consecutive error retries since the last buffering update.
	 */
	private int reqCount = 0;
	private boolean isAutoPause = false;

	public Player(Context context) {
		this.mContext = context;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playUrl(String url) {
		LogUtil.d("RADIO", "播放地址 ： " + url);
		isAutoPause = false;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		play_url = url;
		// stop() releases and nulls the player, and the constructor can leave it null if creation
		// throws, so it is rebuilt here with the same settings and listeners.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnInfoListener(this);
		}
		// While audio is playing, the call does nothing beyond storing the URL, so a new station
		// only takes effect after a pause or stop.
		if (mediaPlayer.isPlaying()) {
			LogUtil.d("RADIO", "当前正在播放");
		} else {
			try {
				// Preparation finishes in onPrepared, which starts playback; any setup failure
				// below stops and releases the player instead.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				stop(false);
				e.printStackTrace();
			} catch (SecurityException e) {
				stop(false);
				e.printStackTrace();
			} catch (IllegalStateException e) {
				stop(false);
				e.printStackTrace();
			} catch (IOException e) {
				stop(false);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Unlike pause(), this leaves isAutoPause unchanged and passes isNetPause through in the
	 * broadcast.
	 */
	public void pause(boolean isNetPause) {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			broadcastSend(isNetPause, false);
		}
	}

	/**
	 * 播放器暂停
	 * */
	public void pause() {
		isAutoPause = true;
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			broadcastSend(false, false);
		}
	}

	public void stop(boolean isAutoStop) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isAutoPause = isAutoStop;
		broadcastSend(false, false);
	}

	private void broadcastSend(boolean isNetPause, boolean playerState) {
		LogUtil.d("RADIO", "音乐播放状态  : " + playerState);
		// The shared app flag is updated before sending, so a receiver reading it sees the same
		// state as the fm_is_playing extra.
		MyApplication.getInstance().setIs_fm_player(playerState);
		Intent mIntent = new Intent("org.autohome.palyer.pause");
		mIntent.putExtra("fm_is_playing", playerState);
		mIntent.putExtra("fm_is_net_playing", isNetPause);
		mContext.sendBroadcast(mIntent);
	}

	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.d("RADIO", "播放错误");
		// With reqCount at 0 or 1 the URL is replayed and the count rises, so a third error with
		// no buffering update in between stops the player: 0 → retry, 1 → retry, 2 → stop.
		if (reqCount < 2) {
			LogUtil.d("RADIO", "播放错误 重新请求   :  " + reqCount);
			playUrl(play_url);
			reqCount++;
			return true;
		} else {
			stop(false);
		}
		return false;
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		broadcastSend(false, true);
	}

	public void onCompletion(MediaPlayer mp) {
		LogUtil.d("RADIO", "播放完成");
		LogUtil.d("RADIO", "播放器状态  :  " + mp.isPlaying());
		playUrl(play_url);
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogUtil.d("RADIO", "播放器状态  :  " + mp.isPlaying());
		LogUtil.d("RADIO", "播放缓冲比  : " + percent);
		reqCount = 0;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtil.d("RADIO", "onInfo  :  what  == " + what + "   extra  == "
				+ extra);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			LogUtil.d("RADIO", "onInfo  :  MEDIA_INFO_BAD_INTERLEAVING  == "
					+ what + "   extra  == " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			LogUtil.d("RADIO", "onInfo  :  MEDIA_INFO_METADATA_UPDATE  == "
					+ what + "   extra  == " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			LogUtil.d("RADIO", "onInfo  :  MEDIA_INFO_NOT_SEEKABLE  == " + what
					+ "   extra  == " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			LogUtil.d("RADIO",
					"onInfo  :  MEDIA_INFO_VIDEO_TRACK_LAGGING  == " + what
							+ "   extra  == " + extra);
			break;
		}
		return false;
	}
	
	public boolean isAutoPause() {
		return isAutoPause;
	}
}
