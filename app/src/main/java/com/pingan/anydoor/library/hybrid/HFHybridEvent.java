package com.pingan.anydoor.library.hybrid;

/**
 * The result of a native call, posted on the event bus for the web view it came from: status
 * 1001 success, 1002 failure, 1003 a script to run as it is.
 */
public class HFHybridEvent {

    private final HFJsCallbackParam jsParam;
    private final int status;
    private final String returnJson;

    public HFHybridEvent(HFJsCallbackParam jsParam, int status, String returnJson) {
        this.jsParam = jsParam;
        this.status = status;
        this.returnJson = returnJson;
    }

    public HFJsCallbackParam getJsParam() {
        return jsParam;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return String.valueOf(status);
    }

    public String getReturnJson() {
        return returnJson;
    }

    /** The page's callback for this status. */
    public String getJsCallbackFun() {
        if (jsParam == null) {
            return null;
        }
        return status == 1001 ? jsParam.getSuccessCallback() : jsParam.getFailCallback();
    }

    public String getJsCallbackParam() {
        return returnJson;
    }

    @Override
    public String toString() {
        return "HFHybridEvent{status=" + status + ", returnJson=" + returnJson + "}";
    }
}
