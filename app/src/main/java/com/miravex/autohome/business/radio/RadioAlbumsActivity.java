/*
 * Screen listing every radio album. onCreate warns when the network check fails, wires the views
 * and builds the adapter without the self-made-only filter. onStart, and each tap on the status
 * layout, run DataLoadTask. The task shows the status layout, fetches the album list off the main
 * thread into mAlbumEntitys, and fillUI then shows an error, an empty state, or the albums with
 * their new-album ids. mAlbumEntitys is written by the background load and read by fillUI on the
 * main thread.
 */
package com.miravex.autohome.business.radio;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.view.AHErrorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台所有专辑展示界面
 */
public class RadioAlbumsActivity extends RadioBasicActivity {

	private ListView mListView;
	private RadioAlbumsAdapter mAdapter;
	private TextView mBack;
	private AHErrorLayout mInfoLayout;
	private List<AlbumEntity> mAlbumEntitys;
	private RadioDatabsesHelper mRadioDb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only a warning is shown; the load still runs later from onStart.
		if (!isNetOkForOnlinePlay(RadioAlbumsActivity.this, 3)) {
			showMessage(RadioAlbumsActivity.this, "当前网络不可用，请检查网络设置",
					false);
		}
		
		mRadioDb = RadioDatabsesHelper.getInstance(RadioAlbumsActivity.this.getApplicationContext());
		mListView = (ListView) findViewById(R.id.listview);
		mBack = (TextView) findViewById(R.id.radio_album_back);
		mInfoLayout = (AHErrorLayout) findViewById(R.id.progressbar);
		mInfoLayout.setIsCanNightMode(false);
		mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DataLoadTask mInitDataTask = new DataLoadTask();
				// From API 11 on, the retry runs on the thread-pool executor; older versions use
				// plain execute.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					mInitDataTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
				} else {
					mInitDataTask.execute();
				}
			}
		});
		View footView = LayoutInflater.from(RadioAlbumsActivity.this).inflate(
				R.layout.listitem_channel_footeralbum, null);
		mListView.addFooterView(footView);
		mBack.setOnClickListener(this);
		// false shows all album types, not only self-made ones; "2" is sent as the programpage
		// value when an album is clicked.
		mAdapter = new RadioAlbumsAdapter(RadioAlbumsActivity.this,mRadioDb,false,"2");
		mListView.setAdapter(mAdapter);
		mRadioDb = RadioDatabsesHelper.getInstance(getApplication());
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the activity reloads the list.
		new DataLoadTask().execute();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	public int getContentView() {
		return R.layout.activity_channel_info_album;
	}

	@Override
	public void onSkinChangedActivity() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_album_back:
			this.finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private class DataLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Type 2 is shown while the load runs; fillUI then switches to type 1 or 3, or hides
			// the layout.
			mInfoLayout.setErrorType(2);
			mInfoLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				loadData(false,true);
			} catch (ApiException e) {
				// The failure is only logged; mAlbumEntitys keeps its earlier value and fillUI
				// decides from that.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			fillUI();
		}
	}

	public void fillUI() {
		// A null list gives type 1, an empty one type 3, and anything else fills the adapter and
		// hides the status layout.
		if (mAlbumEntitys == null) {
			mInfoLayout.setErrorType(1);
		} else if (mAlbumEntitys.size() == 0) {
			mInfoLayout.setErrorType(3);
		} else {
			mAdapter.setData(mAlbumEntitys);
			mAdapter.setNewAlbums(mRadioDb.getNewAlbums(false));
			mInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void LoadDataBegin() {
	}

	@Override
	public void loadData() throws ApiException {
		// This override reads the cache, while DataLoadTask calls loadData(false, true) to skip
		// it.
		loadData(true, true);
	}

	@Override
	public void LoadDataErro() {
	}

	private void loadData(boolean readCache, boolean addCache)
			throws ApiException {
		// With no network nothing is fetched and mAlbumEntitys stays as it was.
		if (NetUtil.CheckNetState()) {
			RadioRequestManager mRadioRequestManager = RadioRequestManager
					.getInstance();
			Context applicationContext = MyApplication.getInstance();
			mAlbumEntitys = mRadioRequestManager.getAlbumList(
					applicationContext, String.valueOf(0), readCache, addCache);
			// Only results fetched without the cache are saved to the database; the cast needs
			// getAlbumList to return an ArrayList.
			if (!readCache && mAlbumEntitys != null) {
			mRadioDb.insertOrReplaceAlbums((ArrayList<AlbumEntity>) mAlbumEntitys);
			}
		}
	}
	
	@Override
	protected void onPlayItemChanged(boolean isAlivePlay, RadioPlayList.RadioItem currentItem) {
		super.onPlayItemChanged(isAlivePlay, currentItem);
	}
	@Override
	protected String getPvLable() {
		return "radio_online_albums_page";
	}
}
