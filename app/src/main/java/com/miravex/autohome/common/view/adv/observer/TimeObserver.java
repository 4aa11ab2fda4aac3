package com.miravex.autohome.common.view.adv.observer;

/**
 * Gets the countdown time that CountdownTimeObservable sends.
 */
public interface TimeObserver {
    void update(CountdownTimeObservable observable, long millisUntilFinished);
}
