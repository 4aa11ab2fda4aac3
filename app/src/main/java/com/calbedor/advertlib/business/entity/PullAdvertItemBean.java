/*
 * Wraps a fetched advert with the time it was received, so getLeftTime can report how many seconds
 * of the advert's countdown still remain.
 */
package com.calbedor.advertlib.business.entity;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

/**
 * 下拉刷新广告本地bean
 */

public class PullAdvertItemBean {
    public AdvertItemBean bean;
    private long responseTimeStamp;

    /** 是否计算倒计时 */
    private boolean isShowCountDown;

    public PullAdvertItemBean(AdvertItemBean bean) {
        this.bean = bean;
        this.responseTimeStamp = System.currentTimeMillis();
    }

    /**
     * Returns 0 unless setShowCountDown(true) was called and the advert carries a positive
     * countdown.
     */
    public long getLeftTime() {
        //「响应时间戳」现在时间-响应时间戳=已过去的时间
        //倒计时=广告返回的倒计时-已过去的时间
        long leftTime = 0;
        if (bean != null && bean.addata != null) {
            if (isShowCountDown && bean.addata.info != null && bean.addata.info.countdown > 0) {
                // Elapsed milliseconds are negative here and truncated to whole seconds, e.g.
                // countdown 60 with 2500 ms elapsed gives 60 + (-2) = 58; anything at or below 0
                // is clamped to 0.
                leftTime = bean.addata.info.countdown + (responseTimeStamp - System.currentTimeMillis()) / 1000;
                if (leftTime <= 0) {
                    leftTime = 0;
                }
            }
        }
        return leftTime;
    }

    public PullAdvertItemBean setShowCountDown(boolean showCountDown) {
        isShowCountDown = showCountDown;
        return this;
    }
}
