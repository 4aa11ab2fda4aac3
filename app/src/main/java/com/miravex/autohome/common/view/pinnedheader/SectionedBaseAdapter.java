package com.miravex.autohome.common.view.pinnedheader;

import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;

/**
 * 分组列表的适配器：与 com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter 是同一个类，
 * 这里沿用老页面的名字和方法名（每组条数、组头 view）
 */
public abstract class SectionedBaseAdapter extends SectionBaseAdapter {

    /**
     * In multiple mode the rows are drawn by getItemViewForMulti, which also gets the row's list
     * position (for its checked state).
     */
    public static final int SINGLE_MODE = 0;
    public static final int MULTI_MODE = 1;

    private int mMode = SINGLE_MODE;

    public void setMode(int mode) {
        mMode = mode;
    }

    public View getItemViewForMulti(int section, int position, int pos, View convertView, ViewGroup parent) {
        return getItemView(section, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mMode == MULTI_MODE && !isSectionHeader(position)) {
            return getItemViewForMulti(getSectionForPosition(position), getPositionInSectionForPosition(position),
                    position, convertView, parent);
        }
        return super.getView(position, convertView, parent);
    }

    /**
     * The list position of the section's header row.
     */
    public int getPositionForSection(int section) {
        return getRawPositionInSectionForPosition(section, -1);
    }

    public abstract int getCountForSection(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getItemCount(int section) {
        return getCountForSection(section);
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        return getSectionHeaderView(section, convertView, parent);
    }
}
