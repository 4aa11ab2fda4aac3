package com.miravex.autohome.car.model;

import java.io.Serializable;

/**
 * 车型：第一版应用存下的对比车型就是这个类的序列化对象，ImportHistoryDBService 读出后转成新的 SpecEntity
 */
public class SpecEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String seriesName;
    private String description;
    private String imgurl;
    private String price;
    private String lowestPrice;
    private String structure;
    private String gearBox;
    private String driveMode;
    private int totalPic;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getDescription() {
        return description;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPrice() {
        return price;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public String getStructure() {
        return structure;
    }

    public String getGearBox() {
        return gearBox;
    }

    public String getDriveMode() {
        return driveMode;
    }

    public int getTotalPic() {
        return totalPic;
    }

    public int getType() {
        return type;
    }
}
