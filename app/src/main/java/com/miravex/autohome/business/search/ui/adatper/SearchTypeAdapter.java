/*
 * Lists search type names and highlights the one at the selected position, taking text and
 * background colors from the skin.
 */
package com.miravex.autohome.business.search.ui.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;

public class SearchTypeAdapter extends ArrayAdapter<String> {
	/**
	 * Defaults to 0, so the first item counts as selected until setSelectedPosition is called.
	 */
	private int mPosition;
	public SearchTypeAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
	}

	public String getSelectedItem() {
		return getItem(mPosition);
	}

	/**
	 * Only stores the index and does not refresh the list, so rows change color the next time
	 * getView binds them.
	 */
	public void setSelectedPosition(int position) {
		mPosition = position;
	}

	  public View getView(int position, View convertView, ViewGroup parent) {
		    Holder holder = null;
		    if(convertView == null) {
		    	convertView =  LayoutInflater.from(getContext()).inflate(R.layout.search_type_item, null);
		    	holder = new Holder();
		    	holder.mStype = (TextView) convertView.findViewById(R.id.tv_stype);
		    	convertView.setTag(holder);
		    }else {
		    	holder = (Holder) convertView.getTag();
		    }
		    // The selected row gets the single textcolor02 color, while other rows get the
		    // dir_primarybar_txt color state list, whose color can change with the view's state.
		    if(mPosition == position) {
		    	holder.mStype.setTextColor(SkinsUtil.getColor(getContext(), "textcolor02"));
		    }else {
		    	holder.mStype.setTextColor(SkinsUtil.getColorStateList(getContext(), "dir_primarybar_txt"));
		    }

		    convertView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
		    holder.mStype.setText(getItem(position));
		    return convertView;
		  }

	class Holder {
		TextView mStype;
	}
}
