/*
 * Declares callbacks for starting, pausing and stopping playback and for entering and leaving full
 * screen.
 */
package com.calbedor.livelib.listener;

public interface IAHPLVideoListener {

    void start();

    void pause();

    void stopPlayback();

    void enterFullScreen();

    void exitFullScreen();
}
