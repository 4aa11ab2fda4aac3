/*
 * Backs a popup list that mixes group title rows with selectable spec rows, choosing the row
 * layout from each entry's isTitle flag. getItemViewType and getViewTypeCount tell the list which
 * layout a recycled view holds, and getView fills the matching holder. Skin colours are read into
 * fields by resetDrawableAndColor and reused on every bind. The spec whose id equals
 * checkedSepecId is drawn in a different text colour.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.KoubeiSpecGroupAdapterEntity;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

public class KoubeiPopupListAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so getCount returns 0 before setList is called; setList may later
	 * store null, which getCount and getItem treat as empty.
	 */
	private List<KoubeiSpecGroupAdapterEntity> mList = new ArrayList<KoubeiSpecGroupAdapterEntity>();
	private Context mContext;

	public KoubeiPopupListAdapter(Context context) {
		mContext = context;
		resetDrawableAndColor();
	}

	/**
	 * Id of the spec row to highlight in getView; with the default of 0, no row is highlighted
	 * unless a spec's id is 0.
	 */
	private int checkedSepecId = 0;

	public int getCheckedSepecId() {
		return checkedSepecId;
	}

	public void setCheckedSepecId(int checkedSepecId) {
		this.checkedSepecId = checkedSepecId;
	}

	private int mBgColor28, mBgColor30, mBgColor33, mBgColor35;
	private int mTextColor01, mTextColor02, mTextColor06, mTextColor16;
	private Drawable icon_down;

	/**
	 * Skin values are read once here and cached, and getView uses only the cached fields, so after
	 * a skin change this must run again and the list be redrawn before rows show the new colours.
	 */
	public void resetDrawableAndColor() {
		mBgColor28 = SkinsUtil.getColor(mContext, "bgcolor28");
		mBgColor30 = SkinsUtil.getColor(mContext, "bgcolor30");
		mBgColor33 = SkinsUtil.getColor(mContext, "bgcolor33");
		mBgColor35 = SkinsUtil.getColor(mContext, "bgcolor35");
		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mTextColor06 = SkinsUtil.getColor(mContext, "textcolor06");
		mTextColor16 = SkinsUtil.getColor(mContext, "textcolor16");
		icon_down = SkinsUtil.getDrawable(mContext, "icon_down");

	}

	/**
	 * Keeps the caller's list reference as is and does not notify the list view, so the caller has
	 * to trigger the refresh.
	 */
	public void setList(List<KoubeiSpecGroupAdapterEntity> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public KoubeiSpecGroupAdapterEntity getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolderSpec hdspec = null;
		ViewHolderTitle hdtitle = null;
		KoubeiSpecGroupAdapterEntity cell = mList.get(position);

		int type = getItemViewType(position);

		// A new view is inflated per type; reuse depends on getItemViewType and getViewTypeCount,
		// so a recycled view always carries the holder class the casts below expect.
		if (view == null) {
			if (type == 0) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.koubei_item_spec, parent, false);
				hdspec = new ViewHolderSpec();
				hdspec.item_spec_container = (RelativeLayout) view
						.findViewById(R.id.item_spec_container);
				hdspec.txtSpecname = (TextView) view
						.findViewById(R.id.txtSpecname);
				hdspec.txtKoubeicount = (TextView) view
						.findViewById(R.id.txtkoubeicount);
				view.setTag(hdspec);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.koubei_item_title, parent, false);
				hdtitle = new ViewHolderTitle();
				hdtitle.item_title_container = (RelativeLayout) view
						.findViewById(R.id.item_title_container);
				hdtitle.txtGroupname = (TextView) view
						.findViewById(R.id.txtGroupname);
				hdtitle.line1 = (ImageView) view.findViewById(R.id.line1);
				hdtitle.line2 = (ImageView) view.findViewById(R.id.line2);

				view.setTag(hdtitle);
			}
		} else {
			if (type == 0) {
				hdspec = (ViewHolderSpec) view.getTag();
			} else {
				hdtitle = (ViewHolderTitle) view.getTag();
			}
		}

		if (type == 0) {
			hdspec.item_spec_container.setBackgroundColor(mBgColor35);
			// Example: with checkedSepecId 1234, a cell whose specid is 1234 gets textcolor02 and
			// every other spec row gets textcolor06.
			if (getCheckedSepecId() == cell.getSpecid()) {
				hdspec.txtSpecname.setTextColor(mTextColor02);
			} else {
				hdspec.txtSpecname.setTextColor(mTextColor06);
			}
			hdspec.txtKoubeicount.setTextColor(mTextColor16);

			hdspec.txtSpecname.setText(cell.getSpecname());
			// The count label is the title prefix string, then the review count, then the suffix
			// string.
			hdspec.txtKoubeicount.setText(mContext.getResources()
					.getText(R.string.text_recyclertab_koubebar_title)
					.toString()
					+ cell.getKoubeicount()
					+ mContext.getResources()
							.getText(R.string.textview_koubei_group_id_end)
							.toString());
		} else {
			hdtitle.item_title_container.setBackgroundColor(mBgColor35);
			hdtitle.line1.setBackgroundColor(mBgColor30);
			hdtitle.line2.setBackgroundColor(mBgColor28);

			hdtitle.txtGroupname.setTextColor(mTextColor01);
			hdtitle.txtGroupname.setText(cell.getTitleName());

		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		KoubeiSpecGroupAdapterEntity cell = mList.get(position);

		// An isTitle of 0 gives type 0 (spec row); any other value gives type 1 (title row).
		return (cell.getIsTitle() == 0 ? 0 : 1);// 0规格，1是 title
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of distinct values getItemViewType returns, 0 and 1.
		return 2;
	}

	static class ViewHolderSpec {
		RelativeLayout item_spec_container;
		TextView txtSpecname;
		TextView txtKoubeicount;
	}

	static class ViewHolderTitle {
		RelativeLayout item_title_container;
		TextView txtGroupname;
		ImageView line1;
		ImageView line2;// 第二个画线，类似分割线

	}

}
