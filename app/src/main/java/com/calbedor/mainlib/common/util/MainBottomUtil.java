/*
 * Sends UI events for the home screen's bottom tab bar on the default EventBus: either a
 * visibility flag or an icon refresh for a tab index. Subscribers elsewhere react to them.
 */
package com.calbedor.mainlib.common.util;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.mainlib.common.bean.MainBottomVisibility;
import com.calbedor.mainlib.common.bean.MainTabIconEntity;

/**
 * 控制首页底部TAB的UI事件总线
 */
public class MainBottomUtil {

    public static void showMainBottom(final boolean isShow) {
        MainBottomVisibility mainBottomVisibility = new MainBottomVisibility(isShow);
        EventBus.getDefault().post(mainBottomVisibility);
    }

    /**
     * 刷新首页对应Tab的Icon
     *
     * @param mainBottomIndex Tab索引
     */
    public static void refreshTabIcon(int mainBottomIndex) {
        // The single-argument form uses show status 0.
        refreshTabIcon(0, mainBottomIndex);
    }

    /**
     * 刷新首页对应Tab的Icon
     *
     * @param showStatus      展示状态
     * @param mainBottomIndex Tab索引
     */
    public static void refreshTabIcon(int showStatus, int mainBottomIndex) {
        MainTabIconEntity entity = new MainTabIconEntity(showStatus, mainBottomIndex);
        EventBus.getDefault().post(entity);
    }

}
