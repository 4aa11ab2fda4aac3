/*
 * Backs a list of the owner's verified cars, binding each VerifyCarEntity to a row whose status
 * code decides which labels, icons, buttons and click handlers appear. initData replaces the rows
 * and appendData adds to them, and both refresh the list. The click listeners open
 * OwnerGarageTransitActivity for result through the hosting OwnerGarageActivity when phone
 * authentication is set, and otherwise open OwnerSubActivity with pageTo 7. Deleting asks for
 * confirmation, sends the car's brand, series and spec ids, and on a zero returncode removes that
 * entity from the shared list.
 */
package com.miravex.autohome.business.platform.garage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.request.DeleteVerifyCarServant;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageActivity;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageTransitActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.ProgressDialog;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车库 认证车列表
 */
public class OwnerVerifyCarListAdapter extends BaseAdapter{
	/**
	 * Shared by getView and every listener; a successful delete removes the entity by object from
	 * here, so rows shift up and positions captured earlier no longer match.
	 */
	private List<VerifyCarEntity> mList = new ArrayList<VerifyCarEntity>();
	private LayoutInflater mInflater;
	
	/**
	 * Used for skin lookups, toasts, dialogs and starting screens; the row, re-verify and supply
	 * handlers cast it to OwnerGarageActivity, so the adapter must be built with that activity.
	 */
	private Context mContext;
	// color
	private int txtColor01;
	private int txtColor02;
	private int txtColor03;
	private int txtColor04;
	private int bgColor31;
	private int bgColor32;
	
	// drawable
	private Drawable arrowRight;
	private Drawable logo8080;
	private Drawable vip;
	
	/**
	 * Skin colors and drawables are resolved once here by resource name, so every inflated row
	 * reuses the same values instead of looking them up on each bind.
	 */
	public OwnerVerifyCarListAdapter(Context cxt) {
		mContext = cxt;
		
		// 文字颜色
		txtColor01 = SkinsUtil.getColor(mContext,"textcolor01");
		txtColor02 = SkinsUtil.getColor(mContext,"textcolor02");
		txtColor04 = SkinsUtil.getColor(mContext,"textcolor04");
		txtColor03 = SkinsUtil.getColor(mContext,"textcolor03");
		// 背景色
		bgColor31 = SkinsUtil.getColor(mContext,"bgcolor31");
		bgColor32 = SkinsUtil.getColor(mContext,"bgcolor32");

		// arror right 小箭头
		arrowRight = SkinsUtil.getDrawable(mContext,"arrow_right");
		logo8080 = SkinsUtil.getDrawable(mContext,"car_icon_unknown_day");
		vip = SkinsUtil.getDrawable(mContext,"user_icon_vip");
		
		mInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null or empty list is ignored and the current rows stay; for example, calling this with an
	 * empty list while three cars are shown still leaves three rows, and only a non-empty list
	 * clears them before appending.
	 */
	public void initData(List<VerifyCarEntity> list) {
		if (null == list || list.size() == 0)
			return;
		mList.clear();
		appendData(list);
	}

	/**
	 * The list must not be null, since addAll would throw; notifyDataSetChanged makes the ListView
	 * bind again with the new count.
	 */
	public void appendData(List<VerifyCarEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public VerifyCarEntity getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so after a delete the same car gets a smaller id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Styling is applied only when a new row is inflated, because skin values are the same for
		// every row; recycled views keep it and get their holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.owner_verify_car_item, null);// 布局
			holder.detail = (RelativeLayout) convertView.findViewById(R.id.detail);// 整条背景
			holder.carImg = (RemoteImageView) convertView.findViewById(R.id.carlogo);// carlogo
			holder.carBrand = (TextView) convertView.findViewById(R.id.car_brand);// 品牌txt
			holder.rightArrow = (TextView) convertView.findViewById(R.id.rightArrow);// 小箭头
			holder.carSpec = (TextView) convertView.findViewById(R.id.car_spec);// 车型
			holder.delBtn = (LinearLayout) convertView.findViewById(R.id.delete_btn);// 删除button
			holder.carStatus = (TextView) convertView.findViewById(R.id.car_status);// 车辆状态txt
			holder.verifyImg = (ImageView) convertView.findViewById(R.id.verify_img);// vip图标
			holder.line1 = (TextView) convertView.findViewById(R.id.line1);// 横线
			holder.supplyBtn = (LinearLayout) convertView.findViewById(R.id.supply_detail_btn);// 完善认证 button
			holder.supplyTxt = (TextView) convertView.findViewById(R.id.supply_detail_txt);// 完善认证txt
			holder.verifyBtn = (LinearLayout) convertView.findViewById(R.id.reverify_btn);// 重新认证 button
			holder.verifyTxt = (TextView) convertView.findViewById(R.id.reverify_txt);// 重新认证 txt
			
			// 背景
			holder.detail.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"owner_garage_btn_selector"));
			// car logo			
			holder.carImg.setImageDrawable(logo8080);
			// 品牌
			holder.carBrand.setTextColor(txtColor01);
			// 小箭头
			holder.rightArrow.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRight, null);
			// 车型
			holder.carSpec.setTextColor(txtColor04);
			// 状态txt
			holder.carStatus.setTextColor(txtColor03);
			holder.carStatus.setBackgroundColor(bgColor32);
			// 横线
			holder.line1.setBackgroundColor(bgColor31);
			//完善认证txt
			holder.supplyTxt.setTextColor(txtColor02);
			//重新认证txt
			holder.verifyTxt.setTextColor(txtColor02);
			//完善button
			holder.supplyBtn.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"owner_garage_btn_selector"));
			holder.verifyBtn.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"owner_garage_btn_selector"));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 赋值 ---------------------------------------------------------------------
		VerifyCarEntity car = mList.get(position);
		//隐藏他们 通过判断赋值时候控制
		holder.supplyBtn.setVisibility(View.GONE);
		holder.verifyBtn.setVisibility(View.GONE);	
		holder.rightArrow.setVisibility(View.GONE);	
		holder.delBtn.setVisibility(View.GONE);
		holder.verifyImg.setVisibility(View.GONE);
		
		// A recycled view still carries the previous row's texts and visibilities, so everything
		// is reset first and each status branch then turns on only what it needs.
		holder.carBrand.setText("");
		holder.carSpec.setText("");
		holder.carStatus.setText("");
		
		// logo 图标
		holder.carImg.setImageDrawable(logo8080);// 未知图标
		holder.carImg.setImageUrl(car.getLogourl());// logo
		// vip
		holder.verifyImg.setImageDrawable(vip);
		
		// 品牌 车系
		if(car.getBrandid() == 0 && car.getSeriesid()== 0){
			// The brand counts as unknown only when brand and series ids are both 0; brand 0 with
			// series 5 still shows the two names joined by a space.
			holder.carBrand.setText("未知品牌");
		}else{
			holder.carBrand.setText(car.getBrandname() + " " + car.getSeriesname());// 品牌 车系
		}
		// 车型
		if(car.getSpecid()!= 0){
			holder.carSpec.setText(car.getSpecname());
		}else{
			holder.carSpec.setText("未知车型");
		}
		// 状态枚举
		switch (car.getStatus()) {
		// Status codes 1 to 5 are handled; for any other value the row shows only logo, brand and
		// model, with every action view left hidden by the reset above.
		case 1:// 认证中 不能做其他操作
			holder.carStatus.setText("认证车主审核中");
			holder.detail.setOnClickListener(null);
			break;
		case 2:// 认证通过
			holder.carStatus.setText("已认证");

			holder.verifyImg.setVisibility(View.VISIBLE);
			holder.rightArrow.setVisibility(View.VISIBLE);//普通状态，提供点击（有车型）

			// A verified car with spec id 0 gets the supply button instead of the arrow and row
			// click, so the user must finish the model before opening details.
			if(car.getSpecid()== 0){// 需要完善车型
				holder.supplyBtn.setVisibility(View.VISIBLE);
				holder.rightArrow.setVisibility(View.GONE);//不展示小箭头
				holder.supplyBtn.setOnClickListener(new SupplyClick(mContext, car));
				holder.detail.setOnClickListener(null);//无点击
			}else{
				holder.supplyBtn.setVisibility(View.GONE);
				holder.detail.setOnClickListener(new DetailClick(mContext, car));
			}			
			break;
		case 3:// 未通过 需要重新编辑
			holder.delBtn.setVisibility(View.VISIBLE);// 删除
			// The listener takes the position and the entity bound there at this moment; the
			// entity is what is later sent and removed.
			holder.delBtn.setOnClickListener(new DeleteClick(mContext,position));
			holder.carStatus.setText("未通过认证，"+car.getReason());// 拒绝原因
			holder.verifyBtn.setVisibility(View.VISIBLE);//重新认证
			holder.detail.setOnClickListener(null);//无点击
			holder.verifyBtn.setOnClickListener(new ReVerifyClick(mContext, car));//不同行为
			break;
		case 4:// 需要补充车型
			// Status 4 always shows the unknown-model text, even if the car has a non-zero spec id
			// set earlier.
			holder.carSpec.setText("未知车型");
			holder.carStatus.setText("认证车型待完善");
			
			holder.supplyBtn.setVisibility(View.VISIBLE);
			holder.detail.setOnClickListener(null);//无点击
			holder.supplyBtn.setOnClickListener(new SupplyClick(mContext, car));//不同行为
			
			break;
		case 5:// 曾经坐驾 行为
			// A formerly driven car behaves like a verified one with a model: arrow shown and the
			// whole row opens details.
			holder.carStatus.setText("曾经坐驾");	
			
			holder.rightArrow.setVisibility(View.VISIBLE);
			holder.detail.setOnClickListener(new DetailClick(mContext, car));
			break;
		}

		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs once per inflated view rather than on
	 * every bind.
	 */
	static class ViewHolder {
		RelativeLayout detail;// 点击跳转
		RemoteImageView carImg;// 车型logo
		TextView carBrand;// 品牌车系
		TextView rightArrow;// 小箭头
		
		TextView carSpec;// 车型
		
		LinearLayout delBtn;// 删除
		TextView carStatus;// 状态枚举
		ImageView verifyImg;//车主图标 vip
		
		TextView line1;// 横线
		LinearLayout supplyBtn;// 完善
		TextView supplyTxt;
		LinearLayout verifyBtn;// 重新
		TextView verifyTxt;
	}
	//监听器 ------------------------------------------------------------------------------------
	/**
	 * 删除
	 */
	private class DeleteClick implements View.OnClickListener {
		/**
		 * This is the row position at bind time, not a car id. The entity bound at that position is
		 * kept in car and used when the delete is confirmed.
		 */
		private int index = -1;
		/**
		 * Captured at construction, so confirming later deletes this car even if the list changed
		 * meanwhile.
		 */
		private VerifyCarEntity car;

		public DeleteClick(Context context, int index) {
			this.index = index;
			this.car = mList.get(index);
		}

		/**
		 * Three outcomes: no network shows a toast; phone-authenticated users get a confirmation
		 * dialog; anyone else is sent to OwnerSubActivity with pageTo 7.
		 */
		public void onClick(View v) {
			if (!NetUtil.CheckNetState()) {
				ToastUtils.showMessage(mContext, "当前网络不可用", false);
			} else if (MyApplication.getInstance().getPhoneAuth()) {
				ViewUtils.showDialogPrompt(mContext, "是否要删除车辆?", "确定", "取消",new DeleteListener(index)).show();
			} else {
				Intent currentlIntent = new Intent();
				currentlIntent.setClass(mContext, OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo", 7);
				mContext.startActivity(currentlIntent);
			}
		}

		private class DeleteListener implements ViewUtils.PromptListener {
			private int index = -1;

			public DeleteListener(int index) {
				this.index = index;
			}

			@Override
			public void onClick(ViewUtils.CLICK_LISTENER whick) {
				// Only LEFT, the side given the confirm label, starts the delete; the other two
				// choices do nothing here.
				switch (whick) {
				case LEFT:
					deleteTask();
					break;
				case CEBTER:
					break;
				case RITHT:
					break;
				}
			}

			private void deleteTask() {
				// The delete runs only while the captured position is still inside the current
				// list, but the car sent is the captured entity, not whatever now sits at that
				// position.
				if (index != -1&& index < mList.size()) {
					final VerifyCarEntity mVerifyCarEntity = car;
					DeleteVerifyCarServant mDeleteVerifyCarServant = new DeleteVerifyCarServant();
					mDeleteVerifyCarServant.setRetryPolicyEnable(false);
					// The server identifies the car by its brand, series and spec ids together.
					mDeleteVerifyCarServant.deleteCar(mVerifyCarEntity.getBrandid(),
							mVerifyCarEntity.getSeriesid(),mVerifyCarEntity.getSpecid(),
							new ResponseListener<BaseResult>() {
								// Created in onStart and dismissed in both onReceiveData and
								// onFailure, so onStart must run before either result callback.
								ProgressDialog mLoadingProgress = null;

								public void onStart(Object tag) {
									super.onStart(tag);
									mLoadingProgress = ProgressDialog.show(mContext, 2130903450, "正在删除", false);
								}

								@Override
								public void onReceiveData(BaseResult data,EDataFrom dataFrom, Object tag) {
									mLoadingProgress.dismiss();
									// A returncode of 0 counts as success, and the row of the
									// deleted car is removed. Any other code shows the server's
									// message and keeps the list unchanged.
									if (data.returncode == 0) {// 删除成功
										ToastUtils.showMessage(mContext,"删除成功", true);
										mList.remove(mVerifyCarEntity);
										notifyDataSetChanged();// 删除更新list
									} else {
										ToastUtils.showMessage(mContext,data.message, false);
									}
								}

								@Override
								public void onFailure(AHError error, Object tag) {
									super.onFailure(error, tag);
									mLoadingProgress.dismiss();
									ToastUtils.showMessage(mContext,"删除失败", false);
								}
							});
				}
			}
		}
	}
	/**
	 * 详情  info  
	 */
	private class DetailClick implements View.OnClickListener {
		private Context context;
		private VerifyCarEntity car;
		public DetailClick(Context context,VerifyCarEntity car){
			this.context = context;
			this.car = car;
		}
		
		@Override
		public void onClick(View v) {
			// Two analytics counts are recorded before navigating; request code 152 is shared by
			// the row, re-verify and supply handlers, so OwnerGarageActivity gets each result
			// under that one code.
			UMengConstants.addUMengCount("v490_garage_verify_car_list", "车库-认证车-单条卡片");
			UMengConstants.addUMengCount("v490_car_cerify_from", "车辆认证来源-认证车列表");
			// 手机认证
			if (MyApplication.getInstance().getPhoneAuth()) {
				Intent intent = new Intent(context,OwnerGarageTransitActivity.class);
				// TRANSIT_TO 2 opens the details view, and CARCERTIFY_FROM_KEY 1 marks the list
				// card as the source, unlike 2 for re-verification.
				intent.putExtra("TRANSIT_TO", 2);
				intent.putExtra("CARCERTIFY_FROM_KEY", 1);
				intent.putExtra("CARCERTIFY_INFO_KEY", car);
				((OwnerGarageActivity) context).startActivityForResult(intent, 152);	
				
			}else{
				Intent currentlIntent = new Intent();
				currentlIntent.setClass(context, OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo", 7);
				context.startActivity(currentlIntent);
			}
		}
	}
	
	/**
	 * 重新认证 
	 */
	private class ReVerifyClick implements View.OnClickListener {
		private Context context;
		private VerifyCarEntity car;
		public ReVerifyClick(Context context,VerifyCarEntity car){
			this.context = context;
			this.car = car;
		}
		
		@Override
		public void onClick(View v) {
			UMengConstants.addUMengCount("v490_garage_verify_car_list", "车库-认证车-重新认证");
			UMengConstants.addUMengCount("v490_car_cerify_from", "车辆认证来源-认证车列表");
			// 手机认证
			if (MyApplication.getInstance().getPhoneAuth()) {
				Intent intent = new Intent(context,OwnerGarageTransitActivity.class);
				intent.putExtra("TRANSIT_TO", 1);// 去往重新认证
				intent.putExtra("CARCERTIFY_FROM_KEY", 2);// 重新认证
				intent.putExtra("CARCERTIFY_INFO_KEY", car);
				
				((OwnerGarageActivity) context).startActivityForResult(intent, 152);
				
			}else{
				Intent currentlIntent = new Intent();
				currentlIntent.setClass(context, OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo", 7);
				context.startActivity(currentlIntent);
			}
		}
	}
	
	/**
	 * 完善车型 
	 */
	private class SupplyClick implements View.OnClickListener {
		private Context context;
		private VerifyCarEntity car;
		public SupplyClick(Context context,VerifyCarEntity car){
			this.context = context;
			this.car = car;
		}
		
		@Override
		public void onClick(View v) {
			UMengConstants.addUMengCount("v490_garage_verify_car_list", "车库-认证车-完善认证");
			UMengConstants.addUMengCount("v490_car_cerify_from", "车辆认证来源-认证车列表");
			// 手机认证
			if (MyApplication.getInstance().getPhoneAuth()) {
				Intent intent = new Intent(context,OwnerGarageTransitActivity.class);
				intent.putExtra("TRANSIT_TO", 4);// 完善车型
				// The supply path passes the car under VERIFY_CAR_ENTITY_KEY rather than
				// CARCERTIFY_INFO_KEY, so the receiving screen must read this key for TRANSIT_TO
				// 4.
				intent.putExtra("VERIFY_CAR_ENTITY_KEY", car);
				
				((OwnerGarageActivity) context).startActivityForResult(intent, 152);
				
			}else{
				Intent currentlIntent = new Intent();
				currentlIntent.setClass(context, OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo", 7);
				context.startActivity(currentlIntent);
			}
		}
	}
}
