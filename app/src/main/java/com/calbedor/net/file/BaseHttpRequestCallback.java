package com.calbedor.net.file;

/**
 * The callback of a file request whose answer is read as type.
 */
public class BaseHttpRequestCallback<T> {

    /**
     * The class the answer is read as; a subclass sets it.
     */
    protected Class<T> type;

    public BaseHttpRequestCallback() {
    }

    public Class<T> getType() {
        return type;
    }

    public void onStart() {
    }

    public void onProgress(int progress, long networkSpeed, boolean done) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
