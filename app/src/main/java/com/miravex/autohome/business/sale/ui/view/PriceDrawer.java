/*
 * A drawer that offers a single-choice list of ChooseEntity items. After the superclass
 * constructor has run, initize finds the ListView in the main view and connects it to an adapter
 * over a private list. setList replaces the list's contents in place and refreshes the adapter.
 * getList returns that same instance.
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

public class PriceDrawer extends AHMainDrawer {
	private ListView listview;
	private SingleMultipleListDataAdapter adapter;
	private List<ChooseEntity> list;

	public PriceDrawer(Context context) {
		super(context);
		initize();
	}

	private void initize() {
		listview = (ListView) findMainViewById(R.id.list_view);
		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		list = new ArrayList<ChooseEntity>();
		adapter = new SingleMultipleListDataAdapter(context, false);
		adapter.setListView(listview);
		adapter.setList(list);
		listview.setAdapter(adapter);

	}

	
	@Override
	protected void onOpenFinishedCall() {
		// Only delegates to the base class.
		super.onOpenFinishedCall();
	}
	
	@Override
	public View getMainView() {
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
	 * The list is cleared before it is filled, so passing the object returned by getList would
	 * leave the drawer empty.
	 */
	public void setList(List<ChooseEntity> mList) {
		list.clear();
		list.addAll(mList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list; changes made through it do not refresh the adapter.
	 */
	public List<ChooseEntity> getList() {
		return list;
	}

	@Override
	public String getTitleName() {
		return "选择价格";
	}
}
