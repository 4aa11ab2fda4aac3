/*
 * Lazily creates one shared builder that maps a requested Type to a player view: MOBILE_H264_MP4
 * gives the mp4 view, or the m3u8 view when the device model is exactly "X900+", MOBILE_H264_M3U8
 * gives the m3u8 view, and every other type gives null. getType maps a view back, reporting
 * MOBILE_H264_M3U8 only for the m3u8 view and MOBILE_H264_MP4 for anything else, null included.
 */
package com.letv.component.player;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calbedor.hotfixhack.Hack;
import com.letv.component.player.utils.LogTag;
import com.letv.component.player.videoview.VideoViewH264m3u8;
import com.letv.component.player.videoview.VideoViewH264mp4;

/**
 * 根据类型创建乐视播放器视图
 */
public class AutoHomeVideoViewBuilder {

	private static AutoHomeVideoViewBuilder mLetvVideoViewBuilder = null;

	/**
	 * The unlocked check skips synchronization once the instance exists; createBuilder checks
	 * again under the class lock so racing first calls create only one instance.
	 */
	public static AutoHomeVideoViewBuilder getInstants() {
		if (mLetvVideoViewBuilder == null) {
			createBuilder();
		}
		return mLetvVideoViewBuilder;
	}

	private static synchronized void createBuilder() {
		if (null == mLetvVideoViewBuilder) {
			mLetvVideoViewBuilder = new AutoHomeVideoViewBuilder();
		}
	}

	public static enum Type {
		TV, MOBILE_H264_MP4, MOBILE_H264_M3U8, MOBILE_H264_M3U8_HW, // 硬解
		MOBILE_H264_LE_MOBILE, MOBILE_H264_M3U8_HW_LE_MOBILE;

		Type() {
			Class<Hack> c = Hack.class;
		}
	}

	private AutoHomeVideoViewBuilder() {
		Class<Hack> c = Hack.class;
	}

	public AutoHomePlayerControl build(Context context, Type type) {
		LogTag.i("Create player, type=" + (type != null ? type.toString() : "null") + ", version=" + 1.4F);
		AutoHomePlayerControl mLetvMediaPlayerControl = null;
		// A null type throws NullPointerException here, although the log line above accepts null.
		switch (type) {
		case MOBILE_H264_MP4:
			if(Build.MODEL.equals("X900+")){
				Log.w("ahletv", "X900+ mp4 ---> m318");
				mLetvMediaPlayerControl = new VideoViewH264m3u8(context);
			}
			else {
				mLetvMediaPlayerControl = new VideoViewH264mp4(context);
			}
			break;
		case MOBILE_H264_M3U8:
			mLetvMediaPlayerControl = new VideoViewH264m3u8(context);
			break;
		default:
			break;
		}
		return mLetvMediaPlayerControl;
	}

	/**
	 * 返回播放器的类型
	 * 
	 * @return 播放器类型 {@link Type}
	 */
	public Type getType(AutoHomePlayerControl l) {
		Type type = Type.MOBILE_H264_MP4;
		if (l instanceof VideoViewH264m3u8) {
			type = Type.MOBILE_H264_M3U8;
		}
		return type;
	}

}
