/*
 * Loads the dealers for a cid and sid pair in the background and lists them in a drawer for single
 * selection. openDrawer stores the ids, starts loadData and opens the drawer. loadData shows the
 * loading layout and fetches through KoubeiPublishManager.getDealers in a background task. The
 * result is then either copied into the list the adapter displays or shown as an error state. Item
 * clicks hand the clicked entity to the caller's listener.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.KoubeiSpecDealerEntity;
import com.miravex.autohome.business.car.dataService.request.KoubeiPublishManager;
import com.miravex.autohome.business.car.ui.adapter.SpecDealerAdapter;
import com.miravex.autohome.common.util.BackgroundTaskHandler;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择经销商的抽屉
 */

public class DealerDrawer extends AHMainDrawer {

	private ListView listview;
	private List<KoubeiSpecDealerEntity> list = new ArrayList<KoubeiSpecDealerEntity>();
	private SpecDealerAdapter adapter;
	private AHErrorLayout loadingLayout;
	private BackgroundTaskHandler bgHandler;
	private String cid;
	private String sid;

	public DealerDrawer(Context context) {
		super(context);
		initize();
	}

	private void initize() {
		loadingLayout = (AHErrorLayout) findViewById(R.id.error_layout);
		// Tapping the error layout reruns loadData with the last stored cid and sid.
		loadingLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		listview = (ListView) findMainViewById(R.id.dealers);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//单选模式
		list = new ArrayList<KoubeiSpecDealerEntity>();
		adapter = new SpecDealerAdapter(context);
		adapter.setListView(listview);
		adapter.setList(list);
		listview.setAdapter(adapter);
		bgHandler = new BackgroundTaskHandler();
	}

	public void openDrawer(String cid, String sid) {
		// The fields are set before loading because loadData, and any retry from the error layout,
		// read cid and sid from them.
		this.cid = cid;
		this.sid = sid;
		loadData();
		super.openDrawer();
	}

	private void loadData() {
		loadingLayout.setVisibility(View.VISIBLE);
		bgHandler
				.doBackgroundTask(new String[] { cid, sid },
						new BackgroundTaskHandler.BackgroundTask<String[], List<KoubeiSpecDealerEntity>>() {
							@Override
							public List<KoubeiSpecDealerEntity> doBackGround(
									String[] param) throws Exception {
								return KoubeiPublishManager.getDealers(context, param[0],
										param[1]);
							}

							@Override
							public void updateUi(List<KoubeiSpecDealerEntity> result,
									String[] params) {
								// An empty result shows error type 3 (no data) and keeps the old
								// rows; a non-empty one replaces the rows and dismisses the
								// loading layout.
								if (result.size() != 0) {
									setList(result);
									loadingLayout.dismiss();
								} else {
									// 无数据
									loadingLayout
											.setErrorType(3);
								}
							}

							// Failure path: shows error type 1, the load-failed state.
							@Override
							public void onError(String[] params) {
								// 加载失败
								loadingLayout.setErrorType(1);
							}

						});
	}

	@Override
	public View getMainView() {
		View view = View.inflate(context, R.layout.dealer_list_view, null);
		return view;
	}

	@Override
	public void findMainViews() {
	}

	/**
	 * position indexes into list, the same rows setList gave the adapter.
	 */
	public void setOnItemClickListener(final DealerDrawer.OnItemClickListener listener) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listener.onItemClick(list.get(position));
			}

		});
	}

	/**
	 * Clears and refills the list object that was handed to the adapter, then notifies it, rather
	 * than replacing the reference.
	 */
	private void setList(List<KoubeiSpecDealerEntity> mList) {
		list.clear();
		list.addAll(mList);
		adapter.notifyDataSetChanged();
	}

	public void setSelectedId(int id) {
		adapter.setSelected(id);
	}

	@Override
	public void onClickFinish() {
	}

	@Override
	public void onClickCancel() {
	}

	/**
	 * No sub view; this drawer has only the dealer list.
	 */
	@Override
	public View getSubView() {
		return null;
	}

	@Override
	public void findSubViews() {
	}

	public interface OnItemClickListener {
		void onItemClick(KoubeiSpecDealerEntity dealer);
	}

	@Override
	public String getTitleName() {
		return "选择经销商";
	}

}
