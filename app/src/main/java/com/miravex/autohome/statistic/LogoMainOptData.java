package com.miravex.autohome.statistic;

/**
 * Timings for one cold launch; -1 means not measured yet.
 */
public class LogoMainOptData {
    /**
     * advert 消失的时间包括加载时间
     */
    public long splashAdvertShowTime = -1;
    /**
     * splash activity 到 主界面出现的时间
     */
    public long logoMainTotalTime = -1;
    /**
     * mainActivity onCreate 执行花费的时间
     */
    public long mainActivityCreateTime = -1;

    /**
     * 标记 mainActivity启动的时间
     */
    public long mainActivityCreatedTimeStamp = -1;

    public LogoMainOptData() {
        //mark mainActivity onCreate 开始时间
        mainActivityCreatedTimeStamp = System.currentTimeMillis();
    }
}
