package com.calbedor.main.article.bean.result;

/**
 * The return code and message of an answer; returncode 0 means success.
 */
public class BaseResultAH {
    private int returncode;
    private String message;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
