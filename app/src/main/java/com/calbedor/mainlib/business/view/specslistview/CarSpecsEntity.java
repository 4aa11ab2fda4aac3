package com.calbedor.mainlib.business.view.specslistview;

import java.io.Serializable;

/**
 * 车型
 */
public class CarSpecsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String price;
    private String description;
    private String structure;
    private String paramIsShow;
    private int isElectric;
    private int isHot;
    private String typeId;
    private String typeName;
    private String brandId;
    private String seriesId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public void setParamIsShow(String paramIsShow) {
        this.paramIsShow = paramIsShow;
    }

    public void setIsElectric(int isElectric) {
        this.isElectric = isElectric;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
}
