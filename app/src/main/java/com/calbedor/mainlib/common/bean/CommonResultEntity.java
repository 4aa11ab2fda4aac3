package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：返回码（0 为成功）与提示信息
 */
public class CommonResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int returnCode;
    private String message;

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
}
