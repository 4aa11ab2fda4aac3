package com.pingan.anydoor.hybird.presenter;

/**
 * The part of a screen that holds its logic; it works on its view until the view detaches.
 *
 * @param <V> the view
 */
public class BasePresenter<V> {

    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void detachView() {
        view = null;
    }
}
