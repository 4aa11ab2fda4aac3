/*
 * Plain mutable holder for the settings of a navigation bar: two numeric left-side type codes, a
 * title, a width, right-side button entries, a click callback tag and a background colour string;
 * no setter checks its value.
 */
package com.calbedor.mainlib.business.reactnative.entity;

import java.util.ArrayList;

public class NavigationBarEntity {
    private double leftFristType;// 是否显示返回按钮:1显示 0隐藏 NavigationBarLeftButtonOptionBack
    private double leftSecondType; // 关闭按钮类型：1 右上角 2 导航内-左侧
    private String title; // NavigationBar中间标题
    private int width; // nativeView的宽度
    /**
     * Starts as an empty list, so getList returns a non-null list until setList is given null.
     */
    private ArrayList<NavRightEntity> list = new ArrayList<>(); // 右侧按钮属性集合
    private String customViewTag; //点击事件回调使用
    private String backgroundColor;// nav背景色

    public double getLeftFristType() {
        return leftFristType;
    }

    public void setLeftFristType(double leftFristType) {
        this.leftFristType = leftFristType;
    }

    public double getLeftSecondType() {
        return leftSecondType;
    }

    public void setLeftSecondType(double leftSecondType) {
        this.leftSecondType = leftSecondType;
    }

    /**
     * Int overload; the argument is widened to double, so setLeftSecondType(2) stores 2.0, the
     * same as the double overload would.
     */
    public void setLeftSecondType(int leftSecondType) {
        this.leftSecondType = leftSecondType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<NavRightEntity> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getList.
     */
    public void setList(ArrayList<NavRightEntity> list) {
        this.list = list;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getCustomViewTag() {
        return customViewTag;
    }

    public void setCustomViewTag(String customViewTag) {
        this.customViewTag = customViewTag;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
