/*
 * Mutable exposure state for one ad slot; only pvid and the content flag are set at construction.
 */
package com.calbedor.mainlib.business.ad.bean;

/**
 * 广告曝光实体
 */
public class AdvertPVEntity {
    public boolean isVisable;//当前是否展示
    public boolean isContentLoaded = false;//是否加载过内容
    public long startTime;//曝光开始时间
    public String pvid;//广告pvid
    public boolean isHaveContent;//当前广告位是否有内容


    public AdvertPVEntity(String pvid, boolean isHaveContent) {
        this.pvid = pvid;
        this.isHaveContent = isHaveContent;
    }
}
