/*
 * Carries nine values for one city: code, name, limit text, content, date, return code, return
 * message, logo and schema. Each has a plain getter and setter, with no validation, so unset
 * strings stay null. Nothing here ties the return code to whether the other fields are filled.
 */
package com.calbedor.mainlib.bean;

public class LimitInfo {

    private String city;
    private String cityName;
    private String limit;
    private String limitContent;
    private String limitDate;
    /**
     * Starts at 0 until setLimitRetCode is called, because it is a primitive int rather than a
     * nullable object.
     */
    private int limitRetCode;
    private String limitRetMsg;
    private String pnglogo;
    private String schema;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getLimitContent() {
        return limitContent;
    }

    public void setLimitContent(String limitContent) {
        this.limitContent = limitContent;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public int getLimitRetCode() {
        return limitRetCode;
    }

    public void setLimitRetCode(int limitRetCode) {
        this.limitRetCode = limitRetCode;
    }

    public String getLimitRetMsg() {
        return limitRetMsg;
    }

    public void setLimitRetMsg(String limitRetMsg) {
        this.limitRetMsg = limitRetMsg;
    }

    public String getPnglogo() {
        return pnglogo;
    }

    public void setPnglogo(String pnglogo) {
        this.pnglogo = pnglogo;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
