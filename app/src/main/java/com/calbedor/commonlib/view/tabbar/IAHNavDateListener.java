/*
 * Supplies tab entries and integer-keyed tab bar styles.
 */
package com.calbedor.commonlib.view.tabbar;

import android.util.SparseArray;

import java.util.List;

public interface IAHNavDateListener {
    List<TabEntity> getNavDatas();

    SparseArray<TabBarStyleInfo> getTabBarStyle();

}
