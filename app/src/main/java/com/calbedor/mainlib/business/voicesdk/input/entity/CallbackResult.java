package com.calbedor.mainlib.business.voicesdk.input.entity;

/**
 * 语音输入的结果
 */
public class CallbackResult {

    private boolean success;
    private String content;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
