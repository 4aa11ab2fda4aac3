/*
 * Fills a sectioned list with AHCarBrandDrawerItemView rows, each labelled with a SpecEntity's
 * name.
 */
package com.calbedor.mainlib.business.view.branddrawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.business.view.branddrawer.bean.SpecEntity;
import com.calbedor.mainlib.common.view.headerlistview.DefaultSectionSimpleSectionAdapter;

/**
 * 在售规格抽屉适配器
 * 
 */
@Deprecated
public class SaleSpecsAdapter extends
        DefaultSectionSimpleSectionAdapter {

    private Context context;

    public SaleSpecsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Because the superclass is raw-typed, getItem's result is cast to SpecEntity. convertView is
     * reused as-is when given, and a new row is built otherwise; setText runs on both paths so a
     * recycled row shows the current item. Any recycled view must be an AHCarBrandDrawerItemView
     * for both casts to hold.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        SpecEntity saleSpecsEntity = (SpecEntity) getItem(section, position);

        RelativeLayout child;
        if (null == convertView) {
            ViewHolder holder = new ViewHolder();
            child = new AHCarBrandDrawerItemView(context);
            holder.saleSeriesItemView = child;
        } else {
            child = (RelativeLayout) convertView;
        }

        ((AHCarBrandDrawerItemView) child).setText(saleSpecsEntity.getName());
        
        return child;
    }

    static class ViewHolder {
        RelativeLayout saleSeriesItemView;
    }
}
