/*
 * A side drawer that lists area forums in a quick-index list with section letters and, when a row
 * is tapped, opens that forum. Construction starts a background task that fetches the forum map
 * and keeps it in map. The task converts each list of ClubEntity into QuickIndexBaseEntity rows
 * under the same section key. onPostExecute then hands the converted map to the adapter and the
 * letter index. Taps look the chosen id up in the raw map to recover the full ClubEntity for the
 * launched activity.
 */
package com.miravex.autohome.business.club.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.club.ui.adapter.ClubAreaAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AreaClubDrawer extends AHMainDrawer  {

	private ClubAreaAdapter mAdapter;
	private QuickIndexListView lvArea;
	private Map<String, List<ClubEntity>> mSeriesMap = null;

	/**
	 * Raw result of the area-forum request: it is filled on the background thread and read by the
	 * item click handler to find the full ClubEntity.
	 */
	private Map map;
	/**
	 * Maps each section key to its display rows. It is a LinkedHashMap so sections keep the
	 * iteration order of the request's map when the adapter and letters are built.
	 */
	private Map< String, List< com.miravex.autohome.business.car.bean.QuickIndexBaseEntity>> newmap;

	public AreaClubDrawer(Context context) {
		super(context);
		inits();

	}
	
	private void inits() {
		mAdapter = new ClubAreaAdapter(((Activity)context));
		lvArea = (QuickIndexListView) findMainViewById(R.id.lv_quick_index_area);
		lvArea.setListItemClickListener(new MyOnItemClick());
		// The fetch runs off the UI thread, and the list has no adapter until onPostExecute runs.
		new loadBrandsTask().execute("");
	}
	
	@Override
	public void openDrawer() {
		super.openDrawer();
	}
	
	@Override
	public void closeDrawer() {
		super.closeDrawer();
		// Closing resets the list to the top and removes the index popup, so the next opening
		// starts from the first section.
		if(lvArea != null){
			lvArea.scrollToTop();
			lvArea.dismissPopup();
		}
	}

	

	@Override
	public android.view.View getMainView() {
		return View.inflate(context, R.layout.drawerlayout_club_area, null);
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

	@Override
	public String getTitleName() {
		return "地区论坛";
	}

	private class MyOnItemClick extends PinnedHeaderListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView,
				View view, int section, int position, long id) {
			QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvArea.getItem(section, position);
			String bbsId = brand.getBaseId();
			Iterator iter = map.entrySet().iterator(); // 获得map的Iterator
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				List<ClubEntity> tempList = (List<ClubEntity>) entry.getValue();
				for (int i = 0; i < tempList.size(); i++) {
					ClubEntity entity = tempList.get(i);
					// Ids are compared as strings, matching how the rows were built: a bbsId of
					// 123 becomes "123" in both places.
					if ((entity.getBbsId() + "").equals(bbsId)) {
						Intent mIntent = new Intent(context, CarTransitActivity.class);
						mIntent.putExtra("TRANSIT_FROM", 3);// 标记是从哪个activity启动的
						mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
						mIntent.putExtra("clubinfo", entity);
						context.startActivity(mIntent);
						isJump = true;
						closeDrawerNoAnim();
						UMengConstants.addUMengCount("v400_club","论坛-常用论坛-地区论坛-进入论坛");//友盟统计
						break;
					}

				}
			}

		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
		}
	}

	private class loadBrandsTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				map = ClubRequestManager.getInstance().getAreaClubData(context, null, true, true);

				newmap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
				Iterator iter = map.entrySet().iterator(); // 获得map的Iterator
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					List<ClubEntity> tempList = (List<ClubEntity>) entry
							.getValue();
					List<QuickIndexBaseEntity> brandsList = new ArrayList<QuickIndexBaseEntity>();
					for (int i = 0; i < tempList.size(); i++) {
						ClubEntity entity = tempList.get(i);
						QuickIndexBaseEntity brand = new QuickIndexBaseEntity();
						brand.setBaseName(entity.getBbsName());
						brand.setBaseId(entity.getBbsId() + "");
						brandsList.add(brand);
					}
					newmap.put(key, brandsList);
				}
				ClubRequestManager.getInstance().getAreaClubData(context, null, false, true);
			} catch (ApiException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mAdapter.setData(newmap);
			lvArea.setAdapter(mAdapter);
			// The letter index is derived from the same map as the adapter data, so the sections
			// and letters line up.
			lvArea.setLetters(QuickIndexListView.extractLetters(newmap));
		}
	}
	
	public void initOverlay(Activity activity, View view){
		if(lvArea != null){
			lvArea.initOverlay(activity,view);
		}
	}

}
