package com.calbedor.imlib.modle;

/**
 * Envelope of the IM http interfaces: {"returncode":0,"message":"...","result":{...}}. A
 * returncode of 0 means success.
 */
public class NetModel<T> extends BaseModel {
    private int returncode;
    private String message;
    private T result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
