/*
 * Response listener that passes results to the subclass only while its presenter reports isActive,
 * so callbacks stop once the screen is gone. A null presenter suppresses every secure callback.
 * Failures still reach ResponseListener.onFailure first, regardless of state. onReceiveData does
 * not call super.
 */
package com.calbedor.mainlib.common.mvp;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * Presenter不再活跃时不再回调结果的请求监听
 *
 * @param <T> T 请求返回解析成功后的数据类型
 */
public abstract class SecureResponseListener<T> extends ResponseListener<T> {

    private AbsBasePresenter mPresenter;

    public SecureResponseListener(AbsBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onFailure(AHError error, Object tag) {
        super.onFailure(error, tag);
        // isActive is checked when the response arrives, not when the request is made.
        if (mPresenter != null && mPresenter.isActive()) {
            onSecureFailure(error, tag);
        }
    }

    @Override
    public void onReceiveData(T data, EDataFrom fromWhere, Object tag) {
        if (mPresenter != null && mPresenter.isActive()) {
            onSecureReceiveData(data, fromWhere, tag);
        }
    }

    public void doSecureWhat(T data) {
    }

    /**
     * 请求失败回调（Activity或Fragment关闭情况下，不再调用）
     *
     * @param error 错误信息
     * @param tag   用户自定义标识
     */
    public abstract void onSecureFailure(AHError error, Object tag);

    /**
     * 请求数据返回时回调（Activity或Fragment关闭情况下，不再调用）
     *
     * @param data         解析成功后的数据对象
     * @param dataFromWhere 数据来源
     * @param tag          用于界面的标识
     */
    public abstract void onSecureReceiveData(T data, EDataFrom dataFromWhere, Object tag);
}
