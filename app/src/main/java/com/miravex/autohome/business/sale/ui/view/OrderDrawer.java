/*
 * A single-choice drawer of ChooseEntity items whose title can be changed. initize connects the
 * ListView, adapter and private list in the same way the other drawers do. The two-argument
 * constructor calls setTitleName only after initize, and setTitleName both stores the title for
 * getTitleName and updates the displayed text through setTitleText. setList copies its argument
 * before clearing, so the list returned by getList can be passed back in.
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

public class OrderDrawer extends AHMainDrawer {
	private ListView listview;
	private SingleMultipleListDataAdapter adapter;
	private List<ChooseEntity> list;
	/**
	 * The default title, returned by getTitleName until setTitleName replaces it.
	 */
	private String title = "排序方式";
	public OrderDrawer(Context context) {
		super(context);
		initize();
	}

	public OrderDrawer(Context context, String title) {
		super(context);
		initize();
		setTitleName(title);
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

	public void setList(List<ChooseEntity> mList) {
		// The copy is needed when mList is this drawer's own list: without it, clear would empty
		// the source before addAll, and the drawer would end up with no entries.
		List<ChooseEntity> copy = new ArrayList<ChooseEntity>(mList);
		list.clear();
		list.addAll(copy);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list; changes made through it do not refresh the adapter.
	 */
	public List<ChooseEntity> getList() {
		return list;
	}

	/**
	 * Keeps the field and the visible title in step, so getTitleName returns whatever text is
	 * shown.
	 */
	public void setTitleName(String title){
		this.title = title;
		setTitleText(title);
	}
	@Override
	public String getTitleName() {
		return title;
	}
}
