package com.calbedor.videoplayer.widget.adview;

/**
 * VideoADCardView passes 1 for the timer text ad and 2 for a full image ad click.
 */
public interface ADViewPVCallBack {
    /**
     * 广告位PV时长统计
     * @param pvCount 广告pv
     */
    public void beginOncePV(int pvCount);

    /**
     * 广告位曝光量广播
     * @param chargeCount 广告曝光量
     */
    public void chargeOnce(int chargeCount);

    /**
     * 广告点击
     */
    public void onADClick(int chargeCount);

    /**
     * 强制上报PV
     */
    public void forcePush();

}
