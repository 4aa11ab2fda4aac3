package com.miravex.autohome.bean;

/**
 * 补丁信息：下载地址、md5，以及服务端返回是否有效
 */
public class PatchEntity {

    private String url;
    private String md5;
    private boolean validData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isValidData() {
        return validData;
    }

    public void setValidData(boolean validData) {
        this.validData = validData;
    }
}
