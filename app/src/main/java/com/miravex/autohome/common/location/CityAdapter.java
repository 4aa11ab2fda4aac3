/*
 * Shows the cities from the inherited list as rows built from AHSingleORMultipleView, each showing
 * the city name in the skin color "textcolor06". Every row is passed through NightModeHelper
 * before it is returned.
 */
package com.miravex.autohome.common.location;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.miravex.autohome.common.view.singleMultiple.AHSingleORMultipleView;

public class CityAdapter extends ArrayListAdapter<CityEntity> {

	public CityAdapter(Activity context) {
		super(context);
	}

	static class ViewHolder {
		public RelativeLayout singleMultipleView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityEntity entity = mList.get(position);
		View view = convertView;
		ViewHolder holder = null;
		// A new view is built only when there is none to recycle; a recycled convertView is cast
		// to AHSingleORMultipleView, so it must have been built here.
		if (view == null) {
			holder = new ViewHolder();
			AHSingleORMultipleView singleMultipleView = new AHSingleORMultipleView(
					mContext, false);
			holder.singleMultipleView = singleMultipleView;
			view = singleMultipleView;
		}
		((AHSingleORMultipleView) view).setText(entity.getName());
		((AHSingleORMultipleView) view).setTextColor(SkinsUtil.getColor(
				mContext, "textcolor06"));
		// Recycled and new rows both pass through getNightView, and its result is what the list
		// shows.
		return NightModeHelper.getNightView(view, mContext);
	}

}
