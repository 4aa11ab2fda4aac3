package com.calbedor.mainlib.common.view.dropdownselector;

import android.content.Context;

import com.calbedor.mainlib.common.view.checkableview.CheckableListDataAdapter;

/**
 * 下拉选择器中的单选或多选列表（即CheckableListDataAdapter）
 */
public class SingleMultipleListDataAdapter extends CheckableListDataAdapter {

    public SingleMultipleListDataAdapter(Context context, boolean isLeft) {
        super(context, isLeft);
    }
}
