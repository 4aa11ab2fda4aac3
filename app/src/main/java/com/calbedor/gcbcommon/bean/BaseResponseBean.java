package com.calbedor.gcbcommon.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the red packet interfaces: {"returncode":0,"message":"","result":...}. result is
 * kept as a JSON tree so each servant can parse it into its own bean.
 */
public class BaseResponseBean {
    @SerializedName("returncode")
    private int returnCode;
    private String message;
    private JsonElement result;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getResult() {
        return result;
    }

    public void setResult(JsonElement result) {
        this.result = result;
    }
}
