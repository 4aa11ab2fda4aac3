package com.miravex.autohome.business.club.ui.activity.play;

import com.letv.component.player.AutoHomeVideoViewBuilder;

/**
 * Picks the player for the next video: an MP4 source plays through the system decoder, any
 * other source through the m3u8 player.
 */
public class PlayDecodeManager {
	private static boolean mNeedSysDecoder;

	public static void setmNeedSysDecoder(boolean needSysDecoder) {
		mNeedSysDecoder = needSysDecoder;
	}

	public static AutoHomeVideoViewBuilder.Type getCurrPlayerType() {
		return mNeedSysDecoder ? AutoHomeVideoViewBuilder.Type.MOBILE_H264_MP4
				: AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8;
	}
}
