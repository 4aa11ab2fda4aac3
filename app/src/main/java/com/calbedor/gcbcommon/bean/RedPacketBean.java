package com.calbedor.gcbcommon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the open red packet request: returncode 0 with the amount this user got, or an error
 * code and message that the layer shows.
 */
public class RedPacketBean {
    private int returncode;
    private String message;
    private Result result;

    public static class Result {
        /**
         * The amount actually received, as display text (e.g. "0.88").
         */
        @SerializedName("realsendamount")
        private String realSendAmount;
        /**
         * Image url of the tag shown on the opened packet.
         */
        @SerializedName("exctagimg")
        private String resultTag;

        public String getRealSendAmount() {
            return realSendAmount;
        }

        public void setRealSendAmount(String realSendAmount) {
            this.realSendAmount = realSendAmount;
        }

        public String getResultTag() {
            return resultTag;
        }

        public void setResultTag(String resultTag) {
            this.resultTag = resultTag;
        }
    }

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

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
