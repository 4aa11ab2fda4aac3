/*
 * Callback fired when the play list is clicked; it carries no arguments.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

public interface PlayListClickListener {
	public void onPlayListClick();
}
