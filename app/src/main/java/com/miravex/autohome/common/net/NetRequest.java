package com.miravex.autohome.common.net;

/**
 * 把网络层的请求状态转给 IApiDataListener；没有监听时什么也不做
 */
public class NetRequest implements INetRequest {

    private IApiDataListener mListener;

    public NetRequest(IApiDataListener listener) {
        mListener = listener;
    }

    @Override
    public void requestStart() {
        if (mListener != null) {
            mListener.onBegin();
        }
    }

    @Override
    public void requestFinished() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    @Override
    public void requestFailed() {
        if (mListener != null) {
            mListener.onError();
        }
    }

    @Override
    public void requestRedirected() {
    }

    @Override
    public void onProgress(long totalSize, long transferred) {
        if (mListener != null) {
            mListener.onProgress(totalSize, transferred);
        }
    }
}
