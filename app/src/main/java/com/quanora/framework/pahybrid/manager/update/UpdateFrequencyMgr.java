/*
 * Throttles module updates by storing each module's last finish time in preferences and reporting
 * whether enough time has passed: an hour in production, a minute elsewhere.
 */
package com.quanora.framework.pahybrid.manager.update;

import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.framework.pahybrid.utils.PreferenceUtils;

/**
 * 更新完成时间
 */

public class UpdateFrequencyMgr {
    /**
     * 一个小时包含秒数的时间  (生产环境)
     */
    private static final int AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL = 3600;

    /**
     * 更新间隔秒数  (其他环境)
     */
    private static final int AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL = 60;

    /**
     * 上次更新完成时 与 这次更新的时间 是否在规定时间内
     */
    public static boolean isTimeContrast(String moduleName) {
        long nowTime = System.currentTimeMillis();
        // A module with no stored time reads 0, so the elapsed time is far above either interval.
        long lastTime = PreferenceUtils.getLongVal(moduleName, 0L);

        long diff = nowTime - lastTime;
        long sec = diff / 1000;
        if (PaemConfigMgr.isPrdEnv()) {
            // E.g. 1,800,000 ms since the last finish gives 1800 s, which is below 3600 in
            // production but above 60 elsewhere.
            return (int) sec >= AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL;
        } else if ((int) sec >= AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存更新完成时间
     */
    public static void saveUpdateFinishedTime(String moduleId) {
        PreferenceUtils.saveLongVal(moduleId, System.currentTimeMillis());
    }
}
