/*
 * Shows each suggested search word as a row in the suggestion list, taking its text color and
 * background from the current skin.
 */
package com.miravex.autohome.business.search.ui.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.search.bean.SuggestEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 描述： 搜索建议词适配器
 */
public class SearchSuggestAdapter extends ArrayListAdapter<SuggestEntity> {

	public SearchSuggestAdapter(Activity context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// For a position beyond mList, nothing is bound and convertView is returned as given.
		if (position < mList.size()) {
			SuggestEntity e = (SuggestEntity) mList.get(position);

			// Rows are reused through the ViewHolder stored in the view tag, so findViewById runs
			// only when a new row is inflated.
			if (view == null) {
				view = mContext.getLayoutInflater().inflate(R.layout.searchresultautolistview, parent, false);
				holder = new ViewHolder();
				holder.matchKey = (TextView) view.findViewById(R.id.keyissuit);
				holder.keyword = (TextView) view.findViewById(R.id.suggestkey);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.keyword.setText(e.getName());
			// Skin color and background are set on every bind, so reused rows follow the current
			// skin.
			holder.keyword.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
		}
		return view;
	}

	class ViewHolder {
		TextView matchKey;
		TextView keyword;
	}


}
