package com.calbedor.commontools.android;

/**
 * 对大屏幕手机/平板的布局适配接口
 */
public interface IPadScreenAdapter {

    /**
     * 是否采用布局适配方案
     */
    public boolean usePageAdaptSize();

    /**
     * 当前页面宽
     */
    public int getCustomPageWidth();

    /**
     * 当前页面高
     */
    public int getCustomPageHeight();

    /**
     * 获取适配后屏幕宽度大小
     */
    public int getPageAdaptScreenWidth();

    /**
     * 获取适配后屏幕高度大小
     */
    public int getPageAdaptScreenHeight();

}
