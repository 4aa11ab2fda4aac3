package com.miravex.autohome.common.view.singleMultiple;

import android.content.Context;

import java.util.List;

/**
 * 单选或多选列表的适配器：与 com.calbedor.mainlib.common.view.dropdownselector.SingleMultipleListDataAdapter 是同一个类，
 * 这里沿用老页面的包名；也接受老页面的 ChooseEntity 列表
 */
public class SingleMultipleListDataAdapter extends com.calbedor.mainlib.common.view.dropdownselector.SingleMultipleListDataAdapter {

    public SingleMultipleListDataAdapter(Context context, boolean isLeft) {
        super(context, isLeft);
    }

    /**
     * The items are ChooseEntity of either package.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setList(List list) {
        super.setList(list);
    }

    public void setmIsLeft(boolean isLeft) {
        setIsLeft(isLeft);
    }
}
