package com.calbedor.mainlib.business.reactnative.entity;

import java.io.Serializable;

/**
 * 导航栏右侧按钮：内容、类型与颜色
 */
public class NavRightEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private int type;
    private String color;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
