package com.calbedor.mainlib.business.reactnative.entity;

import java.util.ArrayList;

/**
 * Settings of the sliding navigation bar from React Native: the tab titles and the right-hand buttons.
 */
public class SlideNavigationBarEntity {

    private ArrayList<String> titleList;
    private ArrayList<NavRightEntity> list;

    public ArrayList<String> getTitleList() {
        return titleList;
    }

    public void setTitleList(ArrayList<String> titleList) {
        this.titleList = titleList;
    }

    public ArrayList<NavRightEntity> getList() {
        return list;
    }

    public void setList(ArrayList<NavRightEntity> list) {
        this.list = list;
    }
}
