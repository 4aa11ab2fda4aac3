package com.calbedor.mainlib.business.view.videoplayer.model;

import java.io.Serializable;

/**
 * 视频反馈的一项：名称与类型
 */
public class FeedBackNameTypeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
