/*
 * Defines the contract for the popup gate: subclasses decide whether a dialog may show based on a
 * dialog count, a floating-item number and necessity, and they record each showing. The two static
 * fields below are shared by every controller instance.
 */
package com.calbedor.mainlib.common.panel;

import android.app.Activity;
import android.app.TabActivity;

import com.calbedor.mainlib.core.ActivityStack;

import java.util.ArrayList;
import java.util.List;

abstract class AbsPopController {
    /**
     * A page is one-level when the top activity is a TabActivity or is hosted inside one. An empty
     * activity stack gives false.
     */
    static boolean isOneLevelPage() {
        Activity currPage = ActivityStack.getStackTop();
        if (currPage == null) {
            return false;
        } else {
            return currPage instanceof TabActivity || currPage.getParent() instanceof TabActivity;
        }
    }

    abstract boolean isCanShowByCount();

    abstract boolean isCanShowByNumber(PopConfig popConfig, PopParams params);

    abstract void increaseShowCount(PopConfig popConfig);

    abstract void increaseShowNumber(PopConfig popConfig, PopParams params);

    abstract void clearExpiredData();

    /**
     * 已展示过的必要弹窗名称，界面切换或应用退到后台时清空
     */
    public static List<String> sNecessityDialogNames = new ArrayList<String>();

    public static int sDialogShowCountFromStartUp = 0;

    abstract boolean isCanShowByNecessity();

    abstract void addNecessityShow(PopConfig popConfig);
}
