package com.calbedor.mainlib.pay;

/**
 * 商城支付单信息：返回码、提示与支付宝、微信、快捷支付的参数
 */
public class CarMallPayInfoResult {

    private int returnCode;
    private String message;
    private String alipayinfo;
    private String kjpayinfo;
    private double money;
    private String title;
    private String timestamp;
    private String appid;
    private String partnerid;
    private String prepayId;
    private String nonceStr;
    private String packageapp;
    private String sign;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
