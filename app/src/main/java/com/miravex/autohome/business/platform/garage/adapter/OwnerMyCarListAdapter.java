/*
 * Builds the rows of a garage car list from MyCarEntity items, one card per car showing logo,
 * plate, model text, a red violation dot and verify or supplement actions. The host calls initData
 * or appendData, and getView binds each row, choosing button visibility from the car's status and
 * spec id. Per-row click listeners open transit, verification, login or violation screens; all
 * screens launched for a result use request code 152. The list of car ids with new violations is
 * shared state: getView reads it to show dots, and the violation click replaces it and passes the
 * new list to vioHotPointService.
 */
package com.miravex.autohome.business.platform.garage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.util.VioHotPointService;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageActivity;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageTransitActivity;
import com.miravex.autohome.business.platform.violation.ui.activity.VioAddCarActivity;
import com.miravex.autohome.business.platform.violation.ui.activity.VioSingleCarActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BadgeView;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class OwnerMyCarListAdapter extends BaseAdapter{

	/**
	 * Rows in display order; initData replaces the contents and appendData extends them, and both
	 * notify the list to redraw.
	 */
	private List<MyCarEntity> mList = new ArrayList<MyCarEntity>();
	private Activity mActivity;
	private LayoutInflater mInflater;
	
	/**
	 * Skin colors and drawables are resolved once in the constructor and reused for every row
	 * instead of being looked up on each bind.
	 */
	private int txtColor04;
	private int txtColor03;
	private int bgColor31;
	private Drawable arrowRight;
	private Drawable logo8080;
	
	/**
	 * Badge size is 8dp converted to pixels for the current screen density.
	 */
	private int badgeWith;//红点的宽度
	private int badgeHeight;//红点的高度
	
	/**
	 * Car ids that have a new violation; a row whose car id appears here shows the red dot. It is
	 * read once in the constructor and later replaced only by VioBtnClick.
	 */
	private List<Integer> mNewVioCarIdList;
	private VioHotPointService vioHotPointService;
	
	
	/**
	 * Resolves skin resources, badge size, the hot-point service with its id list, and the
	 * inflater before any row is built.
	 */
	public OwnerMyCarListAdapter(Activity act){
		this.mActivity = act;
		txtColor04 = SkinsUtil.getColor(mActivity, "textcolor04");
		txtColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
		bgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");
		arrowRight = SkinsUtil.getDrawable(mActivity, "arrow_right");
		logo8080 = SkinsUtil.getDrawable(mActivity, "car_icon_unknown_day");
		badgeWith = ScreenUtils.dpToPxInt(mActivity, 8);
		badgeHeight = ScreenUtils.dpToPxInt(mActivity, 8);
		vioHotPointService = new VioHotPointService();
		mNewVioCarIdList = vioHotPointService.getNewVioCarIdList();
		mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null or empty list returns before the clear, so the current rows stay on screen; otherwise
	 * the old rows are dropped and appendData adds the new ones and notifies.
	 */
	public void initData(List<MyCarEntity> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		mList.clear();
		appendData(list);
	}
	
	/**
	 * A null or empty list is ignored without a redraw.
	 */
	public void appendData(List<MyCarEntity> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCarViewHolder vh = null;
		if (convertView == null) {
			vh = new MyCarViewHolder();
			convertView = mInflater.inflate(2130903370, null);
			
			vh.itemTop = (RelativeLayout) convertView
					.findViewById(R.id.item_owner_mycar_new_top_item);
			vh.carImg = (RemoteImageView) convertView
					.findViewById(R.id.item_owner_mycar_new_img);
			vh.carNumber = (TextView) convertView
					.findViewById(R.id.item_owner_mycar_new_carnumber);
			vh.rightArrow = (TextView) convertView
					.findViewById(R.id.item_owner_mycar_new_arrow_right);
			vh.carSpec = (TextView) convertView
					.findViewById(R.id.item_owner_mycar_new_carspec);
			vh.line1 = (TextView) convertView
					.findViewById(R.id.item_owner_mycar_new_line1);
			vh.line2 = (TextView) convertView
					.findViewById(R.id.item_owner_mycar_new_line2);
			vh.violation = (LinearLayout) convertView
					.findViewById(R.id.item_owner_mycar_new_bottom_violation);
			vh.violationHotPoint = (TextView) convertView
					.findViewById(R.id.item_owner_mycar_new_violation_hot_point);
			// The badge is attached to the hot-point view and starts hidden; the bind step decides
			// when it shows.
			vh.violationsBadgeView = new BadgeView(mActivity,vh.violationHotPoint);
			vh.violationsBadgeView.setBackgroundResource(2130837541);
			vh.violationsBadgeView.setWidth(badgeWith);
			vh.violationsBadgeView.setHeight(badgeHeight);
			vh.violationsBadgeView.setBadgePosition(5);
			vh.violationsBadgeView.hide();
			vh.verify = (LinearLayout) convertView
					.findViewById(R.id.item_owner_mycar_new_bottom_veriry);
			vh.supply = (LinearLayout) convertView
					.findViewById(R.id.item_owner_mycar_new_bottom_supply);
			vh.itemTop.setBackgroundDrawable(SkinsUtil.getDrawable(mActivity,
					"owner_garage_btn_selector"));
			vh.carImg.setImageDrawable(logo8080);
			vh.carNumber.setTextColor(txtColor04);
			vh.rightArrow.setCompoundDrawablesWithIntrinsicBounds(null, null,
					arrowRight, null);
			vh.carSpec.setTextColor(txtColor03);
			vh.line1.setBackgroundColor(bgColor31);
			vh.line2.setBackgroundColor(bgColor31);
			vh.violation.setBackgroundDrawable(SkinsUtil.getDrawable(
					mActivity, "owner_garage_btn_selector"));
			vh.verify.setBackgroundDrawable(SkinsUtil.getDrawable(
					mActivity, "owner_garage_btn_selector"));
			vh.supply.setBackgroundDrawable(SkinsUtil.getDrawable(
					mActivity, "owner_garage_btn_selector"));
			convertView.setTag(vh);
		} else {
			vh = (MyCarViewHolder) convertView.getTag();
		}

		// Hiding first is needed because a recycled row may still show the dot from a car bound
		// earlier. Showing it also sets car.isShowBadge, which the violation click reads.
		final MyCarEntity car = mList.get(position);
		
		//设置违章红点显示与隐藏
		vh.violationsBadgeView.hide();
		if(mNewVioCarIdList != null && !mNewVioCarIdList.isEmpty()){
			if(mNewVioCarIdList.contains(car.getCarid())){
				vh.violationsBadgeView.show();
				car.isShowBadge = true;
			}
		}
		
		// The placeholder is set before the URL so a recycled row never keeps the previous car's
		// logo while the new one loads.
		vh.carImg.setImageDrawable(logo8080);
		vh.carImg.setImageUrl(car.getBrandlogo());
		if (!TextUtils.isEmpty(car.getCarnumber())) {
			vh.carNumber.setText(car.getCarnumber());
		} else {
			vh.carNumber.setText("未知车牌");
		}
		// Model text needs both series and brand ids; for example brand 5 with series 0 shows the
		// prompt meaning unknown model, please add details.
		if(car.getSeriesid() != 0 && car.getBrandid() != 0){
			vh.carSpec.setText(car.getBrandname() + " " + car.getSeriesname()
					+ " " + car.getSpecname());
		}else{
			vh.carSpec.setText("未知车型，请补充资料");
		}

		// Supplement shows whenever spec id is 0; verify shows only for status 0 with a nonzero
		// spec id; a nonzero status with a spec id shows neither.
		if (car.getStatus() == 0) {
			// 未认证车型车称为有车辆
			if (car.getSpecid() != 0) {
				vh.verify.setVisibility(View.VISIBLE);
				vh.supply.setVisibility(View.GONE);
			} else {
				vh.verify.setVisibility(View.GONE);
				vh.supply.setVisibility(View.VISIBLE);
			}
		} else {
			// 已认证车型车则为认证车
			if (car.getSpecid() == 0) {
				vh.verify.setVisibility(View.GONE);
				vh.supply.setVisibility(View.VISIBLE);
			} else {
				vh.verify.setVisibility(View.GONE);
				vh.supply.setVisibility(View.GONE);
			}
		}

		// Listeners are created on every bind so each captures the car now at this position, not
		// the one a recycled row held before.
		vh.itemTop.setOnClickListener(new CarDetailBtnClick(mActivity, car, 0));
		vh.verify
				.setOnClickListener(new VerifyBtnClick(mActivity, car));
		vh.supply.setOnClickListener(new CarDetailBtnClick(mActivity, car, 1));
		vh.violation.setOnClickListener(new VioBtnClick(car, this));
		return convertView;
	}

	/**
	 * 查看车辆详情按钮
	 */
	class CarDetailBtnClick implements OnClickListener {

		private Context context;
		private MyCarEntity car;
		/**
		 * 0 means the card itself was tapped, 1 means the supplement button; it picks the logged
		 * label and the usefor extra.
		 */
		private int type = 0;//触发类型0为点击车辆列表项跳转，1为点击补充资料按钮跳转

		public CarDetailBtnClick(Context context, MyCarEntity car, int type) {
			this.context = context;
			this.car = car;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Logs a count event under the list key with the label for this trigger.
			if(type == 0)
				UMengConstants.addUMengCount(
						"v490_garage_love_car_list",
						"车库-爱车-有车辆-单条卡片");
			else
				UMengConstants.addUMengCount(
						"v490_garage_love_car_list",
						"车库-爱车-有车辆-补充资料");
			
			// TRANSIT_TO 0 with usefor 16 for a card tap or 32 for supplement; the result comes
			// back to the host activity under request code 152.
			Intent intent = new Intent(context,OwnerGarageTransitActivity.class);
			intent.putExtra("TRANSIT_TO", 0);
			intent.putExtra("carinfo", car);
			if(type == 0)
				intent.putExtra("usefor", 16);
			else
				intent.putExtra("usefor", 32);
			mActivity.startActivityForResult(intent, 152);
		}

	}
	
	/**
	 * 车辆认证
	 */
	class VerifyBtnClick implements OnClickListener {
		private Context context;
		private MyCarEntity car;

		public VerifyBtnClick(Context context, MyCarEntity car) {
			this.context = context;
			this.car = car;
		}

		@Override
		public void onClick(View v) {
			UMengConstants.addUMengCount(
					"v490_garage_love_car_list",
					"车库-爱车-有车辆-认证车主");
			// With phone auth the car fields are copied into a VerifyCarEntity and sent to the
			// transit screen with TRANSIT_TO 1. That branch casts context to OwnerGarageActivity,
			// so the adapter must be built with that activity or the cast throws.
			if (MyApplication.getInstance().getPhoneAuth()) {
				Intent mIntent = new Intent(context, OwnerGarageTransitActivity.class);
				mIntent.putExtra("TRANSIT_TO", 1);
				VerifyCarEntity mVerifyCarEntity = new VerifyCarEntity();
				mVerifyCarEntity.setBrandid(car.getBrandid());
				mVerifyCarEntity.setBrandname(car.getBrandname());
				mVerifyCarEntity.setSeriesid(car.getSeriesid());
				mVerifyCarEntity.setSeriesname(car.getSeriesname());
				mVerifyCarEntity.setSpecid(car.getSpecid());
				mVerifyCarEntity.setSpecname(car.getSpecname());
				mVerifyCarEntity.setAutoprop(car.getAutoprop());
				mVerifyCarEntity.setLicenseurl(car.getLicenseurl());
				mVerifyCarEntity.setLogourl(car.getBrandlogo());
				mVerifyCarEntity.setIscomplete(car.getIscomplete());
				mVerifyCarEntity.setStatus(car.getStatus());
				mIntent.putExtra("CARCERTIFY_FROM_KEY", 1);
				mIntent.putExtra("CARCERTIFY_INFO_KEY", mVerifyCarEntity);
				((OwnerGarageActivity)context).startActivityForResult(mIntent, 152);
			} else {
				// Without phone auth the user is sent to OwnerSubActivity with pageTo 7 instead,
				// as a single-top launch with no result expected.
				Intent currentlIntent = new Intent();
				currentlIntent
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				currentlIntent.setClass(context, OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo", 7);
				context.startActivity(currentlIntent);
			}
			
		}
	}
	
	/**
	 * 违章查询
	 */
	class VioBtnClick implements OnClickListener {
		private MyCarEntity car;
		/**
		 * Taken when the listener is built at bind time, so it reflects the car as it was when the
		 * row was last bound.
		 */
		private int isComplete = 0;
		private OwnerMyCarListAdapter adapter;
		public VioBtnClick(MyCarEntity car, OwnerMyCarListAdapter adapter){
			this.car = car ;
			this.isComplete = car.getIscomplete() ;
			this.adapter = adapter;
		}
		@Override
		public void onClick(View v) {
			UMengConstants.addUMengCount(
					"v490_garage_love_car_list",
					"车库-爱车-有车辆-违章查询");
			// Builds a new id list without this car, for example [3, 7] tapped on car 7 gives [3],
			// then clears the flag, redraws so the dot hides and passes the list to the service.
			if(car.isShowBadge){//如果要显示小红点的话，就点击后需要消除，然后通知最后一个消除
				List<Integer> newList = new ArrayList<Integer>();
				for(Integer carid : mNewVioCarIdList){
					if(carid != car.getCarid()){
						newList.add(carid);
					}
				}
				mNewVioCarIdList = newList;
				car.isShowBadge = false;
				adapter.notifyDataSetChanged();
				vioHotPointService.notifyHotPointStatus(mNewVioCarIdList);
			}
			// A complete car with a positive id opens its single-car violation page; any other car
			// opens the add-car editor in edit mode for a result.
			if(isComplete == 1 && car.getCarid() > 0){
				Intent intent = new Intent(mActivity,VioSingleCarActivity.class);
				intent.putExtra("comefrom", 48);
				intent.putExtra("cardata", car);
				mActivity.startActivity(intent);
			}else{
				Intent intent = new Intent(mActivity,VioAddCarActivity.class);
				intent.putExtra("mycardata", car);
				intent.putExtra("mycarlist", true);
				intent.putExtra("editmode", true);
				mActivity.startActivityForResult(intent, 152);
			}
		}
	}

	/**
	 * Child views of one row, cached in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	static class MyCarViewHolder {
		RelativeLayout itemTop;
		RemoteImageView carImg;
		TextView carNumber;
		TextView rightArrow;
		TextView carSpec;
		TextView line1;
		TextView line2;
		LinearLayout violation;
		TextView violationHotPoint;
		BadgeView violationsBadgeView;
		LinearLayout verify;
		LinearLayout supply;
	}

}
