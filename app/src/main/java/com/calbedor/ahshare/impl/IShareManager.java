/*
 * Contract each share platform implements: report whether its app is present, send a ShareInfoBean
 * with a style, and receive forwarded activity results.
 */
package com.calbedor.ahshare.impl;

import android.content.Intent;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;

/**
 * 分享操作的基础类
 * 分享是否支持图片，IShareManager无处要区分，shareInfoBean和shareStyle可作为参考
 */

public interface IShareManager {
    boolean isInstalled();
    /**
     * Outcomes are reported through shareCallback, tagged with the platform.
     */
    void share(ShareInfoBean shareInfoBean, int shareStyle, AHBaseShareDrawer.ShareCallback shareCallback);
    void onActivityResult(int uiRequestCode, int resultCode, Intent data);
}
