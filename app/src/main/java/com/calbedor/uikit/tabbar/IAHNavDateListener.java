/*
 * Callback that supplies the tab entries to show and their style info, held in a SparseArray keyed
 * by int.
 */
package com.calbedor.uikit.tabbar;

import android.util.SparseArray;

import com.calbedor.uikit.tabbar.bean.TabBarStyleInfo;
import com.calbedor.uikit.tabbar.bean.TabEntity;

import java.util.List;

/**
 * 获取导航数据、导航样式数据的数据回调
 *
 */

public interface IAHNavDateListener {

    public List<TabEntity> getNavDatas();

    public SparseArray<TabBarStyleInfo> getTabBarStyle();

}
