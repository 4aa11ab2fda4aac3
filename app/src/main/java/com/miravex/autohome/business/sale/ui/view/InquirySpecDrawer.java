/*
 * A drawer that offers a single-choice list of ChooseEntity items. initize runs after the
 * superclass constructor and finds the ListView in the main view. It then connects the ListView to
 * a SingleMultipleListDataAdapter that works on this class's own list. Callers fill the drawer
 * with setList, mark the current choice with setSelectedId and handle taps through
 * setOnItemClickListener.
 */
package com.miravex.autohome.business.sale.ui.view;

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

public class InquirySpecDrawer extends AHMainDrawer {
	private ListView listview;
	private SingleMultipleListDataAdapter adapter;
	private List<ChooseEntity> list;

	public InquirySpecDrawer(Context context) {
		super(context);
		initize();
	}

	private void initize() {
		listview = (ListView) findMainViewById(R.id.list_view);
		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// setList refills this one instance in place and then notifies the adapter, which was
		// given this instance.
		list = new ArrayList<ChooseEntity>();
		adapter = new SingleMultipleListDataAdapter(context, false);
		adapter.setListView(listview);
		adapter.setList(list);
		listview.setAdapter(adapter);
	}
	
	
	/**
	 * Compares the decimal string of id with each entity's id string, so 42 checks only entries
	 * whose id is "42" and unchecks all the others; this method does not call
	 * notifyDataSetChanged.
	 */
	public void setSelectedId(int id){
		for(ChooseEntity e:list){
			if(String.valueOf(id).equals(e.getId())){
				e.setChecked(true);
			}else{
				e.setChecked(false);
			}
		}
	}

	@Override
	public View getMainView() {
		// Every drawer in this package inflates the same list layout and has no sub view.
		View view = View.inflate(context, R.layout.sale_inquiry_list_else, null);
		return view;
	}

	@Override
	public void findMainViews() {
	}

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
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listview.setOnItemClickListener(l);
	}

	/**
	 * The entries of mList are copied into the existing list, so later changes to mList itself are
	 * not shown.
	 */
	public void setList(List<ChooseEntity> mList) {
		list.clear();
		list.addAll(mList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public String getTitleName() {
		return "选择车型";
	}

}
