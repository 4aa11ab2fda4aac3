package com.miravex.autohome.common.bean;

import java.util.List;

/**
 * 内置浏览器的黑白名单，以及接口返回码与提示
 */
public class BlackWhitleListEntity {

    private int returnCode;
    private String message;
    private List<String> blackList;
    private List<String> whitleList;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public List<String> getWhitleList() {
        return whitleList;
    }

    public void setWhitleList(List<String> whitleList) {
        this.whitleList = whitleList;
    }
}
