/*
 * Holds the startup ad response: the ad's details, the posting URL, the area, the pv id and
 * whether an ad is present. Both classes are Serializable so the data can be written out as a
 * whole.
 */
package com.miravex.autohome.bean;

import com.calbedor.hotfixhack.Hack;

import java.io.Serializable;

/**
 * 类描述：启动广告实体类
 */
public class StartUpAdEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public AD ad;
    public String adPostUrl;
    public String areaId;
    public boolean isHaveAD;
    public String pvId;

    public StartUpAdEntity() {
        Class<Hack> c = Hack.class;
    }

    /**
     * AD is a non-static inner class, so each AD instance holds a reference to its enclosing
     * StartUpAdEntity. Serializing an AD therefore also serializes that outer object.
     */
    public class AD implements Serializable {
        public String expireTime;
        public String imgUrl;
        public int skipBtn;
        public String gifUrl;
        public String openImgUrl;
        public String openGifUrl;
        public int showTime;
        public String thirdADUrl;
        public String materialId;

        public AD() {
            Class<Hack> c = Hack.class;
        }

    }
}
