/*
 * Gate for a floating debug service. Click counts fed to startDebugAndroid are recorded as digits
 * in a buffer. A long click then starts the service if the app is in debug mode or the buffer
 * matches a fixed code. A count of 4 opens a ten-second window, and a timer thread clears the
 * buffer when it ends. Starting the service first goes through an overlay-permission request with
 * a rationale dialog. onResume also tries to start it when a stored preference allows.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.Timer;
import java.util.TimerTask;

public class DebugModule implements View.OnLongClickListener {

	private Timer startDebugTimer = null;
	/**
	 * Volatile because the timer thread writes null here while the UI thread reads the field.
	 */
	private volatile StringBuffer startDebugBuffer;
	private Activity activity;
	boolean goToOverlay = false;

	public DebugModule(Activity topActivity) {
		this.activity = topActivity;
	}

	public void startDebugAndroid(int clickCount) {
		// The field is read once into a local, so a timer clearing it mid-method cannot null the
		// buffer being appended to.
		StringBuffer buffer = startDebugBuffer;
		// A count of 4 starts a new sequence: the buffer is reused or created, emptied, and a
		// fresh ten-second timer replaces any earlier one.
		if (4 == clickCount && !ServiceFloating.popIsShowing()) {
			if(buffer == null) {
				buffer = new StringBuffer();
			} else {
				buffer.setLength(0);
			}
			startDebugBuffer = buffer;
			if(startDebugTimer != null) {
				startDebugTimer.cancel();
			}
			startDebugTimer = new Timer();
			startDebugTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's own thread once the window closes, ending the sequence.
					startDebugBuffer = null;
				}
			}, 1000 * 10);
		}
		if(buffer != null && !ServiceFloating.popIsShowing()) {
			// Appends count + 1; for example, the opening call with 4 appends 5. Calls before any
			// 4, or after the window closes, find a null buffer and record nothing.
			buffer.append(clickCount + 1);
		}
	}

	public void onResume() {
		if (!goToOverlay)
			showFloatService(false);
		// The flag skips only one automatic show and is then cleared.
		goToOverlay = false;
	}

	@Override
	public boolean onLongClick(View view) {
		if (!ServiceFloating.popIsShowing()) {
			StringBuffer buffer = startDebugBuffer;
			// Outside debug mode, the buffer must equal the fixed code exactly. A null or empty
			// buffer returns false, leaving the long click unconsumed.
			if (!AHClientConfig.getInstance().isDebug() && (buffer == null || TextUtils.isEmpty(buffer.toString()) || !"5211314".equals(buffer.toString()))) {
				return false;
			}

			showFloatService(true);
			if (startDebugTimer != null) {
				startDebugTimer.cancel();
			}
			// Cancelling the timer and clearing the buffer means the next long click needs a fresh
			// sequence.
			startDebugBuffer = null;
			return true;
		}
		return false;
	}

	public void showFloatService(boolean isSetServiceFloatingShow) {
		if (isSetServiceFloatingShow) {
			if (!ServiceFloating.popIsShowing())
				requetPermission(true);
		} else {
			// The automatic path also needs the stored flag, which the grant callback sets only
			// after an explicit request.
			if (!ServiceFloating.popIsShowing() && SharedPreferencesHelper.getServiceFloatingCanShow())
				requetPermission(false);
		}
	}

	private void requetPermission(final boolean isSetServiceFloatingShow) {
		AHPermission.with(activity).overlay(false)
				.rationale(new Rationale<Void>() {
					@Override
					public void showRationale(final Context context, Void data, final RequestExecutor executor) {
						AHCustomDialog.showOKAndCancelDialog(context, "提示", "打开小机器人需要授权 [悬浮窗权限] 哦~",
								"授权", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Set before execute, so the next onResume skips its
										// automatic showFloatService call once.
										goToOverlay = true;
										executor.execute();
									}
								}, "取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										executor.cancel();
									}
								});
					}
				})
				.onGranted(new Action<Void>() {
					@Override
					public void onAction(Void data) {
						// Only an explicit request records the preference that later lets onResume
						// start the service on its own.
						if (isSetServiceFloatingShow)
							SharedPreferencesHelper.setServiceFloatingShow();
						activity.startService(new Intent(activity, ServiceFloating.class));
					}
				})
				.onDenied(new Action<Void>() {
					@Override
					public void onAction(Void data) {
						// A denial shows a toast and starts nothing.
						AHUIToast.makeNormalText(activity, "使用小机器人必须把[浮窗权限]打开哦~", Toast.LENGTH_SHORT);
					}
				}).start();
	}
}
