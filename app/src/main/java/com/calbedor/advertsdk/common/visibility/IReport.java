package com.calbedor.advertsdk.common.visibility;

/**
 * 广告views的可见状态检测interface
 */
public interface IReport {

    /**
     * 检测上报接口
     *
     * @param isAdvertVisible 广告views是否可见
     */
    public void report(boolean isAdvertVisible);

}
