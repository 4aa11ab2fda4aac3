/*
 * Lists the detailed fee items of an owner price entry, one row per item showing its name and
 * amount. Rows are recycled through a ViewHolder tag, and the single skin text color is loaded in
 * the constructor and reloaded by resetDrawableAndColor.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.OwnersPricesDetailDetailfeeEntity;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

public class OwnersPricesDetailDetailfeeAdapter extends BaseAdapter {

	private List<OwnersPricesDetailDetailfeeEntity> mList = new ArrayList<OwnersPricesDetailDetailfeeEntity>();
	private int checkedId = 0;

	private Context mContext;

	static class ViewHolder {
		RelativeLayout detailfee_container;
		TextView txt_detailfee_pricename;
		TextView txt_detailfee_price;
	}

	public OwnersPricesDetailDetailfeeAdapter(Context context) {
		this.mContext = context;
		resetDrawableAndColor();
	}

	/**
	 * Swaps the backing list without notifying, so the caller has to call notifyDataSetChanged; a
	 * null list makes getCount return 0.
	 */
	public void setList(List<OwnersPricesDetailDetailfeeEntity> list) {
		this.mList = list;
	}
	
	private int mTextColor03 ;

	public void resetDrawableAndColor() {
		mTextColor03 = SkinsUtil.getColor(mContext, "textcolor03");
	}
	
	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		OwnersPricesDetailDetailfeeEntity cell = mList.get(position);
		ViewHolder hdtitle = null;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(
					R.layout.item_ownersprices_detail_detailfee, parent, false);
			hdtitle = new ViewHolder();

			hdtitle.detailfee_container = (RelativeLayout) row
					.findViewById(R.id.detailfee_container);
			hdtitle.txt_detailfee_pricename = (TextView) row
					.findViewById(R.id.txt_detailfee_pricename);
			hdtitle.txt_detailfee_price = (TextView) row
					.findViewById(R.id.txt_detailfee_price);

			row.setTag(hdtitle);
		} else {
			hdtitle = (ViewHolder) row.getTag();
		}
		
		// The color is reapplied on each bind so recycled rows follow the current skin.
		hdtitle.txt_detailfee_pricename.setTextColor(mTextColor03);
		hdtitle.txt_detailfee_price.setTextColor(mTextColor03);
		
		// The name is followed by a full-width colon, so a name X shows as X：.
		hdtitle.txt_detailfee_pricename.setText(cell.getName() + "：");
		// A fee that converts to zero shows the with_car text in place of an amount; otherwise the
		// fee is followed by the unit_yuan text, so 500 shows as 500 and that unit. If the fee is
		// a String, a value that is not an integer throws NumberFormatException here.
		if (Integer.valueOf(cell.getFee()) == 0) {
			hdtitle.txt_detailfee_price.setText(mContext.getResources()
					.getText(R.string.with_car).toString()); //随车
		} else {
			hdtitle.txt_detailfee_price
					.setText(cell.getFee()
							+ mContext.getResources()
							.getText(R.string.unit_yuan).toString());  //元
		}

		return row;
	}

}
