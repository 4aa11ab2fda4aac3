/*
 * Notified when the skin name or the night-mode flag changes.
 */
package com.miravex.autohome.common.IF;

public interface OnChangedListener {
	public void OnChanged(String skin,boolean night);
}
