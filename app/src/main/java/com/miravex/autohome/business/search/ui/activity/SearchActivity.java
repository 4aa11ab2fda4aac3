/*
 * Hosts a single SearchFragment and passes launch options on to it. The static invoke methods pack
 * the search type, an optional keyword, club id, club name and a club-source flag into the Intent.
 * init reads them back and copies them into the fragment's arguments before placing the fragment
 * in search_layout.
 */
package com.miravex.autohome.business.search.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miravex.autohome.R;
import com.miravex.autohome.business.search.ui.fragment.SearchFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class SearchActivity extends BaseFragmentActivity {

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.search_activity);
		this.init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		Intent intent = this.getIntent();
		int searchType = 0;
		String keyword = null;
		String name = null;

		boolean isSourceFromClub = false;
		int id = -1;
		// When the Intent exists, a missing club id reads as 0; -1 remains only if getIntent
		// returned null.
		if (null != intent) {
			searchType = intent.getIntExtra("search_type", searchType);
			keyword = intent.getStringExtra("search_keyword");
			id = intent.getIntExtra("search_club_id", 0);
			name = intent.getStringExtra("search_club_name");
			isSourceFromClub = intent.getBooleanExtra("search_club_source", false);
		}

		SearchFragment searchFragment = new SearchFragment();
		Bundle b = new Bundle();
		b.putInt("search_type", searchType);
		// The keyword is copied only when present, while the club name is put even when it is
		// null.
		if (null != keyword) {
			b.putString("search_keyword", keyword);
		}
		b.putInt("search_club_id", id);
		b.putString("search_club_name", name);
		b.putBoolean("search_club_source", isSourceFromClub);
		searchFragment.setArguments(b);
		getSupportFragmentManager().beginTransaction().replace(R.id.search_layout, searchFragment).commit();
	}

	@Override
	public void onSkinChangedFragmentActivity() {

	}

	/**
	 * 启动搜索
	 * 
	 * @param searchType
	 *            搜索类型
	 */
	public static void invoke(int searchType, Context context, boolean isFinish) {
		// Passes only the search type. When isFinish is true, context must be an Activity, because
		// it is cast to one so it can be finished after the search starts.
		Intent intent = new Intent();
		intent.setClass(context, SearchActivity.class);
		intent.putExtra("search_type", searchType);
		Bundle extras = new Bundle();
		context.startActivity(intent);
		if (isFinish) {
			((Activity) context).finish();
		}
	}

	public static void invoke(int searchType, Context context, boolean isFinish, String bbsName, int bbsId,
			boolean isSourceForClubSearch) {
		Intent intent = new Intent();
		intent.setClass(context, SearchActivity.class);
		intent.putExtra("search_type", searchType);
		// Club id 0 is left out here, so init reads it back as 0 anyway; negative ids are still
		// put.
		if (0 != bbsId) {
			intent.putExtra("search_club_id", bbsId);
		}
		if (null != bbsName) {
			intent.putExtra("search_club_name", bbsName);
		}
		intent.putExtra("search_club_source", isSourceForClubSearch);
		context.startActivity(intent);
		if (isFinish) {
			((Activity) context).finish();
		}
	}

	public static void invoke(Context context, boolean isFinish, int searchType, String keyword, String bbsName, int bbsId,
			boolean isSourceForClubSearch) {
		Intent intent = new Intent();
		intent.setClass(context, SearchActivity.class);
		intent.putExtra("search_type", searchType);
		if (null != keyword) {
			intent.putExtra("search_keyword", keyword);
		}
		// Unlike the overload above, only positive club ids are put, so zero and negative ids both
		// reach init as 0.
		if (bbsId > 0) {
			intent.putExtra("search_club_id", bbsId);
		}
		if (null != bbsName) {
			intent.putExtra("search_club_name", bbsName);
		}
		intent.putExtra("search_club_source", isSourceForClubSearch);
		context.startActivity(intent);
		if (isFinish) {
			((Activity) context).finish();
		}
	}
}
