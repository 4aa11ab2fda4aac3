/*
 * Holds one tab slot's settings as read by AHNavigationDataUtil.getTabEntity from a tab1 to tab5
 * JSON object. The parser uses optString, so a missing string field is an empty string, not null.
 * The scheme arrives already rewritten from the autohome: prefix to autohomeinside:. The raw
 * object text kept in data lets AHNavigationUtil look up any extra key later.
 */
package com.calbedor.mainlib.common.tab.bean;

/**
 * 底部导航entity
 */
public class AHNavEntity {

    /**
     * 图标类型
     */
    private int icontype;

    /**
     * 未选中图标名
     */
    private String icon_nor;
    /**
     * 选中图标名
     */
    private String icon_sel;

    /**
     * 选中时的lottie动图
     */
    private String icon_lottie;

    /**
     * Copied from the JSON key of the same name. It is an empty string when absent.
     */
    private String icon_rocket_lottie;

    /**
     * Copied from the JSON key of the same name. It is an empty string when absent.
     */
    private String icon_rocket;

    /**
     * 点击tab后跳转到的协议地址
     */
    private String scheme;

    /**
     * tab标签标识
     */
    private String tabkey;

    /**
     * 点击tab后弹出的toast信息
     */
    private String toast;

    /**
     * 点击tab后是否上报pv
     */
    private String pv_show;

    /**
     * tab的原始json
     */
    private String data;

    /**
     * Zero when the JSON has no icontype, because the parser reads it with optInt.
     */
    public int getIcontype() {
        return icontype;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }

    public String getIcon_nor() {
        return icon_nor;
    }

    public void setIcon_nor(String icon_nor) {
        this.icon_nor = icon_nor;
    }

    public String getIcon_sel() {
        return icon_sel;
    }

    public void setIcon_sel(String icon_sel) {
        this.icon_sel = icon_sel;
    }

    public String getIcon_lottie() {
        return icon_lottie;
    }

    public void setIcon_lottie(String icon_lottie) {
        this.icon_lottie = icon_lottie;
    }

    /**
     * Value after rebuildScheme. AHNavigationUtil compares it exactly against defaultUserScheme to
     * find the user tab.
     */
    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getPv_show() {
        return pv_show;
    }

    public void setPv_show(String pv_show) {
        this.pv_show = pv_show;
    }

    public String getIcon_rocket() {
        return icon_rocket;
    }

    public void setIcon_rocket(String icon_rocket) {
        this.icon_rocket = icon_rocket;
    }

    public String getIcon_rocket_lottie() {
        return icon_rocket_lottie;
    }

    public void setIcon_rocket_lottie(String icon_rocket_lottie) {
        this.icon_rocket_lottie = icon_rocket_lottie;
    }

    /**
     * AHNavigationUtil adopts this key for the slot only when it is non-empty. Otherwise the slot
     * keeps its previous or default key.
     */
    public String getTabKey() {
        return tabkey;
    }

    public void setTabKey(String tabkey) {
        this.tabkey = tabkey;
    }

    /**
     * Whole tab object as JSON text. AHNavigationUtil.getValue re-parses it on each lookup.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
