package com.calbedor.mainlib.business.view.branddrawer.bean;

import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

/**
 * 在售车型：名称、车系、价格、描述与结构，按所在的品牌（baseId）与车系（baseName）索引
 */
public class SpecEntity extends QuickIndexBaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String seriesId;
    private String price;
    private String description;
    private String structure;
    private boolean paramIsShow;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public void setParamIsShow(boolean paramIsShow) {
        this.paramIsShow = paramIsShow;
    }
}
