/*
 * Shows one list of ChooseEntity options in a drawer and reports taps on them. The drawer and its
 * SingleMultipleListDataAdapter share one list object, so the list is refilled in place, never
 * replaced. setList loads new options, clears every check and stores an id. A later tap passes the
 * tapped entity, its position and that id to the registered listener. setSelectionByText and
 * setSelectionByPosition mark options as checked, and cancel resets the checks to the first
 * option. addUMengEvent sends one analytics count chosen by a category number and an option index.
 */
package com.calbedor.plugin.usedcar.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.commonlib.view.drawer.AHMainDrawer;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.plugin.usedcar.R;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车筛选的层级
 */

public class UsedCarsFilterOptsDrawer extends AHMainDrawer{
	
	private ListView listview;
	/**
	 * The adapter holds this same instance, so every change must clear and add items in place to
	 * stay visible in the list.
	 */
	private List<ChooseEntity> list;
	private SingleMultipleListDataAdapter adapter;
	/**
	 * If this is null, taps are ignored.
	 */
	private onItemSelectListener itemListener;
	/**
	 * Stays -1 until setList is first called, and is returned unchanged in each choose callback so
	 * the caller can tell which data set the tap belongs to.
	 */
	private int mListViewId = -1; // 这个用来记住命令的方便后面改数据。。
	
	
	public UsedCarsFilterOptsDrawer(Context context) {
		super(context);
		initize();
	}
	
	public UsedCarsFilterOptsDrawer(Context context,AttributeSet attrs) {
		super(context, attrs);
		initize();
	}
	
	/**
	 * Both constructors run this once. Every other method uses listview, list and adapter, so it
	 * must run before any of them.
	 */
	private void initize(){
		listview = (ListView) findMainViewById(R.id.ah_list_drawer_list);
		listview.setDivider( new ColorDrawable( ResUtil.getColor(context, "ahlib_bgcolor04")));// 设置分割线的颜色和粗细
		// The divider is one pixel high, in the colour from the ahlib_bgcolor04 resource.
		listview.setDividerHeight(1);
		
		list = new ArrayList<>();
		
		adapter = new SingleMultipleListDataAdapter(context,true);
		adapter.setList(list);
		adapter.setListView(listview);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The position indexes list directly, which matches the rows because the adapter
				// draws from the same list.
				ChooseEntity entity = list.get(position);
				if (itemListener != null) {
					itemListener.choose(entity,position, mListViewId);
				}
			}
		});
		
	}
	
	public void setOnListItemClickListener(onItemSelectListener listener){
		this.itemListener = listener;
	}
	
	/**
	 * 当自主更换数据时候，必须效用这个方法，
	 * 因为要改变listview的单选，还有传数据
	 * @param newList
	 * @param listViewId
     */
	public void setList(List<ChooseEntity> newList,int listViewId){
		// The id is stored before the list is refilled so that taps on the new rows report it.
		mListViewId = listViewId;
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.setmIsLeft(false);
		list.clear();
		// Clears the ListView's own record of checked rows, which is separate from each entity's
		// checked flag.
		listview.clearChoices();
		// Only references are added, so the loop below also changes the caller's entities.
		list.addAll(newList);
		final int count = newList.size();
		// All options start unchecked, so a setSelection call is needed to show a choice. For
		// example, after loading 5 options none is checked until setSelectionByPosition(0) is
		// called.
		for (int i = 0; i < count; i++) {
			ChooseEntity entity = newList.get(i);
			entity.setChecked(false);
		}
		
		
	}
	
	/**
	 * 设置listview的item的选中状态，通过title
	 * @param title
     */
	public void setSelectionByText(String title){
		// Only the first entity whose name equals title is checked. Checks on other entities are
		// not cleared, and when nothing matches, nothing changes, though the list still redraws.
		for(int j=0;j<list.size();j++) {
			ChooseEntity entity=list.get(j);
			if (entity.getName().equals(title)) {
				entity.setChecked(true);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置listview的item的选中状态，通过position
	 * @param position
     */
	public void setSelectionByPosition(int position){
		try {
			// Positions outside the list return without a redraw. With 5 items, position 5 or -1
			// does nothing.
			if(position<0||position>=list.size())
				return;
			ChooseEntity entity=list.get(position);
			entity.setChecked(true);
			adapter.notifyDataSetChanged();
		}catch (IndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public View getMainView() {
		// Each call inflates a fresh view from ah_list_drawer.
		return  View.inflate(context, R.layout.ah_list_drawer, null);
	}

	@Override
	public View getSubView() {
		// This drawer has no second level, so it returns no sub view.
		return null;
	}

	@Override
	public void onClickFinish() {
		
	}

	@Override
	public void onClickCancel() {
		// Cancel leaves only the first option checked. For 3 items the flags become true, false,
		// false, and an empty list just redraws.
		for (int i = 0; i < list.size(); i++) {
			ChooseEntity tempentity = list.get(i);
			if (i == 0) {
				tempentity.setChecked(true);
			}else{
				tempentity.setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public String getTitleName() {
		return "";
	}
	
	/**
	 * 告诉上层，我点击了什么了
	 * @param entity 选中的项
	 * @param index 属于哪一项 , 从0开始
	 * @param listViewId 通过setList传入的id
	 */
	public interface onItemSelectListener{
		void choose(ChooseEntity entity, int index, int listViewId);
	}


	/**
	 * type picks the filter category from 1 to 6 and index picks the option within it. Every event
	 * goes under the id "v400_car" with a descriptive label. A pair with no matching case, such as
	 * type 2 and index 7, sends nothing.
	 */
	public void addUMengEvent(int type,int index){
		switch (type){
			// Price has indexes 0 to 9, and index 0 is the default "no limit".
			case 1:
				switch (index){
					case 0:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-不限（默认）");
						break;
					case 1:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-3万以下");
						break;
					case 2:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-3-5万");
						break;
					case 3:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-5-8万");
						break;
					case 4:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-8-10万");
						break;
					case 5:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-10-15万");
						break;
					case 6:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-15-20万");
						break;
					case 7:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-20-30万");
						break;
					case 8:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-30-50万");
						break;
					case 9:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-价格-50万以上");
						break;
				}
				break;
			// Mileage has indexes 0 to 4. For example, type 2 with index 3 counts the "within
			// 60,000 km" option.
			case 2:
				switch (index){
					case 0:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-里程-不限（默认）");
						break;
					case 1:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-里程-1万公里内");
						break;
					case 2:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-里程-3万公里内");
						break;
					case 3:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-里程-6万公里内");
						break;
					case 4:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-里程-10万公里内");
						break;
				}
				break;
			// Car age has indexes 0 to 6.
			case 3:
				switch (index){
					case 0:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-车龄-不限（默认）");
						break;
					case 1:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-车龄-1年内");
						break;
					case 2:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-车龄-2年内");
						break;
					case 3:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-车龄-3年内");
						break;
					case 4:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-车龄-5年内");
						break;
					case 5:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-车龄-8年内");
						break;
					case 6:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-车龄-10年内");
						break;
				}
				break;
			// Vehicle class has indexes 0 to 16, covering car sizes, SUVs, MPV and small
			// commercial vehicles.
			case 4:
				switch (index){
					case 0:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-不限（默认）");
						break;
					case 1:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-微型车");
						break;
					case 2:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-小型车");
						break;
					case 3:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-紧凑型车");
						break;
					case 4:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-中型车");
						break;
					case 5:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-中大型车");
						break;
					case 6:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-豪华车");
						break;
					case 7:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-跑车");
						break;
					case 8:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-MPV");
						break;
					case 9:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-全部SUV");
						break;
					case 10:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-小型SUV");
						break;
					case 11:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-紧凑型SUV");
						break;
					case 12:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-中型SUV");
						break;
					case 13:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-中大型SUV");
						break;
					case 14:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-全尺寸SUV");
						break;
					case 15:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-微面");
						break;
					case 16:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-级别-微卡");
						break;
				}
				break;
			// Seller source has indexes 0 to 3.
			case 5:
				switch (index){
					case 0:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-来源-不限（默认）");
						break;
					case 1:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-来源-个人");
						break;
					case 2:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-来源-商家");
						break;
					case 3:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-来源-认证");
						break;
				}
				break;
			// Sort order has indexes 0 to 4, and index 0 is the default sort.
			case 6:
				switch (index){
					case 0:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-排序-默认排序");
						break;
					case 1:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-排序-价格最低");
						break;
					case 2:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-排序-车龄最短");
						break;
					case 3:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-排序-里程最短");
						break;
					case 4:
						UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-排序-最新发布");
						break;
				}
				break;
		}
	}
}
