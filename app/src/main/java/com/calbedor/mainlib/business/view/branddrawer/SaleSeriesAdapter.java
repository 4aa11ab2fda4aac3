/*
 * Fills a sectioned list with AHCarBrandDrawerItemView rows, each labelled with a SeriesEntity's
 * name.
 */
package com.calbedor.mainlib.business.view.branddrawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.business.view.branddrawer.bean.SeriesEntity;
import com.calbedor.mainlib.common.view.headerlistview.DefaultSectionSimpleSectionAdapter;

/**
 * 在售车型抽屉适配器
 * 
 */
@Deprecated
public class SaleSeriesAdapter extends
        DefaultSectionSimpleSectionAdapter {

    private Context context;

    public SaleSeriesAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The superclass is used as a raw type, so getItem returns a plain object that is cast to
     * SeriesEntity. A recycled view is reused only when it is an AHCarBrandDrawerItemView, and a
     * new row is built when there is no recycled view. setText then resets the label for the
     * current item.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        SeriesEntity saleSeriesEntity = (SeriesEntity) getItem(section, position);

        RelativeLayout child = null;
        if (null == convertView) {
            ViewHolder holder = new ViewHolder();
            child = new AHCarBrandDrawerItemView(context);
            holder.saleSeriesItemView = child;
        } else {
            if(convertView instanceof AHCarBrandDrawerItemView){
            	 child = (RelativeLayout) convertView;
            }
        }

        ((AHCarBrandDrawerItemView) child).setText(saleSeriesEntity.getName());
        
        return child;
    }
    
    static class ViewHolder {
        RelativeLayout saleSeriesItemView;
    }
}
