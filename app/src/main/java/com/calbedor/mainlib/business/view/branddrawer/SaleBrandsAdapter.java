/*
 * Fills a sectioned list with one AHCarBrandDrawerItemView per QuickIndexBaseEntity, each row
 * labelled with the entity's base name.
 */
package com.calbedor.mainlib.business.view.branddrawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.common.view.headerlistview.DefaultSectionSimpleSectionAdapter;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

/**
 * 在售品牌抽屉适配器
 * 
 */
@Deprecated
public class SaleBrandsAdapter extends
        DefaultSectionSimpleSectionAdapter<QuickIndexBaseEntity> {

    private Context context;

    public SaleBrandsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The item is fetched from the superclass by section and by position within that section. A
     * new row is built when the list passes no recycled view; otherwise convertView is cast and
     * reused. The label is overwritten on both paths, so a reused row never keeps an old item's
     * text.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        QuickIndexBaseEntity saleBrandsEntity = (QuickIndexBaseEntity) getItem(section, position);

        RelativeLayout child;
        if (null == convertView) {
            ViewHolder holder = new ViewHolder();
            child = new AHCarBrandDrawerItemView(context);
            holder.saleBrandsItemView = child;
        } else {
            child = (RelativeLayout) convertView;
        }

        ((AHCarBrandDrawerItemView) child).setText(saleBrandsEntity.getBaseName());
        
        return child;
    }
    
    static class ViewHolder {
        RelativeLayout saleBrandsItemView;// 品牌
    }
}
