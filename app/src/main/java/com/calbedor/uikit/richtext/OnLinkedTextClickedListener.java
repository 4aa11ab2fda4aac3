package com.calbedor.uikit.richtext;

import android.view.View;

/**
 * 链接文本点击回调接口，一般用于A标签的点击回调
 */
public interface OnLinkedTextClickedListener {
    /**
     * @param widget 文本控件
     * @param text   链接文本
     * @param url    A标签的连接
     */
    public void onLinkedTextClicked(View widget, String text, String url);
}
