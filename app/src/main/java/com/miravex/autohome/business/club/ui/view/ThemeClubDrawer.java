/*
 * Shows a flat list of theme forums in the drawer and opens CarTransitActivity for the tapped
 * forum. Data arrives through two chained background loads: getThemeClub fetches with the last
 * argument false, and its onPostExecute starts getOnlineThemeClub, which fetches with it true.
 * Each writes the shared themeList_Temp field and, when that is non-empty, copies it into
 * themeList.resourceList, the list object given to the adapter. Since the second task starts only
 * after the first has finished, the two never use that field at the same time.
 */
package com.miravex.autohome.business.club.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.club.ui.adapter.ClubAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.view.AHMainDrawer;

public class ThemeClubDrawer extends AHMainDrawer {

	private ListView themeClubView;
	private ClubAdapter themeAdapter;
	ListDataResult<ClubEntity> themeList = null;
	private ListDataResult<ClubEntity> themeList_Temp;

	public ThemeClubDrawer(Context context) {
		super(context);
		inits();
	}

	private void inits() {
		themeClubView = (ListView) findMainViewById(R.id.lvthemeclub);
		themeAdapter = new ClubAdapter((Activity)context);
		themeClubView.setAdapter(themeAdapter);
		themeList = new ListDataResult<ClubEntity>();
		// The adapter receives the resourceList object itself, so each refresh clears and refills
		// that object in place and then notifies the adapter.
		themeAdapter.setList(themeList.resourceList);
		themeClubView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ClubEntity club = (ClubEntity) themeAdapter.getItem(position);
				// A null item is ignored, so tapping such a row does nothing.
				if(club!=null){
				Intent mIntent = new Intent(
						context,
						CarTransitActivity.class);
				mIntent.putExtra("TRANSIT_FROM", 3);
				mIntent.putExtra(
						"M_FROM_TOPICLIST_KEY", 1);
				mIntent.putExtra("clubinfo", club);
				context.startActivity(mIntent);
				isJump = true;
				closeDrawerNoAnim();
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-主题论坛-进入论坛");
				}
			}
		});
		new getThemeClub().execute(true);
	}

	@Override
	public void findMainViews() {

	}

	@Override
	public View getMainView() {
		View view = View.inflate(context, R.layout.layout_left4, null);
		return view;
	}

	@Override
	public View getSubView() {
		return null;
	}

	@Override
	public void findSubViews() {

	}

	@Override
	public void closeDrawer() {
		super.closeDrawer();
		// Closing always scrolls the list back to the first row.
		if (themeClubView != null) {
			themeClubView.setSelection(0);
			}
	}

	@Override
	public void onClickFinish() {

	}

	@Override
	public void onClickCancel() {

	}

	// Loads the cached list, then starts the online refresh
	private class getThemeClub extends AsyncTask<Boolean, String, String> {
		@Override
		protected String doInBackground(Boolean... params) {
			try {
				// The first argument comes from execute(true) in inits; the last is false here and
				// true in the online task, which is the only difference between the two fetches.
				themeList_Temp = ClubRequestManager.getInstance().getThemeClub(context, null, params[0], false);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null, failed or empty result leaves the shown rows unchanged, and the online fetch
			// is started in either case.
			if (themeList_Temp!=null && themeList_Temp.resourceList!=null
					&& themeList_Temp.resourceList.size() > 0) {
				themeList.resourceList.clear();
				themeList.resourceList.addAll(themeList_Temp.resourceList);
				themeAdapter.notifyDataSetChanged();
			}
			new getOnlineThemeClub().execute(false);
		}

	}

	private class getOnlineThemeClub extends AsyncTask<Boolean, String, String> {
		@Override
		protected String doInBackground(Boolean... params) {
			try {
				// themeList_Temp is not reset first, so if this call throws it still holds the
				// first task's result and the check below refills the list with those same
				// entries.
				themeList_Temp = ClubRequestManager.getInstance().getThemeClub(context, null, params[0], true);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (themeList_Temp!=null && themeList_Temp.resourceList!=null
					&& themeList_Temp.resourceList.size() > 0) {
				themeList.resourceList.clear();
				themeList.resourceList.addAll(themeList_Temp.resourceList);
				themeAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public String getTitleName() {
		return "主题论坛";
	}
	
}
