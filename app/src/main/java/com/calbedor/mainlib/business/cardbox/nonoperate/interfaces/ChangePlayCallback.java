/*
 * A single no-argument hook that is called to switch playback.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.interfaces;

public interface ChangePlayCallback {
	void changePlay();
}
