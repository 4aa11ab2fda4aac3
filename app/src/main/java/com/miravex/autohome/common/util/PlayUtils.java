/*
 * Helpers for playback screens: they format a millisecond duration as clock text for a TextView,
 * read the keyguard lock state, and set or clear window flags that keep the screen on. The int
 * constants give codes for seek-bar drag and refresh handling.
 */
package com.miravex.autohome.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miravex.autohome.MyApplication;

import java.util.Formatter;
import java.util.Locale;

public class PlayUtils {
	public static final String MP4TAG = ".mp4";
	/** 处理拖动滚动条的情况 */
	public static final int PROGRESS_CHANGE = 0;
	/** 处理，刷新seekbar */
	public static final int REFRESH_SEEKBAR = 1;

	/**
	 * 用于设置时间的显示方式
	 * 
	 * @param tv
	 */
	public static void updateTextViewWithTimeFormat(TextView tv, int second) {
		// Although the parameter is named second, toStringTime treats the value as milliseconds;
		// the view is hidden only when formatting returns null, which happens when formatting
		// throws.
		String strTemp = toStringTime(second);
		if (!TextUtils.isEmpty(strTemp)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(strTemp);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回时间字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toStringTime(int time) {
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		try {
			// Zero and negative input both format as "00:00".
			if (time <= 0) {
				time = 0;
			}
			// Input is in milliseconds: 3,725,000 gives 3725 s and "01:02:05", while 125,000 gives
			// "02:05"; hours are not wrapped at 24.
			int totalSeconds = time / 1000;

			int seconds = totalSeconds % 60;
			int minutes = (totalSeconds / 60) % 60;
			int hours = totalSeconds / 3600;

			mFormatBuilder.setLength(0);
			return hours != 0 ? mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter
					.format("%02d:%02d", minutes, seconds).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The Formatter is closed in finally, after the result string has already been built.
			mFormatter.close();
		}
		return null;
	}

	/**
	 * 获得锁屏状态
	 * 
	 * @return
	 */
	public static boolean getScreenLockStatus() {
		Context context = MyApplication.getInstance();
		// Defaults to locked: a null context or an exception gives true, and a missing
		// KeyguardManager gives false.
		boolean isLock = true;
		if (context == null) {
			return true;
		}
		try {
			KeyguardManager mkeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if (mkeyguardManager != null) {
				isLock = mkeyguardManager.inKeyguardRestrictedInputMode();
			} else {
				isLock = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLock;
	}

	/**
	 * 设置屏幕常亮
	 * 
	 * @param window
	 */
	public static void forBidScreenDormant(Window window) {
		if (window!=null) {
			// Keeps the screen on and lets the window lay out over the full screen without its
			// usual limits.
			window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * 取消设置的屏幕常亮
	 * 
	 * @param window
	 */
	public static void allowScreenDormant(Window window) {
		if (window != null) { 
			// Clears the same three flags that forBidScreenDormant sets.
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
}
