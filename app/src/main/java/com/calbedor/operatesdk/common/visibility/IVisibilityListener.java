/*
 * Callback contract that receives one boolean visibility result each time it is notified.
 */
package com.calbedor.operatesdk.common.visibility;

/**
 * 广告是否可以显示的回调接口
 */
public interface IVisibilityListener {
    void onVisible(boolean isVisible);
}
