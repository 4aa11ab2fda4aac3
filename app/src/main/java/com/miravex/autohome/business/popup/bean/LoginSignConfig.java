/*
 * Plain holder for the login-page sign-in popup config: image address, jump link, the
 * close-suppression day count and the consecutive display count, read and written through getters
 * and setters.
 */
package com.miravex.autohome.business.popup.bean;

/**
 * 文件描述： 登录页签到带币实体
 *
 */

public class LoginSignConfig {
    private String imageurl ;//": "配置的图片地址";
    private String jumpurl ;//": "跳转链接";
    private String notshownday ;//": "如果点击关闭按钮,X天内不再弹出，120代表120天内不再弹出";
    /**
     * All four values are Strings, including the two counts, so callers must parse notshownday and
     * maxdisplay before comparing them with numbers.
     */
    private String maxdisplay ;//": "连续弹出次数";

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public String getNotshownday() {
        return notshownday;
    }

    public void setNotshownday(String notshownday) {
        this.notshownday = notshownday;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getMaxdisplay() {
        return maxdisplay;
    }

    public void setMaxdisplay(String maxdisplay) {
        this.maxdisplay = maxdisplay;
    }
}
