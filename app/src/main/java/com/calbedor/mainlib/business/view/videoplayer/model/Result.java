package com.calbedor.mainlib.business.view.videoplayer.model;

/**
 * 接口返回：返回码（0 为成功）、提示信息与结果
 */
public class Result<T> {

    public int returncode;
    public String message;
    public T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
