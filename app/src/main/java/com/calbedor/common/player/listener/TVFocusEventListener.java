/*
 * Callback contract for five focus events: fast-forward, backward, play, pause and back.
 */
package com.calbedor.common.player.listener;

public interface TVFocusEventListener {

    void onFocusFastForward();

    void onFocusBackward();

    void onFocusPlayEvent();

    void onFocusPauseEvent();

    void onFocusBackEvent();

}
