package com.quanora.iloanlib.platform.mvp.presenters;

/**
 * @desc: IPresenter
 */
public interface IPresenter {
    /**
     * 去获取数据，提供数据
     */
}
