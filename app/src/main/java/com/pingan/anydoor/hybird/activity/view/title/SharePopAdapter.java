/*
 * BaseAdapter that shows each ShareItem as an icon and a label from one item layout, keeping the
 * row's views in a ViewHolder2 tag so recycled rows skip lookups. A null list reports zero items.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;

import java.util.List;

public class SharePopAdapter extends BaseAdapter {

	private List<ShareItem> items;
	private Activity activity;
    private int selectedPosition = -1;

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public SharePopAdapter(Activity activity, List<ShareItem> items, int position) {
		this.items = items;
		this.activity = activity;
        this.selectedPosition = position;
	}

	@Override
	public Object getItem(int position) {
		// A null list returns null; otherwise an out-of-range position throws as List.get does.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder2 holder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.rym_shar_popwindow_item, null);
			holder = new ViewHolder2();
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			// The label's layout gravity is saved once per inflated row so a recycled row can
			// return to it after having been centred.
			holder.layoutGravity = holder.label.getGravity();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		holder.icon.setImageDrawable(items.get(position).drawable);
		String name = items.get(position).des;
		name = name.trim();
		// Labels shorter than 6 characters after trimming are centred; "abcdef" has 6 and keeps
		// the saved gravity.
		if(name.length()<6)
		{
			holder.label.setGravity(Gravity.CENTER);
		}
		else
		{
			holder.label.setGravity(holder.layoutGravity);
		}
		holder.label.setText(name);

		return convertView;
	}

	private class ViewHolder2 {
		ImageView icon;
		TextView label;
		int layoutGravity;
	}

}
