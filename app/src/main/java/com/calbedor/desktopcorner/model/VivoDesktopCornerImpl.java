/*
 * Sends the launcher notification-count broadcast with a fixed package name, class name and count.
 * There is no receiver check, and add and update behave the same.
 */
package com.calbedor.desktopcorner.model;

import android.content.Context;
import android.content.Intent;

import com.calbedor.desktopcorner.util.BroadcastHelper;

/**
 * 实现桌面角标,vivo
 * 
 */
public class VivoDesktopCornerImpl implements IAddDesktopCorner {

	/**
	 * A null context returns without sending, and any exception from the send is swallowed.
	 */
	private void doDesktopCornerNum(Context context, int number) {
		if (context == null) {
			return;
		}

		try {
			Intent intent = new Intent(
					"launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
			intent.putExtra("packageName", "com.miravex.autohome");
			intent.putExtra("className", "com.miravex.autohome.LogoActivity");
			intent.putExtra("notificationNum", number);
			BroadcastHelper.sendIntentExplicitly(context, intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void addDesktopCornerNumber(Context context, int number) {
		doDesktopCornerNum(context, number);

	}

	@Override
	public void updateDesktopCornerNumber(Context context, int number) {
		doDesktopCornerNum(context, number);
	}

}
