/*
 * Drives a popup list that mixes group title rows and spec rows from one flat list, where each
 * entry's isTitle flag picks the row type. getItemViewType and getViewTypeCount tell the ListView
 * there are two layouts, so a recycled convertView always matches the type of its position and the
 * tag cast to the matching holder holds. Spec rows show the name, price range, owner count and
 * spec price, and the spec whose id equals checkedSepecId is highlighted. Skin colors load in the
 * constructor and again on resetDrawableAndColor.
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
import com.miravex.autohome.business.car.bean.OwnersPricesGroupAdapterEntity;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

public class OwnersPricesPopupListAdapter extends BaseAdapter{
	
	
	/**
	 * Flat list of title and spec entries in display order; getList returns this same instance,
	 * and setList replaces it without notifying.
	 */
	private List<OwnersPricesGroupAdapterEntity> mList = new ArrayList<OwnersPricesGroupAdapterEntity>();
	/**
	 * Compared with each spec row's getSpecid, where the match gets textcolor02 and the rest
	 * textcolor04; it defaults to 0.
	 */
	private int checkedSepecId = 0;

	private Context mContext;

	/**
	 * Holds the views of a group title row: the group name and two divider lines.
	 */
	static class ViewHolderTitle {
		RelativeLayout item_title_container;
		TextView txtGroupname;
		ImageView line1;
		ImageView line2;
	}
	/**
	 * Holds the views of one spec row.
	 */
	static class ViewHolderSpec {
		RelativeLayout item_spec_container;
		TextView txtSpecname;
		TextView txtownerprice_describe;
		TextView txtPricescope;
		TextView txtownernum;
		TextView txtspecprice_describe;
		TextView txtspecprice;

	}

	public OwnersPricesPopupListAdapter(Context context) {
		this.mContext = context;
		resetDrawableAndColor();
	}
	
	public int getCheckedSepecId() {
		return checkedSepecId;
	}

	public void setCheckedSepecId(int checkedSepecId) {
		this.checkedSepecId = checkedSepecId;
	}

	private int mBgColor28;
	private int mBgColor30;
	private int mBgColor35;
	private int mTextColor01;
	private int mTextColor02;
	private int mTextColor03;
	private int mTextColor04;
	private int mTextColor06;
	private int mTextColor07;
	private Drawable icon_down;
	
	public void resetDrawableAndColor() {
		mBgColor28 = SkinsUtil.getColor(mContext, "bgcolor28");
		mBgColor30 = SkinsUtil.getColor(mContext, "bgcolor30");
		mBgColor35 = SkinsUtil.getColor(mContext, "bgcolor35");
		
		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mTextColor03 = SkinsUtil.getColor(mContext, "textcolor03");
		mTextColor04 = SkinsUtil.getColor(mContext, "textcolor04");
		mTextColor06 = SkinsUtil.getColor(mContext, "textcolor06");
		mTextColor07 = SkinsUtil.getColor(mContext, "textcolor07");
		
		icon_down = SkinsUtil.getDrawable(mContext, "icon_down");
	}
	
	public List<OwnersPricesGroupAdapterEntity> getList() {
		return mList;
	}

	public void setList(List<OwnersPricesGroupAdapterEntity> list) {
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public OwnersPricesGroupAdapterEntity getItem(int position) {
		return  (mList != null) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		OwnersPricesGroupAdapterEntity cell = mList.get(position);
		ViewHolderSpec hdspec = null;
		ViewHolderTitle hdtitle = null;
		// The type is read first because both inflation and holder lookup depend on it: 0 is a
		// spec row and anything else is a title row.
		int type = getItemViewType(position);
		// Only one of hdspec or hdtitle is set on a given call, chosen by the type, and the branch
		// at the bottom uses that same type to pick which one to fill.
		if (row == null){
		        if (type == 0) {
		            row = LayoutInflater.from(mContext).inflate(R.layout.item_ownersprices_popup_spec, parent, false);

		            hdspec = new ViewHolderSpec();
		            hdspec.item_spec_container = (RelativeLayout) row.findViewById(R.id.item_spec_container);
		        	hdspec.txtSpecname = (TextView)row.findViewById(R.id.txtSpecname);
		        	hdspec.txtownerprice_describe = (TextView)row.findViewById(R.id.txtownerprice_describe);
		        	hdspec.txtPricescope = (TextView)row.findViewById(R.id.txtPricescope);
		        	hdspec.txtownernum = (TextView)row.findViewById(R.id.txtownernum);
		        	hdspec.txtspecprice_describe = (TextView)row.findViewById(R.id.txtspecprice_describe);
		        	hdspec.txtspecprice = (TextView)row.findViewById(R.id.txtspecprice);
		        	
		            row.setTag(hdspec);
		         // 车系标题行
		        } else {
		        	row = LayoutInflater.from(mContext).inflate(R.layout.item_ownersprices_popup_title, parent, false);
		            
		        	hdtitle = new ViewHolderTitle();
		        	hdtitle.item_title_container = (RelativeLayout) row.findViewById(R.id.item_title_container);
		    		hdtitle.txtGroupname = (TextView)row.findViewById(R.id.txtGroupname);
		    		hdtitle.line1 = (ImageView)row.findViewById(R.id.line1);
		    		hdtitle.line2 = (ImageView)row.findViewById(R.id.line2);
		    		
		    		row.setTag(hdtitle);
		    		

				}
		    }

	        else {
	            if (type == 0) {
	                hdspec = (ViewHolderSpec)row.getTag();
	            } else {
	                hdtitle = (ViewHolderTitle)row.getTag();
	            }
	        }
		
		if (type == 0) {
			hdspec.item_spec_container.setBackgroundColor(mBgColor35);
			// Highlights the spec row whose id equals checkedSepecId.
			if(getCheckedSepecId() == cell.getSpecid()) {
				hdspec.txtSpecname.setTextColor(mTextColor02);
			} else {
				hdspec.txtSpecname.setTextColor(mTextColor04);
			}
			hdspec.txtownerprice_describe.setTextColor(mTextColor04);
			hdspec.txtPricescope.setTextColor(mTextColor07);
			hdspec.txtownernum.setTextColor(mTextColor01);
			hdspec.txtspecprice_describe.setTextColor(mTextColor03);
			hdspec.txtspecprice.setTextColor(mTextColor03);
			
			hdspec.txtSpecname.setText(cell.getSpecname());
			hdspec.txtPricescope.setText(cell.getPricescope());
			// Owner count and spec price are joined with unit strings, so an owner count of 8
			// shows as 8 followed by the unit_person text.
			hdspec.txtownernum.setText(cell.getOwnercount() 
					+ mContext.getResources().getText(R.string.unit_person).toString());
			hdspec.txtspecprice.setText(cell.getSpecprice() 
					+ mContext.getResources().getText(R.string.unit_ten_thousand).toString());
		} else {
			// Title rows share the spec rows' background and paint the two divider lines in two
			// separate colors.
			hdtitle.item_title_container.setBackgroundColor(mBgColor35);
			hdtitle.line1.setBackgroundColor(mBgColor30);
			hdtitle.line2.setBackgroundColor(mBgColor28);
			
			hdtitle.txtGroupname.setTextColor(mTextColor01);
			hdtitle.txtGroupname.setText(cell.getTitleName());
		}
		

		return row;
	}

	// 两种视图
		private final int TYPE_SPEC = 0;
		private final int TYPE_TITLE = 1;

		/**
		 * Maps isTitle 0 to TYPE_SPEC, which is 0, and any other value to TYPE_TITLE, which is 1;
		 * getView tests the result against the literal 0, so TYPE_SPEC must stay 0. Like getView,
		 * it reads mList directly.
		 */
		@Override
	    public int getItemViewType(int position) {
			OwnersPricesGroupAdapterEntity cell = mList.get(position);
	        return cell.getIsTitle() == 0 ? TYPE_SPEC : TYPE_TITLE;
	    }
	    /**
	     * Must equal the number of distinct values getItemViewType returns, two here, because
	     * ListView keeps recycled views separately for each type.
	     */
	    @Override
	    public int getViewTypeCount() {
	        return 2;
	    }

}
