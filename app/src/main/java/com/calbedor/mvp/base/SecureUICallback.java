/*
 * Wraps a Callback so that onSuccess, onError and doWhat each forward to their secure counterpart
 * only while the owning presenter is non-null and reports itself active. Otherwise the result is
 * dropped without notice.
 */
package com.calbedor.mvp.base;

public abstract class SecureUICallback<RESPONSE> implements com.calbedor.mvp.base.Callback<RESPONSE> {

    private AbsBasePresenter mPresenter;

    public SecureUICallback(
            AbsBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSuccess(RESPONSE response) {
        // A null presenter given to the constructor makes every callback a no-op.
        if (mPresenter == null || !mPresenter.isActive()) {
            return;
        }
        onSecureSuccess(response);
    }

    public abstract void onSecureSuccess(RESPONSE response);

    @Override
    public void onError(RESPONSE response, String errMsg) {
        if (mPresenter == null || !mPresenter.isActive()) {
            return;
        }
        onSecureError(response, errMsg);
    }

    public abstract void onSecureError(RESPONSE response, String errMsg);

    @Override
    public void doWhat(RESPONSE response) {
        if (mPresenter == null || !mPresenter.isActive()) {
            return;
        }
        doSecureWhat(response);
    }

    public abstract void doSecureWhat(RESPONSE response);
}
