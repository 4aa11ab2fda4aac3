/*
 * Lists the user's frequently used clubs as sectioned rows. Each item row shows a ClubEntity's
 * forum name, and each section header is built from its section string. A header string with a
 * comma becomes a label plus a clear action that forwards to the listener given through
 * setClearOnClickListener. One with a semicolon becomes a label plus an optional sync status line,
 * controlled by setShowSyncViewState and setSyncStateText. The setters only store values, which
 * take effect the next time headers are bound.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class ClubChangYongAdapter extends SimpleSectionAdapter {

	/**
	 * Read only in the semicolon branch of getSectionHeaderView; while it is false the sync line
	 * stays hidden.
	 */
	private boolean isShowSyncView = false;
	private String syncStateText = "";
	private View.OnClickListener clearOnClickListener;

	public ClubChangYongAdapter(Activity context) {
		super(context);
	}

	public void setShowSyncViewState(boolean isShowSyncView) {
		this.isShowSyncView = isShowSyncView;
	}

	public void setSyncStateText(String syncStateText) {
		this.syncStateText = syncStateText;
	}

	public void setClearOnClickListener(View.OnClickListener listener) {
		clearOnClickListener = listener;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ClubEntity item = (ClubEntity) getItem(section, position);
		final ViewHolder viewHolder;
		if (view == null) {
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.club_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.club_click_clubname);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.name.setText(item.getBbsName());
		view.setBackgroundDrawable(SkinsUtil.getDrawable(context, "bg_list_item"));
		// 增加夜间模式
		view = NightModeHelper.getNightView(view, context);
		return view;
	}

	static class ViewHolder {
		TextView name;
	}

	/**
	 * Caches the three header TextViews in the header view's tag so recycled headers skip
	 * findViewById.
	 */
	class SectionViewHolder {

		TextView txtViewLeft;
		TextView txtViewRight;
		TextView txtViewSync;

	}

	/**
	 * 处理Section区域
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View result = convertView;
		SectionViewHolder holder;
		String baseViewitem = (String) getSection(section);
		if (result == null) {
			new SectionViewHolder();
			result = LayoutInflater.from(context).inflate(R.layout.club_my_section, null);
			holder = new SectionViewHolder();
			holder.txtViewLeft = (TextView) result.findViewById(R.id.txtView_left);
			holder.txtViewRight = (TextView) result.findViewById(R.id.txtView_right);
			holder.txtViewSync = (TextView) result.findViewById(R.id.txtView_sync);

			result.setTag(holder);
		} else {
			holder = (SectionViewHolder) result.getTag();
		}

		/**
		 * 分为两类section: a. club_my_section + ,(logic:清空) b. club_my_section +
		 * ;(logic：同步)
		 */
		if (baseViewitem.contains(",")) {
			String[] list = baseViewitem.split(",");
			if (list.length == 2) {
				holder.txtViewLeft.setText(list[0]);
				holder.txtViewRight.setText(list[1]);

				holder.txtViewLeft.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
				holder.txtViewRight.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
				holder.txtViewSync.setVisibility(View.GONE);
				holder.txtViewRight.setVisibility(View.VISIBLE);
				// 日夜间模式
				holder.txtViewRight.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
				Drawable drawable = context.getResources().getDrawable( R.drawable.delete);
				holder.txtViewRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

				// The anonymous listener reads clearOnClickListener at click time, so a listener
				// set after binding still receives the click. While none is set, the click does
				// nothing.
				holder.txtViewRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (clearOnClickListener != null) {
							clearOnClickListener.onClick(v);
						}

					}
				});
			}

		} else if (baseViewitem.contains(";")) {
			// For "A;", String.split drops the trailing empty part and yields just ["A"], so the
			// left label shows A.
			String[] list = baseViewitem.split(";");
			holder.txtViewLeft.setText(list[0]);

			holder.txtViewLeft.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
			holder.txtViewSync.setTextColor(SkinsUtil.getColor(context, "textcolor03"));

			holder.txtViewRight.setVisibility(View.GONE);
			if (isShowSyncView) {
				holder.txtViewSync.setVisibility(View.VISIBLE);
				holder.txtViewSync.setText(TextUtils.isEmpty(syncStateText) ? "" : syncStateText);
			} else {
				holder.txtViewSync.setVisibility(View.GONE);
			}
		}
		result.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor03"));
		return result;
	}

}
