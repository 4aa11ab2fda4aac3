/*
 * Progress and error display hooks shared by presenter-driven views.
 */
package com.calbedor.camera.presenter;

public interface BaseView {
    void showProgress();

    void hideProgress();

    void showError(String message);
}
