/*
 * Callback interface with a single onClose method for close events.
 */
package com.miravex.autohome.common.view.adv.IF;

public interface OnCloseLinstener {
	/**
	 * close listener
	 */
	public void onClose();
}
