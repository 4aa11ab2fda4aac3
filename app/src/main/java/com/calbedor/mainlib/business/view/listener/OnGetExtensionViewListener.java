package com.calbedor.mainlib.business.view.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Supplies the view for one item, addressed by section and by position within it.
 */
public interface OnGetExtensionViewListener {
    /**
     * 获取item的view.
     *
     * @param parent   接入方的控件
     * @param view     接入方的控件内部子item的view
     * @param section  section索引
     * @param position position索引
     * @param id
     */
    View onGetExtensionView(AdapterView<?> parent, View view, int section, int position, long id);
}
