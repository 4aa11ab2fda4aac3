package com.calbedor.wireless.viewtracker.api;

/**
 * Lets an object report whether it should be watched for exposure tracking.
 */
public interface IExposureListening {
    /**
     * @return true 被浏览器监听，false 不被浏览器监听
     */
    boolean isViewtracker();
}
