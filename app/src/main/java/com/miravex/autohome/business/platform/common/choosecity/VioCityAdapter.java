/*
 * Draws city rows for a violation-query city picker and, while drawing each row, decides whether
 * that city can be combined with the cities already selected. Only the first selected city
 * decides. After a city of a single-choice province, only that province's cities stay usable;
 * otherwise every city of a single-choice province is blocked. The result is written back into
 * each entity through setEnable and setDisableCityName, and selected rows get the checked box.
 */
package com.miravex.autohome.business.platform.common.choosecity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.violation.bean.VioCityEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VioCityAdapter extends ArrayListAdapter<VioCityEntity> {

	public static int CAR_TYPE_SMALL_CAR = 1;
	public static int CAR_TYPE_BIG_CAR = 2;
	
	private int txColor02, txColor06, txColor10, bgColor01,bgColor33;
	private Drawable checkBoxOff, checkBoxOn;
	private int carType = CAR_TYPE_SMALL_CAR;
	
	private List<Integer> singleProvinceIdList = new ArrayList<Integer>();
	private List<VioCityEntity> selectedList = new ArrayList<VioCityEntity>();
	
	public VioCityAdapter(Activity context) {
		super(context);
		txColor02 = SkinsUtil.getColor(context, "textcolor02");
		txColor06 = SkinsUtil.getColor(context, "textcolor06");
		txColor10 = SkinsUtil.getColor(context, "textcolor10");
		bgColor01 = SkinsUtil.getColor(context, "bgcolor01");
		bgColor33 = SkinsUtil.getColor(context, "bgcolor33");
		checkBoxOff = SkinsUtil.getDrawable(context, "checkbox_off");
		checkBoxOn = SkinsUtil.getDrawable(context, "checkbox_on");
	}
	
	//只能单选的省份
	public void setSingleProvinceIdList(List<Integer> singleProvinceIdList){
		// Keeps the caller's list itself, not a copy. It must not be null, because isSingleChoice
		// calls contains on it.
		this.singleProvinceIdList = singleProvinceIdList;
	}
	
	private boolean isSingleChoice(Integer cityId){
		// Callers pass a city's parent id here, so this answers whether that parent is listed as
		// single-choice.
		return singleProvinceIdList.contains(cityId);
	}
	
	/**
	 * 储存已经选择的城市
	 * @param selectedList
	 */
	public void setSelectedList(List<VioCityEntity> selectedList){
		// Stored by reference, so changes the caller makes to the list show up the next time rows
		// are drawn. Null is not allowed, since getView calls isEmpty on it.
		this.selectedList = selectedList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.vio_item_choose_city, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.vio_city_choose_layout);
			holder.sign = (ImageView) convertView.findViewById(R.id.vio_city_choose_sign);
			holder.name = (TextView) convertView.findViewById(R.id.vio_city_choose_name);
			holder.choosewaring = (TextView) convertView.findViewById(R.id.vio_city_choose_warning);
			holder.line = (TextView) convertView.findViewById(R.id.vio_city_choose_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VioCityEntity bean = mList.get(position);
		// Reset every part of the row first, because recycled views still carry the colours,
		// checkbox and warning of the city they showed before.
		holder.layout.setBackgroundColor(bgColor01);
		holder.sign.setImageDrawable(checkBoxOff);
		holder.name.setText(bean.getName());
		holder.name.setTextColor(txColor02);
		holder.choosewaring.setVisibility(View.INVISIBLE);
		holder.line.setBackgroundColor(bgColor33);
		// Only cities with support 1 can be chosen; anything else falls to the last else branch,
		// which shows the warning and greys the name.
		if(1 == bean.getSupport()){
			// In big-car mode every supported city gets the warning and a grey name, and the
			// combination rules below are skipped.
			if(carType == CAR_TYPE_BIG_CAR){
				holder.choosewaring.setText("(暂不支持大型车)");
				holder.choosewaring.setVisibility(View.VISIBLE);
				holder.name.setTextColor(txColor10);
			}else{
				bean.setEnable(true);
				holder.name.setTextColor(txColor06);
				if(selectedList.isEmpty()){
					//列表是空：全部可用
					bean.setEnable(true);
				}else{
					if(selectedList.size() == 1){
						VioCityEntity selectdedBean = selectedList.get(0);
						// Example: single-choice ids are [5] and the first selected city has
						// parent 5. A row with parent 5 stays enabled, while a row with parent 7
						// is disabled and records the selected city's name as the reason.
						if(this.isSingleChoice(selectdedBean.getParent())){//已选城市属于单选省份：只有同省城市可用
							if (bean.getParent() == selectdedBean.getParent()) {
								bean.setEnable(true);
								holder.name.setTextColor(txColor06);
							}else{
								bean.setEnable(false);
								bean.setDisableCityName(selectdedBean.getName());
								holder.name.setTextColor(txColor10);
							}
						}else{
							// The first selected city is from an ordinary province, so any city of
							// a single-choice province is blocked and records its own name.
							if (isSingleChoice(bean.getParent())){//当前城市属于单选省份：不可用
								bean.setEnable(false);
								bean.setDisableCityName(bean.getName());
								holder.name.setTextColor(txColor10);
							}else{//剩下都可以一起使用
								bean.setEnable(true);
								holder.name.setTextColor(txColor06);
							}
						}
					}else if(selectedList.size() > 1){
						// With several selected, only the first decides. After a single-choice
						// province's city only cities of that same province stay usable.
						VioCityEntity selectdedBean = selectedList.get(0);
						//已有单城市选中
						if(isSingleChoice(selectdedBean.getParent())){
							if(bean.getParent() == selectdedBean.getParent()){//当前城市同属单选省份：可用
								bean.setEnable(true);
								holder.name.setTextColor(txColor06);
							}else{
								bean.setEnable(false);
								bean.setDisableCityName(selectdedBean.getName());
								holder.name.setTextColor(txColor10);
							}
						}else{
							//当前是单城市
							if (isSingleChoice(bean.getParent())){
								bean.setEnable(false);
								bean.setDisableCityName(bean.getName());
								holder.name.setTextColor(txColor10);
							}else{
								bean.setEnable(true);
								holder.name.setTextColor(txColor06);
							}
						}
					}
				}
			}
			// Mark the row checked when its cityid matches any selected city. This runs after the
			// enable logic, so a selected supported city shows the on checkbox in txColor02.
			for(VioCityEntity bean2 : selectedList){
				if(bean.getCityid()== bean2.getCityid()){
					holder.sign.setImageDrawable(checkBoxOn);
					holder.name.setTextColor(txColor02);
					break;
				}
			}
		}else{
			// Unsupported cities show the warning view and a grey name. They also skip the
			// checkbox loop, so they never appear checked.
			holder.choosewaring.setVisibility(View.VISIBLE);
			holder.choosewaring.setTextColor(txColor10);
			holder.name.setTextColor(txColor10);
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout layout;
		ImageView sign;
		TextView name;
		TextView choosewaring;
		TextView line;
	}

}
