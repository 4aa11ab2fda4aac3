package com.calbedor.mainlib.business.view.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click that adds a section index, with position counted inside that section.
 */
public interface OnExtensionItemClickListener {
    /**
     * 单个点击事件.
     *
     * @param parent   接入方的控件
     * @param view     接入方的控件内部子item的view
     * @param section  section索引
     * @param position position索引
     * @param id
     */
    void onExtensionItemClick(AdapterView<?> parent, View view, int section, int position, long id);
}
