/*
 * Lets a pager supply the tab data for each page position.
 */
package com.calbedor.uikit.tabbar.adapter;

import com.calbedor.uikit.tabbar.bean.TabEntity;

public interface IAHPagerAdapter {

    /**
     * 当前页面的TabEntity数据
     */
    public TabEntity getPageTabEntity(int position);
}
