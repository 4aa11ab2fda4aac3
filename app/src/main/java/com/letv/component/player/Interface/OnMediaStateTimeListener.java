package com.letv.component.player.Interface;

import com.calbedor.hotfixhack.Hack;

/**
 * 媒体对象状态回传。耗时信息
 * 
 */
public interface OnMediaStateTimeListener {
	/**
	 * States passed to onMediaStateTime; renaming a constant changes what name() and valueOf give
	 * callers.
	 */
	public static enum MeidaStateType {
		INITPATH, CREATE, PREPARED, DIAPLAY, STOP, RELEASE, ERROR, HARD_ERROR;

		MeidaStateType() {
			Class<Hack> c = Hack.class;
		}
	}

	/**
	 * 媒体对象回传状态
	 * 
	 * @param type
	 *            媒体对象状态 {@link OnMediaStateTimeListener.MeidaStateType}
	 * @param msg
	 *            回传的信息
	 */
	public void onMediaStateTime(MeidaStateType type, String msg);
}
