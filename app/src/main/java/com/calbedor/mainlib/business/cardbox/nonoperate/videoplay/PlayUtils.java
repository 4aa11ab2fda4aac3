/*
 * Static helpers for a video player screen: visibility toggles that ignore null views, a
 * lock-screen check through the keyguard service, formatting of millisecond positions as minutes
 * and seconds, and launching the player by putting a query-string URI into an Intent passed to
 * IntentHelper. The methods share no state and can be called in any order.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.util.Formatter;
import java.util.Locale;

/**
 *
 * @ClassName: PlayUtils
 * @Description: 播放器工具类
 */
public class PlayUtils {
	public static final String MP4TAG = ".mp4";
	public static final String M4A = ".m4a";

	/**
	 * A null view is ignored, and setVisibility is only called when the state actually changes, so
	 * repeated calls do nothing.
	 */
	public static void setViewGone(View view){
		if(view == null) return;
		if(view.getVisibility() != View.GONE){
			view.setVisibility(View.GONE);
		}
	}

	public static void setViewVisible(View view){
		if(view == null) return;
		if(view.getVisibility() != View.VISIBLE){
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true while the keyguard is in restricted input mode, and also when there is no
	 * plugin context or the lookup throws; a missing KeyguardManager gives false.
	 */
	public static boolean getScreenLockStatus() {
		Context context = PluginContext.getInstance().getContext();
		if (context == null)
			return true;
		try {
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if (km == null)
				return false;
			return km.inKeyguardRestrictedInputMode();
		} catch (Exception eee) {
			eee.printStackTrace();
		}
		return true;
	}

	public static String toStringTime(long time) {
		java.util.Formatter mFormatter;
		StringBuilder sStringBuilder;

		sStringBuilder = new StringBuilder();
		mFormatter = new java.util.Formatter(sStringBuilder, Locale.getDefault());

		// Zero or negative positions become zero, giving 00:00. Minutes are not wrapped into
		// hours: 3,725,000 ms is 3725 s, which is 62 min and 5 s, so the result is "62:05".
		if(time <= 0){
			time = 0;
		}
		int totalSeconds = (int)(time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60);


		try {
			sStringBuilder.setLength(0);
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mFormatter.close();
		}
		return "";
	}

	public static void invokeVideoPlayer(Context context, String source, String thumbnailurl, String from, String newsId, String lastposition, String vid) {
		if(context == null) return;
		// Nothing is launched without a context or a non-empty source; every other argument goes
		// into the URI as it is given.
		if(TextUtils.isEmpty(source)) return;

		//autohome://videoplayer/?source=&thumbnailurl=&from=&newsid=&lastposition=&vid=
		Uri uri = Uri.parse("autohome://videoplayer/")
				.buildUpon()
				.appendQueryParameter("source", source)
				.appendQueryParameter("thumbnailurl", thumbnailurl)
				.appendQueryParameter("from", from)
				.appendQueryParameter("newsid", newsId)
				.appendQueryParameter("lastposition", lastposition)
				.appendQueryParameter("vid", vid)
				.build();
		Intent intent = new Intent();
		intent.setData(uri);
		IntentHelper.startActivity(context, intent);
	}
}
