package com.miravex.autohome.pay;

/**
 * 车商城支付下单结果：返回码、提示，以及支付宝、快捷支付、微信支付所需的参数
 */
public class CarMallPayInfoResult {

    public int returncode;
    public String message;

    private double money;
    private String title;
    private String alipayinfo;
    private String kjpayinfo;
    private String appid;
    private String partnerid;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String packageapp;
    private String sign;

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlipayinfo() {
        return alipayinfo;
    }

    public void setAlipayinfo(String alipayinfo) {
        this.alipayinfo = alipayinfo;
    }

    public String getKjpayinfo() {
        return kjpayinfo;
    }

    public void setKjpayinfo(String kjpayinfo) {
        this.kjpayinfo = kjpayinfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageapp() {
        return packageapp;
    }

    public void setPackageapp(String packageapp) {
        this.packageapp = packageapp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
