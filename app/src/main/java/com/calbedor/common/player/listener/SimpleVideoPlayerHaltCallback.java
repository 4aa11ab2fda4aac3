/*
 * Empty implementation of IAHVideoPlayerHaltCallback: each stall and smooth-play callback ignores
 * its play position, so a subclass overrides only the events it tracks.
 */
package com.calbedor.common.player.listener;

public class SimpleVideoPlayerHaltCallback implements IAHVideoPlayerHaltCallback {
    @Override
    public void onHaltPlayThreeTimeInOneMin(long playPosition) {

    }

    @Override
    public void onHaltPlayOutFiveSecInterval(long playPosition, boolean isOutOne) {

    }

    @Override
    public void onSmoothPlay(long playPosition) {

    }

    @Override
    public void onHaltPlayEvent(long playPosition) {

    }
}
