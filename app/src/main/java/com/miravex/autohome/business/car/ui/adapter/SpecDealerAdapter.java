package com.miravex.autohome.business.car.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.business.car.bean.KoubeiSpecDealerEntity;

import java.util.List;

/**
 * Single-choice list of the dealers a review can name; the dealer whose id was selected last is
 * the checked row.
 */
public class SpecDealerAdapter extends BaseAdapter {
	private Context mContext;
	private List<KoubeiSpecDealerEntity> mList;
	private ListView mListView;
	private int mSelectedId = -1;

	public SpecDealerAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<KoubeiSpecDealerEntity> list) {
		mList = list;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setSelected(int id) {
		mSelectedId = id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public KoubeiSpecDealerEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		KoubeiSpecDealerEntity dealer = getItem(position);
		((TextView) convertView).setText(dealer.getName());
		if (mListView != null) {
			mListView.setItemChecked(position + mListView.getHeaderViewsCount(),
					dealer.getId() == mSelectedId);
		}
		return convertView;
	}
}
