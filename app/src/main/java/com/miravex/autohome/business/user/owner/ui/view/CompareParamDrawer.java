/*
 * A drawer built on AHMainDrawer that lists ChooseEntity items for single choice. The ListView
 * comes from the main layout inflated in getMainView, and its adapter is fed from a list this
 * class owns. Callers attach a click listener and replace the items through setList. Finish and
 * cancel do nothing here.
 */
package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 对比参数选择Drawer
 * 
 */
public class CompareParamDrawer extends AHMainDrawer {

	private ListView listview;
	private SingleMultipleListDataAdapter adapter;
	private List<ChooseEntity> list;

	public CompareParamDrawer(Context cxt) {
		super(cxt);
		initize();
	}

	@Override
	public View getSubView() {
		// This drawer has no sub view.
		return null;
	}

	private void initize() {

		listview = (ListView) findMainViewById(R.id.listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The adapter is given this same list instance, so setList must change it in place rather
		// than assign a new list.
		list = new ArrayList<ChooseEntity>();
		adapter = new SingleMultipleListDataAdapter(context, false);
		adapter.setListView(listview);
		adapter.setList(list);
		listview.setAdapter(adapter);
	}

	@Override
	public View getMainView() {
		View view = View.inflate(context, R.layout.entity_listview_chooser_layout, null);
		return view;
	}

	@Override
	public void findSubViews() {
	}

	@Override
	public void findMainViews() {
	}

	@Override
	public void onClickFinish() {

	}

	@Override
	public void onClickCancel() {

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listview.setOnItemClickListener(itemClickListener);
	}

  
	public void setList(List<ChooseEntity> mList) {
		// Clear and addAll keep the adapter's reference valid. Passing this drawer's own list
		// would clear it before copying, leaving it empty.
		list.clear();
		list.addAll(mList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public String getTitleName() {
		return "选择参数";
	}

}
