/*
 * Holds one parsed bottom-navigation configuration on top of the common result fields: a skin id,
 * a zip source with its verify string, up to five tab entries and an optional bar skin.
 * AHNavigationDataUtil fills it through the setters. AHNavigationUtil reads it to decide whether
 * to use it and to take the tabs out. getPathUrl and getFilemd5 return source_zip and
 * source_verify under other names.
 */
package com.calbedor.mainlib.common.tab.bean;

import com.calbedor.mainlib.common.bean.CommonResultEntity;

public class AHBottomNavEntity extends CommonResultEntity {

    private String id;

    private String source_zip;

    private String source_verify;

    /**
     * Each tab slot is null when the JSON result has no object under that key.
     */
    private AHNavEntity tab1;

    private AHNavEntity tab2;

    private AHNavEntity tab3;

    private AHNavEntity tab4;

    private AHNavEntity tab5;

    private AHNavSkinEntity tabbar_skin;

    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Returns source_zip; AHNavigationUtil.isNeedShowDefault treats a non-empty value as enough to
     * use this configuration.
     */
    public String getPathUrl() {
        return source_zip;
    }

    public void setSource_zip(String source_zip) {
        this.source_zip = source_zip;
    }

    /**
     * Returns source_verify, checked the same way as source_zip in isNeedShowDefault.
     */
    public String getFilemd5() {
        return source_verify;
    }

    public void setSource_verify(String source_verify) {
        this.source_verify = source_verify;
    }

    public AHNavEntity getTab1() {
        return tab1;
    }

    public void setTab1(AHNavEntity tab1) {
        this.tab1 = tab1;
    }

    public AHNavEntity getTab2() {
        return tab2;
    }

    public void setTab2(AHNavEntity tab2) {
        this.tab2 = tab2;
    }

    public AHNavEntity getTab3() {
        return tab3;
    }

    public void setTab3(AHNavEntity tab3) {
        this.tab3 = tab3;
    }

    public AHNavEntity getTab4() {
        return tab4;
    }

    public void setTab4(AHNavEntity tab4) {
        this.tab4 = tab4;
    }

    public AHNavEntity getTab5() {
        return tab5;
    }

    public void setTab5(AHNavEntity tab5) {
        this.tab5 = tab5;
    }


    public AHNavSkinEntity getTabbar_skin() {
        return tabbar_skin;
    }

    public void setTabbar_skin(AHNavSkinEntity tabbar_skin) {
        this.tabbar_skin = tabbar_skin;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
