package com.calbedor.mainlib.business.ui.couponpage.bean;

import java.io.Serializable;

/**
 * 优惠券的统计参数
 */
public class PvData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String item_id;
    private String item_type;
    private String position;
    private String product_type;
    private String yldf_locationid;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getYldf_locationid() {
        return yldf_locationid;
    }

    public void setYldf_locationid(String yldf_locationid) {
        this.yldf_locationid = yldf_locationid;
    }
}
