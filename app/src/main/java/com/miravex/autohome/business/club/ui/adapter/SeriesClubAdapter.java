/*
 * Binds each ClubEntity to a one-line row that shows its forum name from getBbsName, recycling
 * rows through a ViewHolder kept in the view tag. The bound row goes through
 * NightModeHelper.getNightView, and the view that call returns is what the list displays.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class SeriesClubAdapter  extends ArrayListAdapter<ClubEntity>{
	
	public SeriesClubAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView; 
		ClubEntity model=mList.get(position);
		ViewHolder holder;
		
		if(itemView == null) {
			// Passing parent with false lets the parent's layout params apply without attaching
			// the row, since the list attaches rows itself.
			itemView = mContext.getLayoutInflater().inflate(R.layout.item_series_club, parent, false);
			holder = new ViewHolder();
			
			holder.tvseriesclubname = (TextView) itemView.findViewById(R.id.txt_seriesclubname);

			itemView.setTag(holder);
		}
		else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		//设置社区名称
		holder.tvseriesclubname.setText(model.getBbsName());
		
		return NightModeHelper.getNightView(itemView,mContext);
	}
	
	static class ViewHolder
	{
		TextView tvseriesclubname;
	}
}
