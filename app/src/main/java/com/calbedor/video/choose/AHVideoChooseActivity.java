/*
 * An activity that shows local videos in a four-column grid and passes a tapped one on to
 * AHVideoPreProcessActivity. Once the permission to read storage is granted, the list is fetched
 * from AHVideoEditerMgr on a background HandlerThread and handed to the main thread through
 * mMainHandler, which adds it to the adapter; an empty result hides the grid instead. A tap goes
 * through doSelect's checks in order: a null item, a damaged file, a missing file and a clip that
 * is too short. Long clips go to pre-processing with a cut flag. Other clips need enough disk
 * space before pre-processing opens and this page closes.
 */
package com.calbedor.video.choose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.video.R;
import com.calbedor.video.common.widget.BaseRecyclerAdapter;
import com.calbedor.video.editor.activity.AHVideoPreProcessActivity;
import com.calbedor.video.utils.AHVideoLog;
import com.tencent.liteav.basic.log.TXCLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择页，用于选择本地视频进行导入编辑
 */
public class AHVideoChooseActivity extends Activity implements View.OnClickListener, ActivityCompat
		.OnRequestPermissionsResultCallback {
	private static final String TAG = AHVideoChooseActivity.class.getSimpleName();


	private RecyclerView mRecyclerView;
	private AHVideoChoseListAdapter mAdapter;
	private AHVideoEditerMgr mAHVideoEditerMgr;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	public static final int TYPE_SINGLE_CHOOSE = 0;
	public static final int TYPE_MULTI_CHOOSE = 1;
	private int mType = TYPE_SINGLE_CHOOSE;

	protected boolean defaultAnimationEnable = true;
	protected int activityAnimationStyle = Gravity.CENTER;
	/**
	 * This static field holds the running instance from onCreate until onDestroy clears it.
	 */
	public static Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (defaultAnimationEnable) onCreateAnim();
		mActivity = this;
		setContentView(R.layout.activity_choose_ugc_video_list);
		mAHVideoEditerMgr = AHVideoEditerMgr.getInstance(this);
		// getAllVideo runs on this thread, away from the main thread.
		mHandlerThread = new HandlerThread("LoadList");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		init();
		loadVideoList();
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper ends the thread; a load task that is still queued is dropped.
		mHandlerThread.getLooper().quit();
		mHandlerThread.quit();
		mActivity = null;
		super.onDestroy();
	}

	/**
	 * The activity is built on the main thread, so this handler is bound to the main looper and
	 * the adapter is changed only there.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<AHVideoFileInfo> fileInfoArrayList = (ArrayList<AHVideoFileInfo>) msg.obj;

			mAdapter.addAll(fileInfoArrayList);
		}
	};

	private void loadVideoList() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission
				.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ArrayList<AHVideoFileInfo> fileInfoArrayList = mAHVideoEditerMgr
							.getAllVideo();
					if (fileInfoArrayList == null || fileInfoArrayList.size() == 0) {
						AHVideoLog.d(TAG, "no video file");
						// 视图只能在主线程修改
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mRecyclerView.setVisibility(View.GONE);
							}
						});
					} else {
						AHVideoLog.d(TAG, "has video file");
						Message msg = new Message();
						msg.obj = fileInfoArrayList;
						mMainHandler.sendMessage(msg);
					}
				}
			});
		} else {
			// Below Android M the permission is granted at install time, so the request is only
			// made on M and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Request code 1 is not checked in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Only the first result is checked; a denial leaves the list empty and asks no more.
		if (grantResults != null && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadVideoList();
			}
		}
	}

	private void init() {
		ImageView backLL = (ImageView) findViewById(R.id.tv_back);
		backLL.setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		mAdapter = new AHVideoChoseListAdapter(this);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				AHVideoFileInfo info = mAdapter.getItem(position);
				//单选
				doSelect(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			finish();
		}
	}

	private void doSelect(AHVideoFileInfo fileInfo) {
		if (fileInfo == null) {
			TXCLog.d(TAG, "select file null");
			return;
		} else if (isVideoDamaged(fileInfo)) {
			AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_FAIL, "该视频文件已经损坏");
			return;
		}

		File file = new File(fileInfo.getFilePath());
		if (!file.exists()) {
			AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_FAIL, "文件不存在");
			return;
		}
		// Durations are in milliseconds: 3 * 1000 is three seconds, so a 2999 ms clip is refused.
		if (fileInfo.getDuration() < 3 * 1000) {
			AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "视频过短，不能选择");
			return;
		}
		// Clips of 16 seconds or more go straight to pre-processing with the cut flag. They skip
		// the space check, this page stays open and the targetpage and source extras are not
		// forwarded.
		if (fileInfo.getDuration() >= 16 * 1000) {
			Intent intent = new Intent(this, AHVideoPreProcessActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("key_video_editor_path", fileInfo.getFilePath());
			intent.putExtra("key_video_if_need_cut", true);
			startActivity(intent);
			return;
		}
		// The free-space limit is compared in whatever unit DiskUtil.getSDCardAvailableSpace
		// reports.
		if (DiskUtil.getSDCardAvailableSpace() < 51200L) {
			AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "储存空间不足，无法编辑");
			return;
		}
		Intent intent = new Intent(this, AHVideoPreProcessActivity.class);
		intent.putExtra("type", 4);
		intent.putExtra("key_video_editor_path", fileInfo.getFilePath());
		// The caller's targetpage, source and detail_source extras pass through unchanged to the
		// next page.
		intent.putExtra("targetpage", getIntent().getStringExtra("targetpage"));
		intent.putExtra("source", getIntent().getStringExtra("source"));
		intent.putExtra("detail_source", getIntent().getStringExtra("detail_source"));
		startActivity(intent);

		// Shorter clips close this page after launch, so going back skips the chooser.
		finish();
	}


	/**
	 * 判断是否损坏
	 */
	private boolean isVideoDamaged(AHVideoFileInfo info) {
		//如果info的duration不为0，就认为时长正常，不再读取视频信息。
		if (info.getDuration() == 0) {
			// Metadata is read only when the stored duration is 0. A file the retriever cannot
			// open counts as damaged, and the retriever is released on both paths.
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(info.getFilePath());
			} catch (Exception e) {
				AHVideoChooseFragment.releaseRetriever(retriever);
				return true;
			}
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			AHVideoChooseFragment.releaseRetriever(retriever);
			// A duration that is empty or "0" also marks the file as damaged.
			if (TextUtils.isEmpty(duration) || Integer.valueOf(duration) == 0) {
				//如果时长读取为空或者为0，认定为损坏
				return true;
			}
		}
		return false;
	}


	/**
	 * 判断是否损坏
	 */
	private boolean isVideoDamaged(List<AHVideoFileInfo> fileInfoList) {
		// This returns true at the first damaged entry; an empty list gives false.
		for (AHVideoFileInfo info : fileInfoList) {
			if (isVideoDamaged(info)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// The exit transition is set after super.finish so that it applies to this finish.
		if (defaultAnimationEnable) finishAnim();
	}

	protected void onCreateAnim() {
		// The default style, Gravity.CENTER, slides in from the side; style 1 comes in from the
		// bottom, and finishAnim mirrors each case.
		switch (activityAnimationStyle) {
			case 1:
				overridePendingTransition(R.anim.in_from_bottom, R.anim.stack_push);
				break;
			case Gravity.CENTER:
				overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
				break;
			default:
				break;
		}
	}

	protected void finishAnim() {
		switch (activityAnimationStyle) {
			case 1:
				overridePendingTransition(R.anim.stack_pop, R.anim.out_from_bottom);
				break;
			case Gravity.CENTER:
				overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
				break;
			default:
				break;
		}
	}

}
