package com.calbedor.mainlib.business.view.videoplayer.callback;

/**
 * No-op adapter: onInterceptAlert returns false, and confirm and cancel do nothing.
 */
public abstract class AbsShowVideo234GAlertCallback implements
		IShowVideo234GAlertCallback {

	@Override
	public boolean onInterceptAlert() {
		return false;
	}

	@Override
	public void confirm() {
	}

	@Override
	public void cancel() {
	}

}
