/*
 * Describes one card as public fields set directly, mostly strings, even counts such as
 * columncount and rowcount, plus a list of CardItemData items, a RightEntity button and
 * Statistics. The last five fields hold view state rather than card content.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

import java.util.List;

public class BaseCardEntity {
    public String bottomblanktype;
    public String cardcontent;
    public String cardid;
    public String cardlaunchid;
    public String cardtype;
    public String columncount;
    public List<CardItemData> data;
    public String duration;
    public String heightweight;
    public String imageurl;
    public String loadothertitle;
    public RightEntity rightbtn;
    public String moretitle;
    public String morelink;
    public String rowcount;
    public String scaling;
    public Statistics statistics;
    public String title;
    public String topblanktype;
    public String widthweight;
    /**
     * A new entity starts with currentPage at -1, scrollX at 0 and every flag false, so -1 differs
     * from a real page index of 0.
     */
    public int currentPage = -1;//当前页面
    public int scrollX = 0;//x轴水平滑动方向
    public boolean isOpen = false;//折叠态下的飘红开关
    public boolean iscanextend = false;
    public boolean showIndicator = false;//是否显示指示器
}
