/*
 * Passes a click on to onNoDoubleClick only if more than 2000 ms have passed since the last
 * accepted click. Ignored clicks do not restart the wait.
 */
package com.miravex.autohome.business.platform.common.view;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
	private long lastClickTime = 0;
	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// The first click passes because lastClickTime starts at 0.
		if(currentTime - lastClickTime > 2000){
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}
	protected abstract void onNoDoubleClick(View v);
}
