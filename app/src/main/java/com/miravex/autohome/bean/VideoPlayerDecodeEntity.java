package com.miravex.autohome.bean;

/**
 * 播放器硬解配置：是否命中硬解黑名单
 */
public class VideoPlayerDecodeEntity {

    private int returncode;
    private String message;
    private boolean hitHWBlackList;

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHitHWBlackList(boolean hitHWBlackList) {
        this.hitHWBlackList = hitHWBlackList;
    }
}
