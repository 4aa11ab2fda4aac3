/*
 * Hands out one shared factory and builds IAutohomePlayer objects from a context, a PlayerType and
 * a video source. createPlayer logs the request, returns null for a null context, a null type or
 * an empty source, and otherwise maps the type to an implementation, with LETV_PLAYER mapping to
 * LeTVPlayer.
 */
package com.calbedor.mainlib.business.player;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 
 * autohome player factory
 */

public class AutoHomePlayerFactory {
	/** 播放器类型 */
	public enum PlayerType {
		LETV_PLAYER, // 乐视的播放器
		BAIDU_PLAYER, // 百度的播放器
	}

	private static AutoHomePlayerFactory sInstance = null;

	public static final String TAG = AutoHomePlayerFactory.class.getSimpleName();

	/** 单例 */
	public static AutoHomePlayerFactory getInstants() {
		// This check runs without the lock, so the lock is taken only while sInstance is still
		// null.
		if (sInstance == null) {
			createFactory();
		}
		return sInstance;
	}

	private synchronized static void createFactory() {
		// This is checked again under the class lock, so two threads that both saw null still
		// create just one factory.
		if (sInstance == null) {
			sInstance = new AutoHomePlayerFactory();
		}
	}

	/** 私有构造 */
	private AutoHomePlayerFactory() {
	}

	/**
	 * 创建播放器。
	 * 
	 * @param context
	 * @param type
	 *            播放器类型
	 * @param VideoSource
	 *            视频地址
	 */
	public IAutohomePlayer createPlayer(Context context, PlayerType type,
			String VideoSource) {
		LogUtil.d(TAG,
				"create player, type=" + (type != null ? type.toString() : "null") + ", version=" + 1.4F);
		// Bad arguments are rejected here so that LeTVPlayer's constructor, which throws on a null
		// context or an empty source, is never reached with them, and callers get null instead.
		if (context == null || type == null || TextUtils.isEmpty(VideoSource)) {
			return null;
		}
		IAutohomePlayer player = null;
		switch (type) {
		case LETV_PLAYER:
			player = new LeTVPlayer(context, VideoSource);
			break;
		case BAIDU_PLAYER:
			break;
		default:
			break;
		}
		return player;
	}
}
