/*
 * Binds owner-reported car price entries to list rows, showing each owner's avatar, verified
 * badge, car, spec, bare and full prices, purchase place and date, and an invoice label. Row views
 * are inflated once and cached in a ViewHolder stored as the row tag, so recycled rows are only
 * rebound. Skin colors and the badge drawable are cached in fields by resetDrawableAndColor, which
 * has to run before rows are bound because getView only reads those fields and never loads them.
 * Tapping the avatar or user name opens the owner's personal center and logs an analytics event
 * whose label depends on specId.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.OwnersPricesListEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class OwnersPricesAdapter extends ArrayListAdapter<OwnersPricesListEntity> {
	
	/**
	 * Zero selects the series-page analytics label in gotoOtherInfo, and any other value selects
	 * the model-page label; the owning screen sets it through setSpecId.
	 */
	private int specId = 0;
	public OwnersPricesAdapter(Activity activity) {
		super(activity);
		// mContext is declared in the superclass; getView calls getLayoutInflater on it and
		// gotoOtherInfo starts activities from it.
		this.mContext = activity;
	}
	
	public void setSpecId(int specId) {
		this.specId = specId;
	}

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		RelativeLayout itemContainer;
		RemoteImageView userImage;
		ImageView imgVip;
		TextView txtCarname;
		TextView txtusername;
		TextView txtPosttime;
		TextView txtspecname_describe;
		TextView txtspecname;
		TextView txtnakedprice_describe;
		TextView txtnakedprice;
		TextView txtfullprice_describe;
		TextView txtfullprice;
		TextView txtboughtaddress_describe;
		TextView txtboughtaddress;
		TextView txtboughtdate_describe;
		TextView txtboughtdate;
		TextView txtinvoice;
		ImageView img_gray;
	}
	
	/**
	 * These cached skin resources stay null or 0 until resetDrawableAndColor runs, and the
	 * constructor does not call it.
	 */
	private Drawable mUserVipIcon;
	//皮肤切换
	private int mBgColor01;
	private int mBgColor33;
	private int mBgColor40;

	private int mTextColor01;
	private int mTextColor02;
	private int mTextColor03;
	private int mTextColor04;
	private int mTextColor07;
	
	/**
	 * Reloads the skin-dependent colors and the VIP icon from SkinsUtil into the fields; call it
	 * before the first bind and again after a skin change so that rebinding picks up the new
	 * values.
	 */
	public void resetDrawableAndColor() {
		mBgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
		mBgColor33 = SkinsUtil.getColor(mContext, "bgcolor33");
		mBgColor40 = SkinsUtil.getColor(mContext, "bgcolor40");

		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mTextColor03 = SkinsUtil.getColor(mContext, "textcolor03");
		mTextColor04 = SkinsUtil.getColor(mContext, "textcolor04");
		mTextColor07 = SkinsUtil.getColor(mContext, "textcolor07");
		
		mUserVipIcon = SkinsUtil.getDrawable(mContext, "user_icon_vip");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		// The entry is final so the anonymous click listeners below can capture it.
		final OwnersPricesListEntity opEntity = mList.get(position);
		// A null convertView means there is no row to recycle, so the layout is inflated and every
		// child is looked up once; otherwise the holder comes back from the tag.
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(
					R.layout.item_ownersprices, parent, false);
			holder = new ViewHolder();
			holder.itemContainer = (RelativeLayout) row.findViewById(R.id.itemContainer);
			holder.userImage = (RemoteImageView) row.findViewById(R.id.userImage);
			holder.imgVip = (ImageView) row.findViewById(R.id.img_vip);
			holder.txtCarname = (TextView) row.findViewById(R.id.txtCarname);
			holder.txtusername = (TextView) row.findViewById(R.id.txtusername);
			holder.txtPosttime = (TextView) row.findViewById(R.id.txtPosttime);
			holder.txtspecname_describe = (TextView) row
					.findViewById(R.id.txtspecname_describe);
			holder.txtspecname = (TextView) row.findViewById(R.id.txtspecname);
			holder.txtnakedprice_describe = (TextView) row
					.findViewById(R.id.txtnakedprice_describe);
			holder.txtnakedprice = (TextView) row.findViewById(R.id.txtnakedprice);
			holder.txtfullprice_describe = (TextView) row
					.findViewById(R.id.txtfullprice_describe);
			holder.txtfullprice = (TextView) row.findViewById(R.id.txtfullprice);
			holder.txtboughtaddress_describe = (TextView) row
					.findViewById(R.id.txtboughtaddress_describe);
			holder.txtboughtaddress = (TextView) row.findViewById(R.id.txtboughtaddress);
			holder.txtboughtdate_describe = (TextView) row
					.findViewById(R.id.txtboughtdate_describe);
			holder.txtboughtdate = (TextView) row.findViewById(R.id.txtboughtdate);
			holder.txtinvoice = (TextView) row.findViewById(R.id.txtinvoice);
			holder.img_gray = (ImageView) row.findViewById(R.id.img_gray);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// The default picture is set first so a recycled row never keeps the previous entry's
		// avatar; a non-null URL then replaces it.
		holder.userImage.setImageDrawable(SkinsUtil.getDrawable(mContext, "userpic_default"));
		if(opEntity.getUserImage() != null) {
			holder.userImage.setImageUrl(opEntity.getUserImage());
		}
		holder.imgVip.setBackgroundDrawable(mUserVipIcon);
		// Only an isauth of 1 shows the badge; INVISIBLE keeps the badge's space so the row layout
		// does not shift.
		if(opEntity.getIsauth() == 1) {
			//v车主
			holder.imgVip.setVisibility(View.VISIBLE);
		} else {
			holder.imgVip.setVisibility(View.INVISIBLE);
		}
		// Colors are reapplied on every bind so that rows first bound under an older skin take the
		// current values.
		holder.txtCarname.setTextColor(mTextColor01);
		holder.txtusername.setTextColor(mTextColor02);
		holder.txtPosttime.setTextColor(mTextColor01);
		holder.txtspecname_describe.setTextColor(mTextColor04);
		holder.txtspecname.setTextColor(mTextColor04);
		holder.txtnakedprice_describe.setTextColor(mTextColor04);
		holder.txtnakedprice.setTextColor(mTextColor07);
		holder.txtfullprice_describe.setTextColor(mTextColor04);
		holder.txtfullprice.setTextColor(mTextColor07);
		holder.txtboughtaddress_describe.setTextColor(mTextColor04);
		holder.txtboughtaddress.setTextColor(mTextColor03);
		holder.txtboughtdate_describe.setTextColor(mTextColor04);
		holder.txtboughtdate.setTextColor(mTextColor03);
		holder.txtinvoice.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_blue_border"));

		holder.txtCarname.setText(opEntity.getCarname());
		holder.txtusername.setText(opEntity.getUserName());
		// Each value is joined with a string resource; for example, a naked price of 12.5 becomes
		// 12.5 followed by the unit_ten_thousand text.
		holder.txtPosttime
				.setText(opEntity.getPosttime() + mContext.getResources().getText(R.string.time_post)
						.toString());
		holder.txtspecname.setText(opEntity.getSpecName());

		holder.txtnakedprice.setText(opEntity.getNakedPrice()
				+ mContext.getResources().getText(R.string.unit_ten_thousand)
						.toString());

		holder.txtfullprice.setText(opEntity.getFullPrice()
				+ mContext.getResources().getText(R.string.unit_ten_thousand)
						.toString());
		holder.txtboughtaddress.setText(opEntity.getBoughtAddress());
		holder.txtboughtdate.setText(opEntity.getBoughtDate());
		// The invoice label shows only when haveinvoice is 1; GONE also removes its space.
		if (opEntity.getHaveinvoice() == 1) {
			holder.txtinvoice.setVisibility(View.VISIBLE);
		} else {
			holder.txtinvoice.setVisibility(View.GONE);
		}
        // Listeners are replaced on each bind so a recycled row opens the current entry's owner
        // rather than the one it showed before.
        holder.userImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoOtherInfo(opEntity);
			}
        });
        
        holder.txtusername.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoOtherInfo(opEntity);
			}
        });
		
		row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
		return row;
	}
	
	/**
	 * Always passes pageTo 3 and the user name. It then adds is_mine true when the entry's userid
	 * equals the logged-in user's from MyApplication, or the entry's userid otherwise, so the
	 * target receives one or the other. The tap is logged after the activity is started.
	 */
	private void gotoOtherInfo(OwnersPricesListEntity opEntity) {
		//跳转到车主的个人中心
		Intent intent = new Intent(mContext, OwnerSubActivity.class);
        intent.putExtra("pageTo", 3);
        intent.putExtra("userName", opEntity.getUserName());
        
        if(opEntity.getUserid() == MyApplication.getInstance().getUser_2().getUserid()) {
            //是自己
    		intent.putExtra("is_mine", true);
        } else {
    		intent.putExtra("userid", opEntity.getUserid());
        } 
		mContext.startActivity(intent);
		// A specId of 0 means the series price page; the event ID is the same in both branches and
		// only the label differs.
		if(specId == 0) {
			UMengConstants.addUMengCount("v481_car_owner_price",
					"车主价格-车系价格页-点击头像");
		} else {
			UMengConstants.addUMengCount("v481_car_owner_price",
					"车主价格-车型价格页-头像点击");
		}
	}
}
