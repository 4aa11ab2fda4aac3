package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands each callback of every servant on to the listeners registered with
 * AHBaseServant.registerObserver.
 */
public class ResponseListenerObservable extends ResponseListener<Object> {

    private final List<ResponseListener> mObservers = new ArrayList<ResponseListener>();

    public void registerObserver(ResponseListener listener) {
        synchronized (mObservers) {
            if (listener != null && !mObservers.contains(listener)) {
                mObservers.add(listener);
            }
        }
    }

    public void unregisterObserver(ResponseListener listener) {
        synchronized (mObservers) {
            mObservers.remove(listener);
        }
    }

    private List<ResponseListener> observers() {
        synchronized (mObservers) {
            return new ArrayList<ResponseListener>(mObservers);
        }
    }

    @Override
    public void onStart(Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onStart(requestTag);
        }
    }

    @Override
    public void onReceiveStringData(String data, EDataFrom dataFrom, Map<String, Object> params) {
        for (ResponseListener l : observers()) {
            l.onReceiveStringData(data, dataFrom, params);
        }
    }

    @Override
    public void onReceiveData(Object data, EDataFrom dataFrom, Map<String, String> headers, Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onReceiveData(data, dataFrom, headers, requestTag);
        }
    }

    @Override
    public void onReceiveData(Object data, EDataFrom dataFrom, Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onReceiveData(data, dataFrom, requestTag);
        }
    }

    @Override
    public void onQueueTimeout(Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onQueueTimeout(requestTag);
        }
    }

    @Override
    public void onloadCache(Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onloadCache(requestTag);
        }
    }

    @Override
    public void onRetry(Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onRetry(requestTag);
        }
    }

    @Override
    public void onCancel(Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onCancel(requestTag);
        }
    }

    @Override
    public void onFailure(AHError error, Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onFailure(error, requestTag);
        }
    }

    @Override
    public void onFailure(int failNum, Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onFailure(failNum, requestTag);
        }
    }

    @Override
    public void onProgress(double progress, double size, Object requestTag) {
        for (ResponseListener l : observers()) {
            l.onProgress(progress, size, requestTag);
        }
    }
}
