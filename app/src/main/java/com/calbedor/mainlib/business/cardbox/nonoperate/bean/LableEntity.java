package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

import java.io.Serializable;

/**
 * 卡片上的一个标签：文字与底色
 */
public class LableEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lable;
    private String color;

    public String getLable() {
        return lable;
    }

    public String getColor() {
        return color;
    }
}
