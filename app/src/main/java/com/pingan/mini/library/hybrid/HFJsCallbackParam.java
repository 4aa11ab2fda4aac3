/*
 * Holds one key and value pair plus a result or error string that native code fills in after
 * handling a page request, for sending back to the page.
 */
package com.pingan.mini.library.hybrid;

import java.io.Serializable;

/**
 * h5和native交互时,native操作后,回调给h5的对象
 */
public class HFJsCallbackParam implements Cloneable, Serializable {
    private String key;
    private String value;

    private String result = null;
    private String error = null;


    public HFJsCallbackParam() {
        key = null;
        value = null;
    }

    public HFJsCallbackParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
