/*
 * Empty implementation of TVFocusEventListener: the fast-forward, backward, play, pause and back
 * focus events are ignored until a subclass overrides them.
 */
package com.calbedor.common.player.listener;

public class SimpleTvFocusEventListener implements TVFocusEventListener {
    @Override
    public void onFocusFastForward() {

    }

    @Override
    public void onFocusBackward() {

    }

    @Override
    public void onFocusPlayEvent() {

    }

    @Override
    public void onFocusPauseEvent() {

    }

    @Override
    public void onFocusBackEvent() {

    }

}
