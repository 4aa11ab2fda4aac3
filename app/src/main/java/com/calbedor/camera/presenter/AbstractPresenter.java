/*
 * Keeps the supplied MainThread for subclasses to post main-thread work through.
 */
package com.calbedor.camera.presenter;

import com.calbedor.camera.executor.MainThread;

public class AbstractPresenter {
    //主线程引用
    protected MainThread mMainThread;

    public AbstractPresenter(MainThread mainThread) {
        mMainThread = mainThread;
    }
}
