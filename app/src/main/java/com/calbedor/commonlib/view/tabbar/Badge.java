package com.calbedor.commonlib.view.tabbar;

/**
 * 角标（用于tabbar组件 badge）
 */
public class Badge {
    /**
     * Plain holder with package-private fields, set and read within this package.
     */
    int type;
    int position;
    float verticalOffset;//垂直偏移量
    float horizontalOffset;//水平偏移量
    String text;
    int strokeWidth;//描边宽度
}
