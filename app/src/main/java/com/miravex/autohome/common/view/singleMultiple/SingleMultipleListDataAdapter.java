package com.miravex.autohome.common.view.singleMultiple;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miravex.autohome.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选或多选列表的适配器：与 com.calbedor.mainlib.common.view.dropdownselector.SingleMultipleListDataAdapter 是同一个类，
 * 这里沿用老页面的包名；列表项可以是老页面的 ChooseEntity，也可以是 mainlib 的
 */
public class SingleMultipleListDataAdapter extends com.calbedor.mainlib.common.view.dropdownselector.SingleMultipleListDataAdapter {

    private List<?> mItems;
    /** 交给 mainlib 适配器显示的行：老页面的项每次显示时按其名称和选中状态换成 mainlib 的 */
    private final List<com.calbedor.mainlib.common.bean.ChooseEntity> mShown = new ArrayList<>();

    public SingleMultipleListDataAdapter(Context context, boolean isLeft) {
        super(context, isLeft);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setList(List list) {
        mItems = list;
        super.setList(mShown);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = mItems.get(position);
        com.calbedor.mainlib.common.bean.ChooseEntity shown;
        if (item instanceof ChooseEntity) {
            shown = new com.calbedor.mainlib.common.bean.ChooseEntity();
            shown.setName(((ChooseEntity) item).getName());
            shown.setChecked(((ChooseEntity) item).isChecked());
        } else {
            shown = (com.calbedor.mainlib.common.bean.ChooseEntity) item;
        }
        while (mShown.size() <= position) {
            mShown.add(null);
        }
        mShown.set(position, shown);
        return super.getView(position, convertView, parent);
    }

    public void setmIsLeft(boolean isLeft) {
        setIsLeft(isLeft);
    }
}
