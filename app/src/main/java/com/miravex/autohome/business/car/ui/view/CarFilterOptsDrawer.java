/*
 * Shows one filter option list at a time in a drawer, keyed by listviewId. addList loads options
 * in single or multiple choice mode and clears their checks. The addSelection methods then restore
 * earlier choices. A click is either sent to the listener at once or toggled here, with index 0
 * acting as a "no limit" entry. The toggle path applies when the drawer comes from the car filter
 * fragment or listviewId is 8. For the toggle path, finishing builds one ChooseEntity from the
 * ListView's checked positions and passes it to the listener with those positions. The filter
 * listener receives every click once an id is set, and the open listener receives the id after the
 * drawer opens.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarFilterOptsDrawer extends AHMainDrawer {
	private ListView listview;
	private SingleMultipleListDataAdapter adapter;
	private List<ChooseEntity> list;
	private onItemSelectListener listener;
	/**
	 * -1 means no list has been assigned, and then the filter listener is skipped.
	 */
	private int listviewId = -1;
	private boolean isSingleMode = false;
	private boolean isConfig = false;
	private boolean isFromCarFilterFragment = false;
	private AHErrorLayout mNoDataLayout;
	private onFilterItemClickListener filterListener;
	private OnCDrawerOpenListener lis;

	public CarFilterOptsDrawer(Context context) {
		super(context);
		initize();
	}

	public CarFilterOptsDrawer(Context context, OnCDrawerOpenListener lis) {
		super(context);
		initize();
		// Set after initize(), which does not read it.
		this.lis = lis;
	}

	public void setListViewId(int lisitid) {
		this.listviewId = lisitid;
		// Empties the list, so the drawer shows nothing until addList supplies options.
		list.clear();
		adapter.notifyDataSetChanged();
	}

	public void setCarFilterFrom(boolean isFrom) {
		isFromCarFilterFragment = isFrom;
	}

	private void initize() {
		mNoDataLayout = (AHErrorLayout) findMainViewById(2131361972);
		listview = (ListView) findMainViewById(2131361971);
		list = new ArrayList<ChooseEntity>();
		adapter = new SingleMultipleListDataAdapter(context, true);
		adapter.setList(list);
		adapter.setListView(listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChooseEntity entity = list.get(position);
				if (isFromCarFilterFragment) {
					setOnItemclickContent(entity, position);
				} else {
					// Sends the click at once for every list except id 8, which is reported on
					// finish instead.
					if (listener != null && listviewId != 8) {
						listener.choose(entity, listviewId, position);
					}
					if (listviewId == 8) {
						setOnItemclickContent(entity, position);
					}
				}
				if (filterListener != null) {
					if (listviewId != -1) {
						filterListener.click(entity, listviewId, position);
					}
				}

			}
		});

	}

	private void setOnItemclickContent(ChooseEntity entity, int position) {
		// A checked index 0 stays checked when clicked again; only the view refreshes.
		if ((position == 0) && entity.isChecked()) {// 第一个已经选中时
			adapter.notifyDataSetChanged();
		} else {
			entity.setChecked(!entity.isChecked());
			if (position != 0) {// 不是“不限”项时，按其它项的选中情况更新“不限”项
				int count = 0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChecked()) {
						count++;
					}
				}
				// For example, unchecking the last checked item among the others checks index 0
				// again, and checking any other item unchecks it.
				if (count == 0) {
					list.get(0).setChecked(true);
				} else {
					list.get(0).setChecked(false);
				}
			} else {// 是“不限”项目时，将其它项目置为未选择状态
				// Reaching here for index 0 means it has just been checked, so every other item is
				// cleared.
				if (entity.isChecked()) {
					for (int i = 0; i < list.size(); i++) {
						ChooseEntity tempentity = list.get(i);
						if (i != 0) {
							tempentity.setChecked(false);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	public void setOnListItemClickListener(onItemSelectListener listener) {
		this.listener = listener;
	}

	public void setOnFilterItemClickListener(onFilterItemClickListener listener) {
		this.filterListener = listener;
	}

	public int getListViewId() {
		return listviewId;
	}

	public void addList(List<ChooseEntity> list, boolean isSingleMode, int listviewId) {
		// Null or empty input shows error type 3 and returns, leaving the earlier list and
		// listviewId in place.
		if (list == null || list.size() == 0) {
			mNoDataLayout.setErrorType(3);
			return;
		} else {
			mNoDataLayout.dismiss();
		}
		this.listviewId = listviewId;
		this.isSingleMode = isSingleMode;
		if (isSingleMode) {
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			adapter.setmIsLeft(false);
		} else {
			listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			adapter.setmIsLeft(true);
		}
		this.list.clear();
		listview.clearChoices();
		this.list.addAll(list);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ChooseEntity entity = list.get(i);
			// The caller's entities are stored as they are, so their checks are reset to false.
			entity.setChecked(false);
		}
	}

	public void addSelectionByPosition(int... position) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < position.length; i++) {
			int position_item = position[i];
			// Positions index the list directly, so one out of range throws.
			list.get(position_item).setChecked(true);
			adapter.notifyDataSetChanged();
		}
	}

	public void addSelectionById(int... selectionId) {
		for (int i = 0; i < selectionId.length; i++) {
			int id = selectionId[i];
			for (int j = 0; j < list.size(); j++) {
				ChooseEntity entity = list.get(j);
				if (entity.getSid() != null) {
					// Compares each sid with the id's decimal string. Only the first matching
					// entity is checked for each id.
					if (entity.getSid().equals(String.valueOf(id))) {
						entity.setChecked(true);
						break;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View getMainView() {
		View mMainView = LayoutInflater.from(context).inflate(2130903071, null);
		return mMainView;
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
		// Only the toggle path reports on finish; the immediate path has already reported each
		// click.
		if (listener != null) {
			if (isFromCarFilterFragment) {
				setOnClickFinish();
			} else {
				if (listviewId == 8) {
					setOnClickFinish();
				}
			}

		}
	}

	private void setOnClickFinish() {
		if (!isConfig) {
			ChooseEntity entity = new ChooseEntity();
			// Reads the ListView's checked positions, not the entities' isChecked flags.
			SparseBooleanArray array = listview.getCheckedItemPositions();
			StringBuilder sbName = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			int selectCount = 0;
			for (int i = 0; i < list.size(); i++) {
				// The first pass counts checked rows to size the positions array; the second pass
				// fills it.
				if (array.get(i)) {
					selectCount++;
				}
			}

			int countIndex = 0;
			int[] position = new int[selectCount];
			for (int i = 0; i < list.size(); i++) {

				if (array.get(i)) {
					position[countIndex] = i;
					countIndex++;
					ChooseEntity pentity = list.get(i);
					sbName.append(pentity.getName());
					sbId.append(pentity.getSid());
					// With rows 1 and 3 checked this gives names "B,D", sids "b,d" and positions
					// [1, 3].
					if (countIndex != selectCount) {
						sbName.append(",");
						sbId.append(",");
					}
				}
			}

			entity.setName(sbName.toString());
			entity.setSid(sbId.toString());
			listener.choose(entity, listviewId, position);
		} else {
			if (list == null || list.size() == 0) {
				return;
			}
			ChooseEntity entity = new ChooseEntity();
			SparseBooleanArray array = listview.getCheckedItemPositions();
			StringBuilder sbName = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			int size = list.size();
			LogUtil.d("TESTER", "配置项目  : " + size);
			int selectCount = 0;
			for (int i = 0; i < size; i++) {
				if (array.get(i)) {
					selectCount++;
				}
			}
			int countIndex = 0;
			int[] position = new int[selectCount];
			for (int i = 0; i < size; i++) {

				if (array.get(i)) {
					position[countIndex] = i;
					countIndex++;
					ChooseEntity pentity = list.get(i);
					sbName.append(pentity.getName());
					sbId.append(pentity.getSid());
					if (countIndex != selectCount) {
						sbName.append(",");
					}
				}
				// Appends '@' after every row except the first and last, checked or not. For 4
				// rows with rows 1 and 2 checked, the sids become "s1@s2@".
				if ((i != 0) && (i != size - 1)) {
					sbId.append("@");
				}
			}

			entity.setName(sbName.toString());
			entity.setSid(sbId.toString());
			listener.choose(entity, listviewId, position);
		}

	}

	@Override
	public void onClickCancel() {
		// Cancel leaves only index 0, the "no limit" entry, checked.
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

	@Override
	public void closeDrawer() {
		super.closeDrawer();
		// Closing goes through the background handler, so it also runs onClickFinish and reports
		// the selection.
		onClickDrawerBackGround();
	}

	@Override
	protected void onClickDrawerBackGround() {
		super.onClickDrawerBackGround();
		onClickFinish();
	}

	@Override
	public void closeDrawerNoAnim() {
		super.closeDrawerNoAnim();

	}

	@Override
	public String getTitleName() {

		return "";
	}

	@Override
	protected void onOpenFinishedCall() {
		super.onOpenFinishedCall();
		if (lis != null) {
			// Tells the open listener which list is showing.
			lis.onDrawerOpen(listviewId);
		}
	}

	public interface onItemSelectListener {
		/**
		 * Positions are the list indexes, with several for a multiple choice finish.
		 */
		void choose(ChooseEntity entity, int listviewId, int... position);
	}

	public interface OnCDrawerOpenListener {
		void onDrawerOpen(int id);
	}

	public void setConfig(boolean isConfig) {
		this.isConfig = isConfig;
	}

	public static interface onFilterItemClickListener {
		void click(ChooseEntity entity, int listviewId, int... position);
	}
}
