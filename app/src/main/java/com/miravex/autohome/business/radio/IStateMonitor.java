package com.miravex.autohome.business.radio;

import android.os.Bundle;

/**
 * Listens to the radio player: its state (with the target state in the extras, which are null on
 * registering) and the item now playing.
 */
public interface IStateMonitor {

	void onStateChanged(int state, Bundle extras);

	void onPlayItemChanged(boolean isALivePlay, RadioPlayList.RadioItem currentItem);
}
