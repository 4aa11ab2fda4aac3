/*
 * Lists the device's image folders and opens SelectImagesActivity for the folder the user taps.
 * onCreate binds fileList to SelectDirectoryAdapter. An AsyncTask then loads a folder-to-images
 * map from ImageProvider off the main thread, and on the main thread turns each entry into a
 * DirectoryEntity with its path, first image and count. The shared DataCache.selectImages list is
 * cleared on Back, and it receives a resolved file path when a request-2000 result arrives, after
 * which the screen closes. originalUri survives recreation through the saved-instance bundle and
 * is the fallback when a result carries no data Uri.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.DirectoryEntity;
import com.miravex.autohome.business.club.bean.Image;
import com.miravex.autohome.business.club.ui.adapter.SelectDirectoryAdapter;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SelectDirectoryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View root;
	private ListView imageList;
	private SelectDirectoryAdapter adapter;
	/**
	 * Passed to the adapter in onCreate and filled later in onPostExecute, which then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<DirectoryEntity> fileList = new ArrayList<DirectoryEntity>();
	private Uri originalUri;
	/**
	 * Written in doInBackground on the worker thread and read in onPostExecute. AsyncTask runs
	 * these in order and makes the write visible to the main thread.
	 */
	private Map<String, ArrayList<Image>> imageMap;
	private AHErrorLayout loading;
	private TextView tvBack;
	private TextView titleTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setPvEnabled(false);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("originalUri")) {
				Object obj = savedInstanceState.get("originalUri");
				// The instanceof test already excludes null, and the value is read again from the
				// bundle for the cast.
				if (obj != null && obj instanceof Uri) {
					originalUri = (Uri) savedInstanceState.get("originalUri");
				}
			}
		}
		setContentView(R.layout.act_image_select);

		this.root = findViewById(R.id.root);
		imageList = (ListView) findViewById(R.id.imageList);
		loading = (AHErrorLayout) findViewById(R.id.loading);
		tvBack = (TextView) findViewById(R.id.menu_bar_back);
		titleTv = (TextView) findViewById(R.id.menubar_title_tv);
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SelectDirectoryAdapter(this);
		adapter.setList(fileList);
		imageList.setAdapter(adapter);
		imageList.setOnItemClickListener(this);
		initStaticUI();// 初始化界面操作
		final ImageProvider provider = new ImageProvider(this);

		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				// The layout stays in error type 2 until onPostExecute dismisses it.
				loading.setErrorType(2);
			}

			@Override
			protected String doInBackground(String... params) {
				imageMap = provider.getImages();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Each map key becomes one row, in the map's iteration order. The key is the path,
				// the first Image is the cover and the list size is the count. Example: a key with
				// 3 images gives count 3 and its first image's path as the head image.
				Iterator<Entry<String, ArrayList<Image>>> iterator = imageMap
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, ArrayList<Image>> entry = iterator.next();
					DirectoryEntity entity = new DirectoryEntity();
					entity.setPath(entry.getKey());
					ArrayList<Image> list = entry.getValue();
					entity.setHeadImagePath(list.get(0).getPath());
					entity.setCount(list.size());
					fileList.add(entity);
				}
				loading.dismiss();
				adapter.notifyDataSetChanged();
			}

		}.execute("");
		this.onSkinChangedActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initStaticUI() {
	}

	@Override
	public void onSkinChangedActivity() {
		titleTv.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
		root.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event, not auto-repeats, clears the shared selection and finishes.
		// The super call still runs for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			DataCache.selectImages.clear();
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or beyond the list size are ignored.
		if (position < adapter.getList().size()) {
			Intent intent = new Intent();
			intent.setClass(SelectDirectoryActivity.this,
					SelectImagesActivity.class);
			intent.putExtra("path", ((DirectoryEntity) adapter.getList().get(position)).getPath());
			// Started without a request code, so this screen receives no result from it.
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and super.onActivityResult is called only in that case.
		if (resultCode == Activity.RESULT_OK) {
			String photoPath;
			switch (requestCode) {
			case 2000:
				Uri temp;
				// Prefers the returned data Uri and otherwise falls back to originalUri. If
				// neither exists, it returns without changing the selection.
				if (data != null && data.getData() != null) {
					temp = data.getData();
				} else {
					temp = originalUri;
					if (temp == null) {
						return;
					}
				}
				photoPath = getRealPathFromURI(temp);
				// The path is added to the shared selection before finish, so the next reader of
				// DataCache.selectImages sees it.
				DataCache.selectImages.add(photoPath);
				finish();

				LogUtil.d("SelectDirectoryActivity",
						"onActivityResult for showBitMapSettingDialog....phontoPath:"
								+ photoPath);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressWarnings("deprecation")
	private String getRealPathFromURI(Uri contentUri) {
		String path = "";
		if (contentUri.getScheme().equals("file")) {
			path = contentUri.getPath();
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}

			// 旧版本系统上手动关闭cursor
			try {
				// Any exception from closing is only logged, and the path found is still returned.
				if (cursor != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e) {
				LogUtil.e("publishTab_getRealPathFromURI",
						"error:" + e.toString());
			}
		}
		return path;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved only when set. onCreate checks both the key and the type before restoring it.
		if (originalUri != null) {
			outState.putParcelable("originalUri", originalUri);
		}
		super.onSaveInstanceState(outState);
	}

}
