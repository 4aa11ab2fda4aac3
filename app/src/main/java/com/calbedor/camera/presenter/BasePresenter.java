/*
 * Lifecycle calls a presenter receives from the screen hosting it.
 */
package com.calbedor.camera.presenter;

public interface BasePresenter {
    void resume();
    void pause();
    void stop();
    void destory();
}
