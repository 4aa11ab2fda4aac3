/*
 * Lets the user pick up to five car purchase purposes in a drawer. Each openDrawer fetches the
 * options in the background and replaces the list, checking entries whose ids were given earlier
 * through setSelected. Clicking an item toggles its check. Finishing the drawer, or tapping its
 * background, passes the checked ids and names to the listener as comma-joined strings. The cancel
 * button clears every check.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.business.car.dataService.request.KoubeiPublishManager;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.util.BackgroundTaskHandler;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 购车目的
 */
public class BuyCarPurposeDrawer extends AHMainDrawer {

	private List<ChooseEntity> list;
	private SingleMultipleListDataAdapter adapter;
	private ListView listview;
	private AHErrorLayout loadingLayout;
	private BackgroundTaskHandler bgHandler;
	private onItemSelectListener listener;
	/**
	 * Ids from setSelected. They are applied only when fetched options are stored, so setSelected
	 * must run before the drawer opens.
	 */
	private List<String> selectIds = new ArrayList<String>();

	public BuyCarPurposeDrawer(Context context) {
		super(context);
		initize();
	}

	private void initize() {
		bgHandler = new BackgroundTaskHandler();
		setCancelBtnVisable(View.VISIBLE);
		setBtnLeftText("清除全部");
		setFinishMode(2);
		listview = (ListView) findMainViewById(2131361971);
		loadingLayout = (AHErrorLayout) findMainViewById(2131361972);
		loadingLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error layout retries the fetch.
				loadData();
			}
		});
		list = new ArrayList<ChooseEntity>();
		adapter = new SingleMultipleListDataAdapter(context, true);
		adapter.setList(list);
		adapter.setListView(listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChooseEntity entity = list.get(position);
				if (entity.isChecked()) {
					entity.setChecked(false);
				} else {
					// Caps the checks at five, so a sixth pick is left unchecked.
					if (getSelectCount() >= 5) {
						entity.setChecked(false);
					} else {
						entity.setChecked(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter.setmIsLeft(true);
	}

	private int getSelectCount() {
		int i = 0;
		for (ChooseEntity e : list) {
			if (e.isChecked()) {
				i++;
			}
		}
		return i;
	}

	public void setOnItemSelectListener(onItemSelectListener listener) {
		this.listener = listener;
	}

	public void setSelected(String ids) {
		selectIds.clear();
		if (ids != null) {
			// For example, "3,,7" yields the ids 3 and 7, because empty pieces are skipped; a null
			// argument leaves no ids.
			for (String id : ids.split(",")) {
				if (!"".equals(id)) {
					selectIds.add(id);
				}
			}
		}
	}

	private void setList(List<ChooseEntity> list) {
		this.list.clear();
		this.list.addAll(list);
		// Clears the ListView's own checked state. Checks are kept on the entities instead.
		listview.clearChoices();
		for (ChooseEntity e : list) {
			// Ids are matched as strings, so an entity is checked when String.valueOf of its id
			// equals a stored id. Entities with no match keep their current state.
			if (selectIds.contains(String.valueOf(e.getId()))) {
				e.setChecked(true);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		loadingLayout.setVisibility(View.VISIBLE);
		bgHandler.doBackgroundTask(new BackgroundTaskHandler.BackgroundTask<String[], List<ChooseEntity>>() {

			@Override
			public List<ChooseEntity> doBackGround(String[] param) throws Exception {
				// Runs off the UI thread; updateUi and onError then report the outcome.
				return KoubeiPublishManager.getBuyCarPurposer(BuyCarPurposeDrawer.this.getContext());
			}

			@Override
			public void updateUi(List<ChooseEntity> result, String[] params) {
				// An empty result shows error type 3 and leaves the earlier list in place.
				if (result.size() != 0) {
					setList(result);
					loadingLayout.dismiss();
				} else {
					loadingLayout.setErrorType(3);
				}
			}

			@Override
			public void onError(String[] params) {
				loadingLayout.setErrorType(1);
			}
		});
	}

	@Override
	public void openDrawer() {
		// Because the list reloads on every open, checks that were never confirmed are replaced by
		// the fetched entities plus the stored ids.
		loadData();
		super.openDrawer();
	}

	@Override
	public View getMainView() {
		View view = View.inflate(context, 2130903071, null);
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
		if (listener != null) {
			// Without a listener, finishing does nothing.
			setOnClickFinish();
		}
	}

	private void setOnClickFinish() {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (ChooseEntity e : list) {
			if (e.isChecked()) {
				// A separator goes before each item after the first, so checked ids 2 and 5 give
				// "2,5". With nothing checked, both strings are empty.
				if (ids.length() > 0) {
					ids.append(',');
					names.append(',');
				}
				ids.append(e.getId());
				names.append(e.getName());
			}
		}
		listener.choose(ids.toString(),names.toString());
	}

	@Override
	public void onClickCancel() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void closeDrawer() {
		super.closeDrawer();

	}

	@Override
	protected void onClickDrawerBackGround() {
		super.onClickDrawerBackGround();
		// A background tap also confirms the selection.
		onClickFinish();
	}

	@Override
	public void closeDrawerNoAnim() {
		super.closeDrawerNoAnim();
	}

	@Override
	public String getTitleName() {
		return "购车目的";
	}

	@Override
	protected void onOpenFinishedCall() {
		super.onOpenFinishedCall();

	}

	public interface onItemSelectListener {
		void choose(String ids,String names);
	}

}
