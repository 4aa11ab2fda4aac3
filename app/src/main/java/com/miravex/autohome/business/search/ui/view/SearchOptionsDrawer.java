/*
 * Drawer that shows search options as a single-choice list and reports the tapped entry to a
 * registered listener. The constructor inflates the main view and wires a ListView to a
 * SingleMultipleListDataAdapter that shares this class's own list instance, so setList refills
 * that instance in place rather than replacing it. The caller is expected to call setList first
 * and then setSelectionByPosition to mark an entry. Cancel restores the first entry as the checked
 * one.
 */
package com.miravex.autohome.business.search.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索下拉框
 */
public class SearchOptionsDrawer extends AHMainDrawer {

	private ListView listview;
	private SingleMultipleListDataAdapter adapter;
	private List<ChooseEntity> list;

	/**
	 * initize runs after the base constructor, because it looks up views inside the main view.
	 */
	public SearchOptionsDrawer(Context c) {
		super(c);
		initize();
	}

	@Override
	public View getMainView() {
		return View.inflate(context, R.layout.select_search_option_drawer,null);
	}

	@Override
	public void findMainViews() {
		
	}

	/**获取内容*/
	@Override
	public View getSubView() {
		return null;
	}

	@Override
	public void findSubViews() {
		
	}

	@Override
	public void onClickFinish() {
		
	}

	@Override
	public void onClickCancel() {
		// Checks only index 0 and unchecks all others. With an empty list nothing is changed and
		// the adapter is simply refreshed.
		for (int i = 0; i < list.size(); i++) {
			ChooseEntity tempentity = list.get(i);
			if (i == 0) {
				tempentity.setChecked(true);
			} else {
				tempentity.setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**获取标题*/
	@Override
	public String getTitleName() {
		return "";
	}
	
	/**
	 * Receives taps from the list; stays null until setOnListItemClickListener is called, and taps
	 * are ignored until then.
	 */
	private onItemSelectListener itemListener;
	
	public void setOnListItemClickListener(onItemSelectListener listener){
		this.itemListener = listener;
	}
	
	/**初始化*/
	private void initize(){
		listview = (ListView) findMainViewById(R.id.search_option_listview);
		list = new ArrayList<ChooseEntity>();
		// The adapter and this drawer share the same list object, so later clear and addAll calls
		// change what the adapter shows.
		adapter = new SingleMultipleListDataAdapter(context, true);
		adapter.setList(list);
		adapter.setListView(listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the shared list directly, so it matches the row the adapter
				// drew.
				ChooseEntity entity = list.get(position);
				if(itemListener != null){
					itemListener.choose(entity, position);
				}
			}
		});
	}
	
	public void setList (List<ChooseEntity> list){
		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		adapter.setmIsLeft(false);
		// Clears both the stored entries and the ListView's choice state before the new entries
		// are copied in.
		this.list.clear();
		listview.clearChoices();
		this.list.addAll(list);
		int size = list.size();
		ChooseEntity entity = null;
		// Entries are shared with the caller's list, so the unchecking also affects the caller's
		// objects. The adapter is not notified here; the redraw happens in setSelectionByPosition.
		for(int i = 0;i < size; i++){
			entity = list.get(i);
			entity.setChecked(false);
		}
	}
	
	/**
	 * Checks the entry without unchecking any others, then redraws and returns its name. A
	 * position outside 0..size-1 throws from list.get.
	 */
	public String setSelectionByPosition(int position){
		ChooseEntity entity = list.get(position);
		entity.setChecked(true);
		adapter.notifyDataSetChanged();
		return entity.getName();
	}
	
	public interface onItemSelectListener{
		public void choose(ChooseEntity entity,int position);
	}
}
