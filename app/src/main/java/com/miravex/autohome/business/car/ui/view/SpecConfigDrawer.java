/*
 * Shows a drawer with a single-choice list of ChooseEntity items. setList replaces the contents
 * and unchecks every item, and setSelectionByText checks the items whose name matches. Tapping a
 * row closes the drawer and passes the item to the listener.
 */
package com.miravex.autohome.business.car.ui.view;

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

public class SpecConfigDrawer extends AHMainDrawer {

	/**
	 * The adapter holds this same list object, so it is changed in place and never replaced.
	 */
	private List<ChooseEntity> list;

	private SingleMultipleListDataAdapter adapter;

	private ListView listview;

	onItemSelectListener listener;

	public SpecConfigDrawer(Context context) {
		super(context);
		// The list must exist before initize, which hands it to the adapter.
		list = new ArrayList<ChooseEntity>();
		initize();
	}

	private void initize() {
		listview = (ListView) findMainViewById(R.id.lv_car_config);
		adapter = new SingleMultipleListDataAdapter(context, false);
		adapter.setListView(listview);
		adapter.setList(list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChooseEntity chooseEntity = list.get(position);
				// The drawer closes before the listener runs.
				closeDrawer();
				if (listener != null) {
					listener.choose(chooseEntity);
				}
			}
		});
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Uses clear and addAll so the adapter's list reference stays valid; the caller's entity
	 * objects are unchecked in place, and an empty input empties the drawer.
	 */
	public void setList(List<ChooseEntity> list) {
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.setmIsLeft(false);
		this.list.clear();
		listview.clearChoices();
		this.list.addAll(list);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ChooseEntity chooseEntity = list.get(i);
			chooseEntity.setChecked(false);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Uses an exact, case-sensitive match: every item with an equal name is checked, and with no
	 * match all items end up unchecked.
	 */
	public void setSelectionByText(String text) {
		for (int j = 0; j < list.size(); j++) {
			ChooseEntity chooseEntity = list.get(j);
			if (chooseEntity.getName().equals(text)) {
				chooseEntity.setChecked(true);
			} else {
				chooseEntity.setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The inflated layout must contain lv_car_config, which initize looks up.
	 */
	@Override
	public View getMainView() {
		View view = View.inflate(context, R.layout.drawer_layout, null);
		return view;
	}

	@Override
	public View getSubView() {
		return null;
	}

	@Override
	public void findMainViews() {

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

	@Override
	public String getTitleName() {
		return "选择分类";
	}

	public void setOnItemClickListener(onItemSelectListener listener) {
		this.listener = listener;
	}

	public interface onItemSelectListener {

		void choose(ChooseEntity data);
	}

}
