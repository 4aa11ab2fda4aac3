/*
 * Holds one push-launch flow's timings, where -1 means not yet measured, plus the landing page
 * name and its extra cost items.
 */
package com.miravex.autohome.statistic;

import java.util.Map;

public class PushLoadOptData {

    /**
     * 开屏页生命周期时间
     */
    public long logoActivityLifeCost = -1;
    /**
     * 记录外部跳转耗时
     */
    public long pushJumpCostTime = -1;

    public String currentLandingPageName;

    public boolean needReportAlone;

    public Map<String, Long> pushLandingCostItems;

}
