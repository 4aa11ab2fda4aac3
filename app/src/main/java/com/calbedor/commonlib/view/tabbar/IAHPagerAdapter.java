/*
 * Implementing adapters map each page position to a TabEntity.
 */
package com.calbedor.commonlib.view.tabbar;

public interface IAHPagerAdapter {
    TabEntity getPageTabEntity(int position);
}
