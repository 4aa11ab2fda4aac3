package com.calbedor.mainlib.business.ui.selectimg.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
