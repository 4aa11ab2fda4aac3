/*
 * Keeps an adapter-owned list of CarOverViewFuncBean entries and shows each one as a row with a
 * title, subtitle, count and an optional sign icon. initFunction copies a caller's list into that
 * store and notifies the list view. getView then reads from the copy, applies skin colours through
 * changeNightMode, and binds the text and sign visibility. Positions double as item ids.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CarOverViewFuncBean;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

public class CarOverViewFuncAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. initFunction copies elements into it, so later changes to the
     * caller's list are not seen until that list is passed in again.
     */
    private List<CarOverViewFuncBean> mCarOverViewEntityLists = new ArrayList<>();
    private Context mContext;

    public CarOverViewFuncAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mCarOverViewEntityLists.size();
    }

    @Override
    public CarOverViewFuncBean getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException from the list.
        CarOverViewFuncBean mOverViewFuncEntity = mCarOverViewEntityLists.get(position);
        return mOverViewFuncEntity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder mHolder;
        // A new row caches its four views in a ViewHolder stored as the tag. A recycled row reuses
        // that holder, so the text, colours and visibility below are all set again on each call.
        if (null == row) {
            row = LayoutInflater.from(mContext).inflate(
                    R.layout.list_car_overview_func_item, null);
            mHolder = new ViewHolder();
            mHolder.funcTitleTextView = (TextView) row
                    .findViewById(R.id.tv_car_overview_func_title);
            mHolder.funcSubTitleTextView = (TextView) row
                    .findViewById(R.id.tv_car_overview_func_sub_title);
            mHolder.funcCountTextView = (TextView) row
                    .findViewById(R.id.tv_car_overview_func_sub_count);
            mHolder.funcSignImageView = (ImageView) row
                    .findViewById(R.id.iv_car_overview_func_sign);
            row.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) row.getTag();
        }
        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bg_list_item"));

        // Colours are applied before the text on every bind, so a recycled row styled under an
        // earlier skin takes the current one.
        changeNightMode(mHolder);

        CarOverViewFuncBean mCarOverViewFuncBean = mCarOverViewEntityLists
                .get(position);
        mHolder.funcTitleTextView.setText(mCarOverViewFuncBean.getTitle());
        mHolder.funcSubTitleTextView.setText(mCarOverViewFuncBean.getSubTitle());
        mHolder.funcCountTextView.setText(mCarOverViewFuncBean.getSubCount());
        // Visibility is set in both branches, so a recycled row never keeps the previous item's
        // sign state.
        if (mCarOverViewFuncBean.isShowSign()) {
            mHolder.funcSignImageView.setVisibility(View.VISIBLE);
        } else {
            mHolder.funcSignImageView.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Only sets the text colours of the count, title and subtitle from the current skin. The row
     * background and all content are set by getView.
     */
    private void changeNightMode(ViewHolder mHolder) {
        mHolder.funcCountTextView.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor02"));
        mHolder.funcTitleTextView.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor04"));
        mHolder.funcSubTitleTextView.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
    }

    /**
     * 初始化车系概述列表
     */
    public void initFunction(List<CarOverViewFuncBean> mLists) {
        // A null or empty list is ignored and the current rows stay in place, so this method can
        // replace the entries but cannot clear them.
        if (null != mLists && 0 != mLists.size()) {
            mCarOverViewEntityLists.clear();
            mCarOverViewEntityLists.addAll(mLists);
            notifyDataSetChanged();
        }
    }

    private final static class ViewHolder {
        public TextView funcTitleTextView;
        public TextView funcSubTitleTextView;
        public TextView funcCountTextView;
        public ImageView funcSignImageView;
    }

}
