/*
 * A drawer whose main view is a single-choice list of ChooseEntity options. setList copies the
 * given options into a list the drawer owns and clears their checks, then setSelectionByPosition
 * or setSelectionByText marks one. Row taps go to the registered listener with the entity and its
 * position. Cancel resets the list so only the first option is checked.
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
 * 
 * 购车过滤筛选条件抽屉
 * 
 */
public class UsedCarsFilterOptsDrawer extends AHMainDrawer {

	private ListView listview;
	private List<ChooseEntity> list;
	private SingleMultipleListDataAdapter adapter;
	private onItemSelectListener itemListener;

	public interface onItemSelectListener {
		public void choose(ChooseEntity entity, int position);
	}

	public UsedCarsFilterOptsDrawer(Context context) {
		super(context);
		// Must run before any setter, since they all use the list, adapter and list view it
		// creates.
		initize();
	}

	@Override
	public View getMainView() {
		return View.inflate(context, 2130903071, null);
	}

	@Override
	public void findMainViews() {

	}

	@Override
	public String getTitleName() {
		return "";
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

		// Checks index 0 and unchecks the rest; an empty list stays unchanged.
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

	private void initize() {
		listview = (ListView) findMainViewById(R.id.mListView);
		// The adapter and the click handler share this list object, so setList refills it in
		// place.
		list = new ArrayList<ChooseEntity>();
		adapter = new SingleMultipleListDataAdapter(context, true);
		adapter.setList(list);
		adapter.setListView(listview);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap does not change checks here; the listener decides, e.g. by calling
				// setSelectionByPosition.
				ChooseEntity entity = list.get(position);
				if (UsedCarsFilterOptsDrawer.this.itemListener != null) {
					itemListener.choose(entity, position);
				}
			}
		});
	}

	public void setOnListItemClickListener(onItemSelectListener itemLis) {
		itemListener = itemLis;
	}

	/**
	 * Unchecks the incoming entities, which are the same objects now in list. No refresh happens
	 * here, so a following setSelection call updates the view.
	 */
	public void setList(List<ChooseEntity> liAttribute) {
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.setmIsLeft(false);
		list.clear();
		listview.clearChoices();
		list.addAll(liAttribute);
		int length = liAttribute.size();
		for (int i = 0; i < length; i++) {
			ChooseEntity entity = liAttribute.get(i);
			entity.setChecked(false);
		}
	}

	public void setSelectionByPosition(int position) {
		// Returns unchanged on an empty list or a position at or past the end; other entries keep
		// their checks.
		if (list.size() == 0 || position >= list.size()) {
			return;
		}
		ChooseEntity tempentity = list.get(position);
		tempentity.setChecked(true);
		adapter.notifyDataSetChanged();

	}

	public void setSelectionByText(String text) {

		for (int j = 0; j < list.size(); j++) {
			ChooseEntity entity = list.get(j);
			// Stops at the first entry whose name equals text; with no match nothing is checked,
			// but the adapter still refreshes.
			if (entity.getName().equals(text)) {
				entity.setChecked(true);
				break;
			}
		}
		adapter.notifyDataSetChanged();

	}
}
