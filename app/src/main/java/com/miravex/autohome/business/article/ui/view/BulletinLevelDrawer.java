/*
 * Shows a drawer for picking one bulletin level from a single-choice list. Opening the drawer, or
 * tapping the loading layout, starts a BulletinLevelAsyncTask unless one is still running. The
 * task fetches the levels, replaces the list, reapplies the check mark and refreshes the adapter,
 * or sets error type 1 on failure or an empty result. currentLevelId keeps the chosen sid across
 * reloads, and setDefaultChecked checks the matching entry or falls back to the first. An item
 * click updates that id and reports the position and entity through BulletinLevelItemClick.
 */
package com.miravex.autohome.business.article.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.BulletinLevel;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择级别Drawer
 */
public class BulletinLevelDrawer extends AHMainDrawer {

	private ListView listview;
	private List<ChooseEntity> list;
	private SingleMultipleListDataAdapter adapter;
	private BulletinLevelItemClick bulletinLevelItemClick;
	private AHErrorLayout loading;
	/**
	 * Sent as-is with every request; no code here changes it.
	 */
	private String timestamp = "0";
	private String currentLevelId = "0";

	public BulletinLevelDrawer(Context context) {
		super(context);
		initize();
	}

	private void initize() {
		list = new ArrayList<ChooseEntity>();
		listview = (ListView) findMainViewById(R.id.lv_bulletin_level);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new SingleMultipleListDataAdapter(context, false);
		adapter.setListView(listview);
		// The adapter is given this same list instance, so the clear and addAll in onPostExecute
		// show up once notifyDataSetChanged runs.
		adapter.setList(list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a click is ignored entirely and currentLevelId keeps its
				// old value. The size check guards against positions beyond the list.
				if (bulletinLevelItemClick != null && list != null && position < list.size()) {
					currentLevelId = list.get(position).getSid();
					// The id is updated first so setDefaultChecked moves the check flag to the
					// clicked row.
					setDefaultChecked();
					bulletinLevelItemClick.onBulletinLevelItemClick(position, list.get(position));
				}
			}
		});

		loading = (AHErrorLayout) findMainViewById(R.id.car_loading);
		// Tapping the loading layout retries the load, and the running-task guard still applies.
		loading.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAsyncTaskExecute();
			}
		});
	}

	@Override
	protected void onOpenFinishedCall() {
		super.onOpenFinishedCall();
	}

	@Override
	public View getMainView() {
		View view = View.inflate(context, R.layout.popup_bulletin_level_list, null);
		return view;
	}

	@Override
	public void findMainViews() {

	}

	/**
	 * 选择级别回调
	 */
	public interface BulletinLevelItemClick {
		void onBulletinLevelItemClick(int position, ChooseEntity item);
	}

	/**
	 * 选择级别回调
	 */
	public void setBulletinLevelItemClick(BulletinLevelItemClick listener) {
		this.bulletinLevelItemClick = listener;
	}

	@Override
	public void onClickFinish() {

	}

	@Override
	public void onClickCancel() {

	}

	@Override
	public View getSubView() {
		return null;
	}

	@Override
	public void findSubViews() {

	}

	@Override
	public String getTitleName() {
		return "选择级别";
	}

	@Override
	public void openDrawer() {
		// The load starts before the base drawer opens.
		doAsyncTaskExecute();
		super.openDrawer();
	}

	private void doAsyncTaskExecute() {
		// Only one task runs at a time. A request made while a task is pending or running is
		// dropped, so two quick taps on the loading layout start one load.
		if (bulletinLevelAsyncTask == null || bulletinLevelAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			bulletinLevelAsyncTask = new BulletinLevelAsyncTask();
			bulletinLevelAsyncTask.execute();
		}
	}

	private BulletinLevelAsyncTask bulletinLevelAsyncTask;

	/**
	 * 获取 级别
	 */
	private class BulletinLevelAsyncTask extends AsyncTask<String, String, BulletinLevel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setErrorType(2);
		}

		@Override
		protected void onPostExecute(BulletinLevel result) {
			// A null result, from an ApiException or a null reply, and an empty level list both
			// show error type 1 and leave the current list untouched.
			if (result != null && result.getBulletinLevel().size() > 0) {
				list.clear();
				list.addAll(result.getBulletinLevel());
				setDefaultChecked();
				adapter.notifyDataSetChanged();
				loading.dismiss();
			} else {
				loading.setErrorType(1);
			}
		}

		@Override
		protected BulletinLevel doInBackground(String... params) {
			// An ApiException is swallowed here and turns into a null result.
			BulletinLevel bulletinLevel = null;
			try {
				bulletinLevel = CarRequestManager.getInstance().getBulletinLevel(context, timestamp);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return bulletinLevel;
		}
	}

	/**
	 * For example, if currentLevelId is "7" and the list's sids are "0" and "3", nothing matches,
	 * so currentLevelId becomes "0" and the first entry is checked, whatever its own sid is.
	 */
	private void setDefaultChecked() {
		if (list != null && list.size() > 0) {
			boolean checked = false;
			for (ChooseEntity ce : list) {
				if (currentLevelId.equals(ce.getSid())) {
					checked = true;
					ce.setChecked(true);
				} else {
					ce.setChecked(false);
				}
			}
			if (!checked) {
				currentLevelId = "0";
				list.get(0).setChecked(true);
			}
		}
	}
}
