package com.calbedor.mainlib.business.view.branddrawer.bean;

import java.io.Serializable;

/**
 * 收藏的车系
 */
public class Series implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String level;
    private String price;
    private String imgurl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getPrice() {
        return price;
    }

    public String getImgurl() {
        return imgurl;
    }
}
