package com.pingan.anydoor.hybird.activity;

import com.pingan.anydoor.hybird.presenter.BasePresenter;

/**
 * A screen with a presenter.
 *
 * @param <P> its presenter
 */
public interface HybridActivityView<P extends BasePresenter> {

    P createPresenter();
}
