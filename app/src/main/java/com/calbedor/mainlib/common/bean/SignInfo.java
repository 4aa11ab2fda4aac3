/*
 * Holds the sign-in prompt settings: whether and in which style to show it, its labels, button
 * text, jump schema, images, coin reward, progress and callbacks. Plain setters fill each field.
 * The only getter that transforms its value is getDuration, which turns stored seconds into
 * milliseconds.
 */
package com.calbedor.mainlib.common.bean;

/**
 * 签到信息
 */
public class SignInfo{
    /**
     * These two values are the ones the style field is meant to hold, though setStyle accepts any
     * int without checking.
     */
    public static final int HORIZONTAL_STYLE = 1;//横向条显示
    public static final int RED_BOX_STYLE = 2;//红包框显示
    /**
     * An int rather than a boolean, so the value stored here is passed through unchanged and
     * callers decide which values mean shown.
     */
    private int isShow;// 是否展示
    private int style;// 1：横向条 2:红包框
    private String label1;//标签1
    private String label2;//标签2
    private String  btnContent;//查看按钮内容
    private String schema;//跳转schema
    /**
     * Stored in seconds as set, and read back through getDuration in milliseconds.
     */
    private int duration;//隐藏时间（秒）

    private String imgUrl;//未签到icon
    private String completeImgUrl;//签到后icon
    private String bgImgUrl;//背景图
    private String coincount;//可得金币
    private int persent;//完成百分比
    private int allsecond;//阅读全部文章需要的秒数
    private String completeCallback;
    private String closeCallback;
    private String quiteCallback;
    private String activity;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String lable1) {
        this.label1 = lable1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * Scales seconds to milliseconds, so 5 becomes 5000 and 0 stays 0. Values above 2147483
     * seconds overflow int and come back wrong.
     */
    public int getDuration() {
        return duration != 0 ? duration * 1000 : 0;
    }

    public void setDuration(int drution) {
        this.duration = drution;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCompleteImgUrl() {
        return completeImgUrl;
    }

    public void setCompleteImgUrl(String completeimgUrl) {
        this.completeImgUrl = completeimgUrl;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public String getCoincount() {
        return coincount;
    }

    public void setCoincount(String coincount) {
        this.coincount = coincount;
    }

    /**
     * persent, completeCallback, closeCallback, quiteCallback and activity have setters here but
     * no getters, so their values cannot be read back through this class.
     */
    public void setPersent(int persent) {
        this.persent = persent;
    }

    public int getAllsecond() {
        return allsecond;
    }

    public void setAllsecond(int allsecond) {
        this.allsecond = allsecond;
    }

    public void setCompleteCallback(String completeCallback) {
        this.completeCallback = completeCallback;
    }

    public void setCloseCallback(String closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void setQuiteCallback(String quiteCallback) {
        this.quiteCallback = quiteCallback;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
