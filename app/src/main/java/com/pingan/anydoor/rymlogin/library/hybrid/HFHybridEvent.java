package com.pingan.anydoor.rymlogin.library.hybrid;

/**
 * The result of a native call for the page: status 1001 success (the success callback runs),
 * otherwise failure; the value is the argument list, e.g. ('{"a":1}').
 */
public class HFHybridEvent {

    private final HFJsCallbackParam jsParam;
    private final int status;
    private final String value;

    public HFHybridEvent(HFJsCallbackParam jsParam, int status, String value) {
        this.jsParam = jsParam;
        this.status = status;
        this.value = value;
    }

    /**
     * The script that calls the page's callback, or null when the page gave none.
     */
    public String getScript() {
        String fun = status == 1001 ? jsParam.getSuccessCallback() : jsParam.getFailCallback();
        if (fun == null || fun.length() == 0) {
            return null;
        }
        return "javascript:" + fun + value;
    }
}
