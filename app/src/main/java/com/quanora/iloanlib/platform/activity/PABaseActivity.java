/*
 * Root activity for the library's screens. It inflates layouts through SdkResources, tracks
 * resumed and destroyed flags, and while started listens for the system close-dialogs broadcast.
 * When that broadcast reports home, recent apps, lock or assist, every activity ActivityHolder
 * holds is finished and the SDK destroys itself.
 */
package com.quanora.iloanlib.platform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quanora.iloanlib.api.SDKExternalAPI;
import com.quanora.iloanlib.platform.utils.ActivityHolder;
import com.quanora.iloanlib.platform.utils.CustomDialogFactory;
import com.quanora.iloanlib.platform.utils.IloanLibFactory;
import com.pingan.facepp.Sdk.SdkResources;

public class PABaseActivity extends FragmentActivity {

	/**
	 * Uses the runtime subclass's name, so each screen logs under its own tag.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	/**
	 * Set by both finish and onDestroy, so it is already true once finishing begins.
	 */
	protected boolean isDestroy = false;
	protected boolean isResumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A restored instance is not rebuilt. All held activities and this one are finished, and
		// the receiver and the filter stay null.
		if (savedInstanceState!=null) {
			super.onCreate(null);
			sdkResources=IloanLibFactory.selfResources;
			ActivityHolder.getInstance().finishAllActivity();
			this.finish();
		} else {
			super.onCreate(savedInstanceState);
			sdkResources=IloanLibFactory.selfResources;
			mRecevier = new HomePressedRecevier();
			mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mRecevier != null && mFilter != null) {
			// Registered in onStart and unregistered in onStop, so the receiver listens only while
			// started. A restored instance has no receiver, so both steps are skipped.
			registerReceiver(mRecevier, mFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mRecevier != null) {
			unregisterReceiver(mRecevier);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}

	@Override
	public void finish() {
		super.finish();
		isDestroy = true;
	}


	@Override
	public void setContentView(int layoutResID) {
		// Uses sdkResources, which is set in both branches of onCreate.
		super.setContentView(sdkResources.inflate(this, layoutResID, null));
	}

	/**
	 * Defaults to true; subclasses override it.
	 */
	protected boolean needLoginState() {
		return true;
	}


	@SuppressWarnings("WeakerAccess")
	protected SdkResources sdkResources;

	private HomePressedRecevier mRecevier;
	private IntentFilter mFilter;

	class HomePressedRecevier extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		final String SYSTEM_DIALOG_REASON_LOCK = "lock";
		final String SYSTEM_DIALOG_REASON_ASSIST = "assist";


		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// 这个action = Intent.ACTION_CLOSE_SYSTEM_DIALOGS
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// A broadcast without a reason does nothing. The four reasons below run the same
				// three teardown steps, and any other reason is ignored.
				if (reason != null) {
					if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
						// 点击home关闭插件的dialog
						CustomDialogFactory.closeProcessDialog();
						ActivityHolder.getInstance().finishAllActivity();
						SDKExternalAPI.getInstance().destroySelf();
					} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
						CustomDialogFactory.closeProcessDialog();
						ActivityHolder.getInstance().finishAllActivity();
						SDKExternalAPI.getInstance().destroySelf();
					} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
						// 锁屏
						CustomDialogFactory.closeProcessDialog();
						ActivityHolder.getInstance().finishAllActivity();
						SDKExternalAPI.getInstance().destroySelf();
					} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
						// 长按Home键
						CustomDialogFactory.closeProcessDialog();
						ActivityHolder.getInstance().finishAllActivity();
						SDKExternalAPI.getInstance().destroySelf();
					}
				}
			}
		}
	}
}
