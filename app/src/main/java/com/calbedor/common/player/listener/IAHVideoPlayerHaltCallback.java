/*
 * Callback contract for playback stalls and smooth playback; each of the four methods receives the
 * play position as a long.
 */
package com.calbedor.common.player.listener;

public interface IAHVideoPlayerHaltCallback {

    void onHaltPlayThreeTimeInOneMin(long playPosition);

    void onHaltPlayOutFiveSecInterval(long playPosition, boolean isOutOne);

    void onHaltPlayEvent(long playPosition);

    void onSmoothPlay(long playPosition);
}
