/*
 * Fills one row per QuickIndexBaseEntity with a brand logo loaded from the entity's icon URL and
 * the brand name, reusing recycled rows through a ViewHolder kept as the view tag. Skin colors are
 * read once in the constructor, and each bound row is passed through NightModeHelper.getNightView
 * before it is returned.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class HotBrandsAdapter extends ArrayListAdapter<QuickIndexBaseEntity>{

	
	/**
	 * Caches the row's two child views so a recycled row does not need findViewById again.
	 */
	class ViewHolder
	{
		RemoteImageView imLogo;
		TextView tvName;
	}
	
	int mtxtColor01;
	int mtxtColor06;
		
	public HotBrandsAdapter(Activity context) {
		super(context);
		
		// Colors are resolved only here and kept as ints, so a skin change after construction is
		// not seen until a new adapter is built.
		mtxtColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mtxtColor06 = SkinsUtil.getColor(mContext, "textcolor06");
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
        if (convertView == null)
        {
            viewHodler = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_main_listitem_brand, null);
            
            viewHodler.imLogo = (RemoteImageView)convertView.findViewById(R.id.main_imLogo);
            viewHodler.tvName = (TextView)convertView.findViewById(R.id.main_tvName);
            
            convertView.setTag(viewHodler);
        }
        else
            viewHodler = (ViewHolder)convertView.getTag();
        
        QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity)getItem(position);
        
        // The skin placeholder is set first so a recycled row does not keep showing the previous
        // brand's logo while the URL loads.
        viewHodler.imLogo.setImageDrawable(SkinsUtil.getDrawable(mContext, "logo_80_80"));
        viewHodler.imLogo.setImageUrl(brandsEntity.getBaseIcon());
        
        viewHodler.tvName.setText(brandsEntity.getBaseName());
        viewHodler.tvName.setTextColor(mtxtColor06);


		return NightModeHelper.getNightView(convertView, mContext);
	}
	
}
