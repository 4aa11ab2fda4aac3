/*
 * Constants for reporting a playback error: which player it came from, error codes of its own, a
 * default extra value, and the keys naming each field.
 */
package com.calbedor.mediaplayer.widget.player;

public interface IMediaErrorState {
	// error from
	int ERROR_FROM_SYSTEM_MEDIAPLAYER = 1;
	int ERROR_FROM_USER_MEDIAPLAYER = 2;

	// other errors
	int ERROR_WHAT_INVAILD_NETTYPE = 100001;
	int ERROR_WHAT_INVAILD_MEDIAINFO = 100002;

	// extra
	int ERROR_EXTRA_DEFAULT = 0;


	// error keys
	String EXTRA_ERROR_FROM = "errorFrom";
	String EXTRA_ERROR_WHAT = "errorWhat";
	String EXTRA_ERROR_EXTRA = "errorExtra";
	String EXTRA_ERROR_DETAIL = "errorDetail";
}
