package com.calbedor.location.main;

/**
 * AHLocation定位基类 提供方法
 */
public interface IAHlocation {

    /**
     * 发起定位请求，传入的listener会替换之前的listener
     */
    void locationRequest(IAHLocationListener listener);

    /**
     * 暂停定位
     */
    void locationStop();

    /**
     * 结束定位并释放资源
     */
    void locationRelease();
}
