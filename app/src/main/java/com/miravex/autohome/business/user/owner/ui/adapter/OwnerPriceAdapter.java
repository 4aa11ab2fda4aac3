/*
 * Binds each quote entry to a reused row showing the model name and post time, keeping both text
 * views in a ViewHolder stored as the view's tag. Skin background and text colours are reapplied
 * on every bind, so recycled rows match the current skin.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.PriceResultEntity.PriceEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * 我的报价列表
 * */
public class OwnerPriceAdapter extends ArrayListAdapter<PriceEntity>{

	private LayoutInflater mInflater;

    /**
     * Must run after super, which sets the mContext the inflater uses; the adapter keeps the
     * caller's list object itself rather than a copy.
     */
    public OwnerPriceAdapter(Activity context, List<PriceEntity> priceEntities) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
        mList = priceEntities;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.owner_price_listitem, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        convertView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        chanageSkin(holder);
        
        PriceEntity entity = mList.get(position);
        // 车型名称
        holder.mTitle.setText(entity.getSeriesname() + " "+ entity.getSpecname());
        // 发表时间
        holder.mDate.setText(entity.getPosttime());

        return convertView;
    }
    
    private void chanageSkin(ViewHolder holder){
    	holder.mTitle.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        // The date uses textcolor01 here, unlike the title's textcolor04.
        holder.mDate.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
    }
    
    static class ViewHolder {
        public TextView mTitle;
        public TextView mDate;

        public ViewHolder(View v) {
            mTitle = (TextView) v.findViewById(R.id.tv_price_title);
            mDate = (TextView) v.findViewById(R.id.tv_price_date);
        }

    }

}
