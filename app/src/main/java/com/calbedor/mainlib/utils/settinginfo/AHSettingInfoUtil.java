/*
 * Exposes three stored preference flags (personalized push, partner ads, system ads) through a
 * lazily created singleton; each getter reads SpHelper on every call and keeps no state of its
 * own.
 */
package com.calbedor.mainlib.utils.settinginfo;

import com.calbedor.mainlib.business.db.SpHelper;

public class AHSettingInfoUtil {

    private static final String TAG = "AHSettingInfoUtil";

    private static volatile AHSettingInfoUtil instance = null;

    /**
     * Double-checked locking on the class creates the instance once; the volatile field makes the
     * new instance visible to other threads.
     */
    public static AHSettingInfoUtil getInstance() {
        if (instance == null) {
            synchronized (AHSettingInfoUtil.class) {
                if (instance == null) {
                    instance = new AHSettingInfoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 个性化推送状态
     */
    public boolean getPersonalizedPushState() {
        return SpHelper.isRecommendMode();
    }

    /**
     * 合作广告状态
     */
    public boolean getPartnerAdState() {
        return SpHelper.isPartnerRecommend();
    }

    /**
     * 系统广告状态
     */
    public boolean getSystemAdState() {
        return SpHelper.isSystemRecommend();
    }
}
