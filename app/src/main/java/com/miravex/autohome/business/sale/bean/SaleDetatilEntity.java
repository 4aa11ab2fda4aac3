/*
 * Public-field bean with the sale details of one car model: prices, dealer contacts, sale period,
 * map coordinates and spec list.
 */
package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.common.bean.BaseEntity;

import java.util.ArrayList;

/**
 * 车的基本属性
 * 
 */
public class SaleDetatilEntity extends BaseEntity {

    public static final long serialVersionUID = 1L;

    /** 车型价格 **/

    public String specprice;

    /**
     * 电商开始时间
     */
    public String bsaletime;

    /**
     * 经销商简称
     **/
    public String dealershortname;

    /**
     * 电话
     **/
    public String appsellphone;

    /**
     * 官方指导价
     **/
    public String factoryprice;

    /**
     * 座机
     **/
    public String sellphone;

    /**
     * 全款优惠
     **/
    public String rangepercent;

    /**
     * 图片
     **/
    public String specimg;

    /**
     * 车名字
     **/
    public String specname;

    /**
     * Coordinates come in two string pairs, maplat/maplon and maplatbaidu/maplonbaidu, and a
     * caller must read both members of the same pair.
     */
    public String maplat;

    public String maplatbaidu;

    public String maplon;

    public String maplonbaidu;

    /**
     * The only numeric field here besides the serial id; the other counts and prices are strings.
     */
    public int ordercount;

    public String seriesname;

    /**
     * 电商结束时间
     */
    public String esaletime;

    /**
     * Not created here, so it stays null until set.
     */
    public ArrayList<SaleSpecEntity> list;

    public String orderrang;
    public String orderstock;
}
