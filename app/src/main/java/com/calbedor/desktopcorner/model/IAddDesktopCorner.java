package com.calbedor.desktopcorner.model;

import android.content.Context;

/**
 * 桌面角标设置接口
 */
public interface IAddDesktopCorner {
    /**
     * 平台包名
     */
    String PACKAGENAME = "com.miravex.autohome";
    /**
     * 平台启动Activity类
     */
    String LANCHERACTIVITY = "com.miravex.autohome.LogoActivity";

    /**
     * 添加/更新桌面角标 数字
     *
     * @param context 上下文
     * @param badNum  要显示的数字
     */
    void addDesktopCornerNumber(Context context, int badNum);

    /**
     * 更新桌面角标 数字
     *
     * @param context 上下文
     * @param badNum  要显示的数字
     */
    void updateDesktopCornerNumber(Context context, int badNum);
}
