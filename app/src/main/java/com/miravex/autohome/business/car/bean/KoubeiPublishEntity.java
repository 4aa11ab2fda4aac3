/*
 * Holds one car review being written as a draft. It covers which series and model the review is
 * about, purchase details, a set of numeric scores, a text remark for each aspect and a list of
 * image strings. Every field is a plain property with its own getter and setter. The only computed
 * value is the total text length across the aspect remarks. The draft id is filled in at
 * construction rather than left null, and distance, fuel use and electricity use start at -1
 * instead of 0.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

public class KoubeiPublishEntity {

    private String draftId;

    /**
     * Both ids start at 0 until set, and nothing in this class checks that the model belongs to
     * the series.
     */
    private int specid;// 车型ID// Y

    private int seriesid;// 车系id// Y

    private String seriesname;

    private String specname;

    private float luochePrice;// 裸车购买价// Y
    /**
     * Starts at -1 rather than 0, so a draft whose distance was never set can be told apart from
     * one where 0 was entered.
     */
    private int xingShiGongLi = -1; // 行驶公里数
    private String buyTime;// 购买日期// Y
    private int dealerid; // 经销商id

    private int provinceId;
    private int cityId;// 城市编号// Y
    private String cityName;// 购买的城市名称
    private String dealername;// 购买的经销商名称

    private int manYiValue;// 满意值// Y
    /**
     * Like the distance, oilUse and electricityUse start at -1 so that an unset value differs from
     * an entered 0.
     */
    private float oilUse = -1;// 油耗// Y

    private float electricityUse = -1f;// 电耗// []
    private String feelContent;// 满意的理由 Y
    private String feelGood;// 最满意的一点// Y
    private String feelNotGood;// 最不满意的一点// Y
    private String chooseReason;// 购车理由// Y
    private String spaceContent;// 空间// Y
    /**
     * The aspect scores are plain ints with no range check here, and a score that is never set
     * stays 0.
     */
    private int spaceValue;// 空间// Y
    private int dongLiValue;// 动力// Y
    private int caoKongValue;// 操控// Y
    private int oilUseValue;// 油耗// Y
    private int shuShiValue;// 舒适性// Y
    private int waiGuanValue;// 外观// Y
    private int neiShiValue;// 内饰// Y
    private int xinJiaBiValue;// 性价比// Y
    /**
     * purposeIds and purposeNames are two separate strings, and nothing here keeps them aligned
     * with each other.
     */
    private String purposeIds;// 用车目的// Y
    private String purposeNames;// 用车目的// Y
    private String dongLiContent;// 动力// Y
    private String caoKongContent;// 操控// Y
    private String oilUseContent;// 油耗// Y
    private String shuShiContent;// 舒适性// Y
    private String waiGuanContent;// 外观// Y
    private String neiShiContent;// 内饰// Y
    private String xinJiaBiContent;// 性价比// Y
    /**
     * Starts as an empty list rather than null, so callers can add to it through getImages right
     * away. setImages may later replace it with any list, including null.
     */
    private ArrayList<String> images = new ArrayList<String>();// 照片// []
    /**
     * Set independently of electricityUse, because nothing here derives the flag from the value or
     * the value from the flag.
     */
    private boolean electricity;// 是否新能源车
    
    private boolean selectCity;

    public KoubeiPublishEntity() {
        super();
        // The draft id is the construction time in milliseconds written as a decimal string. Two
        // entities made in the same millisecond get equal ids unless one is replaced through
        // setDraftId.
        draftId = String.valueOf(System.currentTimeMillis());
    }
    
    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public int getSpecid() {
        return specid;
    }

    public void setSpecid(int specid) {
        this.specid = specid;
    }

    public void setSeriesid(int seriesid) {
        this.seriesid = seriesid;
    }

    public float getLuochePrice() {
        return luochePrice;
    }

    public void setLuochePrice(float luochePrice) {
        this.luochePrice = luochePrice;
    }

    public int getXingShiGongLi() {
        return xingShiGongLi;
    }

    public void setXingShiGongLi(int xingShiGongLi) {
        this.xingShiGongLi = xingShiGongLi;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public int getDealerid() {
        return dealerid;
    }

    public void setDealerid(int dealerid) {
        this.dealerid = dealerid;
    }

    public int getManYiValue() {
        return manYiValue;
    }

    public void setManYiValue(int manYiValue) {
        this.manYiValue = manYiValue;
    }

    public float getOilUse() {
        return oilUse;
    }

    public void setOilUse(float oilUse) {
        this.oilUse = oilUse;
    }

    /**
     * 获取电耗
     * @return
     */
    public float getElectricityUse() {
        return electricityUse;
    }

    /**
     * 设置电耗
     * @param electricityUse
     */
    public void setElectricityUse(float electricityUse) {
        this.electricityUse = electricityUse;
    }

    public int getSeriesid() {
        return seriesid;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public String getFeelContent() {
        return feelContent;
    }

    public void setFeelContent(String feelContent) {
        this.feelContent = feelContent;
    }

    public String getFeelGood() {
        return feelGood;
    }

    public void setFeelGood(String feelGood) {
        this.feelGood = feelGood;
    }

    public String getFeelNotGood() {
        return feelNotGood;
    }

    public void setFeelNotGood(String feelNotGood) {
        this.feelNotGood = feelNotGood;
    }

    public String getChooseReason() {
        return chooseReason;
    }

    public void setChooseReason(String chooseReason) {
        this.chooseReason = chooseReason;
    }

    public String getSpaceContent() {
        return spaceContent;
    }

    public void setSpaceContent(String spaceContent) {
        this.spaceContent = spaceContent;
    }

    public int getSpaceValue() {
        return spaceValue;
    }

    public void setSpaceValue(int spaceValue) {
        this.spaceValue = spaceValue;
    }

    public int getDongLiValue() {
        return dongLiValue;
    }

    public void setDongLiValue(int dongLiValue) {
        this.dongLiValue = dongLiValue;
    }

    public int getCaoKongValue() {
        return caoKongValue;
    }

    public void setCaoKongValue(int caoKongValue) {
        this.caoKongValue = caoKongValue;
    }

    public int getOilUseValue() {
        return oilUseValue;
    }

    public void setOilUseValue(int oilUseValue) {
        this.oilUseValue = oilUseValue;
    }

    public int getShuShiValue() {
        return shuShiValue;
    }

    public void setShuShiValue(int shuShiValue) {
        this.shuShiValue = shuShiValue;
    }

    public int getWaiGuanValue() {
        return waiGuanValue;
    }

    public void setWaiGuanValue(int waiGuanValue) {
        this.waiGuanValue = waiGuanValue;
    }

    public int getNeiShiValue() {
        return neiShiValue;
    }

    public void setNeiShiValue(int neiShiValue) {
        this.neiShiValue = neiShiValue;
    }

    public int getXinJiaBiValue() {
        return xinJiaBiValue;
    }

    public void setXinJiaBiValue(int xinJiaBiValue) {
        this.xinJiaBiValue = xinJiaBiValue;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this draft.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDealername() {
        return dealername;
    }

    public void setDealername(String dealername) {
        this.dealername = dealername;
    }

    public String getPurposeIds() {
        return purposeIds;
    }

    public void setPurposeIds(String purposeIds) {
        this.purposeIds = purposeIds;
    }

    public String getPurposeNames() {
        return purposeNames;
    }

    public void setPurposeNames(String purposeNames) {
        this.purposeNames = purposeNames;
    }

    public String getDongLiContent() {
        return dongLiContent;
    }

    public void setDongLiContent(String dongLiContent) {
        this.dongLiContent = dongLiContent;
    }

    public String getCaoKongContent() {
        return caoKongContent;
    }

    public void setCaoKongContent(String caoKongContent) {
        this.caoKongContent = caoKongContent;
    }

    public String getOilUseContent() {
        return oilUseContent;
    }

    public void setOilUseContent(String oilUseContent) {
        this.oilUseContent = oilUseContent;
    }

    public String getShuShiContent() {
        return shuShiContent;
    }

    public void setShuShiContent(String shuShiContent) {
        this.shuShiContent = shuShiContent;
    }

    public String getWaiGuanContent() {
        return waiGuanContent;
    }

    public void setWaiGuanContent(String waiGuanContent) {
        this.waiGuanContent = waiGuanContent;
    }

    public String getNeiShiContent() {
        return neiShiContent;
    }

    public void setNeiShiContent(String neiShiContent) {
        this.neiShiContent = neiShiContent;
    }

    public String getXinJiaBiContent() {
        return xinJiaBiContent;
    }

    public void setXinJiaBiContent(String xinJiaBiContent) {
        this.xinJiaBiContent = xinJiaBiContent;
    }
    
    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
    
    /**
     * 判断是否是新能源车型
     * @return
     */
    public boolean isElectricity() {
        return electricity;
    }
    
    /**
     * 设置新能源车辆标识
     * @param electricity
     */
    public void setElectricity(boolean electricity) {
        this.electricity = electricity;
    }

    public boolean isSelectCity() {
        return selectCity;
    }

    public void setSelectCity(boolean selectCity) {
        this.selectCity = selectCity;
    }
    
    /**
     * Sums the character counts of the eleven aspect remark fields, treating a null field as 0.
     * feelContent and the purpose fields are not part of the sum. For example, feelGood "abc" and
     * chooseReason "hello" with all other fields null give 3 + 5 = 8. Counting uses String.length,
     * which counts UTF-16 units: one per Chinese character and two for a character outside the
     * basic plane.
     */
    public int getFeelContentLength() {
        return count(feelGood, feelNotGood, chooseReason, spaceContent, 
                dongLiContent, caoKongContent, oilUseContent, shuShiContent,
                waiGuanContent, neiShiContent, xinJiaBiContent);
    }
    
    /**
     * Adds up the lengths of the given strings and returns 0 when called with no arguments. The
     * int total would overflow only beyond about two billion characters.
     */
    private int count(String...strs) {
        int count = 0;
        for (String str : strs) {
            // A null remark adds nothing instead of throwing, so partly filled drafts can still be
            // measured.
            if (str != null) {
                count += str.length();
            }            
        }
        
        return count;
    }
}
