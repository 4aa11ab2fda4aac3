/*
 * Shows the radio download list with two tabs, one for finished downloads and one for the rest,
 * each filled by a cursor loader built from a download-manager query. Loader id 0 feeds the list
 * adapter and sorts the loaded download ids by status into lists that the pause-all and start-all
 * actions read. Loader id 1 sums total_size over every download to show used and free space. A
 * selector shared with the adapter holds edit mode and the selected rows, and its callbacks
 * animate the bottom bars and update the select-all and delete controls. Tapping a finished item
 * outside edit mode builds a play list from the loaded items and starts the radio service at that
 * position.
 */
package com.miravex.autohome.business.radio;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.business.radio.utils.IBackgroudProcesser;
import com.miravex.autohome.business.radio.utils.Selector;
import com.miravex.autohome.business.radio.utils.SupportCursorLoaderWarper;
import com.miravex.autohome.business.radio.utils.UnitUtil;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioTransportActivity extends RadioBasicActivity implements
		Loader.OnLoadCompleteListener<Cursor>, AdapterView.OnItemClickListener, Selector.OnSelectChangeListener {
	private RelativeLayout mEmptyRelativelayout;
	private RelativeLayout mTopBarRelativeLayout;
	private LinearLayout mTableContainerFrameLayout;
	private AHErrorLayout mErrorLayout;
	/**
	 * Shared with the adapter, so both read the same edit mode and selection; built with "_id" as
	 * its key column, and this activity is its listener.
	 */
	private RadioTransportSelector mSelector;
	private RadioTransportAdapter mAdapter;
	private AHDownloadManager mAHDownloadManager;
    //options TextView
    private TextView mEdits ,mPauseStartAll,mBackTv, mSpaceOccupied,mDownloadOffline,
	mEnterDownload,mBottomSelectAll,mBottomDelete;
	private ListView mListView;
	private Button mDownloadedBtn, mDownloadingBtn;
	/**
	 * Loader for the current tab's rows, registered with id 0; it is replaced each time setState
	 * runs.
	 */
	private SupportCursorLoaderWarper mCursorLoader;
	/**
	 * Loader over every status, registered with id 1; it is used only for the space summary.
	 */
	private SupportCursorLoaderWarper mSizeLoader;
	/**
	 * True for the finished tab; it picks the loader flags and what item taps, deletes and the
	 * pause/start button do.
	 */
	private boolean isDownloaded = true;
	/**
	 * Parallel to mDownloadIds: deleteSelected takes mRadioItems.get(j) for the id found at
	 * mDownloadIds[j], so both must come from the same load.
	 */
	private ArrayList<RadioPlayList.RadioItem> mRadioItems;
	private long[] mDownloadIds;
	private RadioDatabsesHelper mRadioDatabsesHelper;

    private View mRadioBottomBar,mBottomTabBar,mThirdDivideLine,mForthDivideLine;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRadioDatabsesHelper = RadioDatabsesHelper.getInstance(
				getApplicationContext());
		mAHDownloadManager = new AHDownloadManager(this);
		mSelector = new RadioTransportSelector(null, "_id");
		mSelector.setListener(this);
		mListView = (ListView) findViewById(R.id.radio_transport_listview);
		mDownloadingBtn = (Button) findViewById(R.id.activity_dowlaoded_downloadingBtn);
		mDownloadedBtn = (Button) findViewById(R.id.activity_dowlaoded_downloadedBtn);
		mEdits = (TextView) findViewById(R.id.radio_transport_top_edit_tv); 
		mPauseStartAll = (TextView) findViewById(R.id.activity_dowlaoded_pauseOrstart);
		mBackTv = (TextView)findViewById(R.id.common_back_view);
		mSpaceOccupied = (TextView) findViewById(R.id.activity_transport_spaceoccupied_tv);
		mDownloadOffline = (TextView)findViewById(R.id.action_bar_title);
		mEnterDownload = (TextView) findViewById(R.id.activity_transport_gotodownload_tv);
		mBottomSelectAll = (TextView) findViewById(R.id.bottombar_selection_selection_allSelectTV);
		mBottomDelete =  (TextView) findViewById(R.id.bottombar_selection_delete_tv);
		mEmptyRelativelayout = (RelativeLayout)findViewById(R.id.activity_transport_empty_relativelayout);
		mTopBarRelativeLayout = (RelativeLayout)findViewById(R.id.recommendserial_rl);
		mTableContainerFrameLayout = (LinearLayout)findViewById(R.id.activity_transport_pause_start_topbar);
		mErrorLayout = (AHErrorLayout)findViewById(R.id.radio_transport_errorlayout);
		mRadioBottomBar = findViewById(R.id.radio_bottom_bar);
		mBottomTabBar = findViewById(R.id.radio_transport_bottom_tab_bar);
		mThirdDivideLine = findViewById(R.id.radio_transport_divideline3);
		mForthDivideLine = findViewById(R.id.radio_transport_dowlaod_divideline4);
		// With no rows, the list shows the empty layout instead.
		mListView.setEmptyView(findViewById(R.id.activity_transport_empty_relativelayout));
        View footView = LayoutInflater.from(this).inflate(R.layout.list_item_empty_layout, null);
        // The footer is added before setAdapter, which older ListView versions require; no header
        // is added, so a row position equals its index in mRadioItems.
        mListView.addFooterView(footView);
		// Starts with no cursor; the first loader 0 result swaps one in.
		mAdapter = new RadioTransportAdapter(this, null, mAHDownloadManager, mSelector);
		mListView.setAdapter(mAdapter);
		// Highlights a program that was already playing before this screen opened.
		if (getRadioService() != null && getRadioService().getCurrentPlayItem() != null) {
			mAdapter.setCurrentPlayItem(getRadioService().getCurrentPlayItem());
		}
		mListView.setOnItemClickListener(this);
		mDownloadingBtn.setOnClickListener(this);
		mDownloadedBtn.setOnClickListener(this);
		mBackTv.setOnClickListener(this);
		mEdits.setOnClickListener(this);
		mPauseStartAll.setOnClickListener(this);
		mEnterDownload.setOnClickListener(this);
		mBottomSelectAll.setOnClickListener(this);
		mBottomDelete.setOnClickListener(this);
		mErrorLayout.setErrorType(3);
		mErrorLayout.setErrorMessage("您还没有下载哦~");
		// Order matters here: setState needs mAdapter and the views, and setEditMode(false, true)
		// only sets the edit label, with no animation and no analytics call.
		startLoaderTotalSize();
		setState(isDownloaded);
        setIsNightMode(SkinsUtil.isNightMode());
        setEditMode(false, true);
	}


	/**
	 * Formats the byte total from loader 1 and the free SD space into one string, e.g. both values
	 * go through UnitUtil.convertStorage before being passed as the two format arguments.
	 */
	private void updateSpaceInfo(long downloadedRadioSize){

		String totalSize =  UnitUtil.convertStorage(downloadedRadioSize);
		String freeSize = UnitUtil.convertStorage(DiskUtil.getSDFreeSize());

		mSpaceOccupied.setText(getString(R.string.radio_space_occupied, totalSize, freeSize));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both loaders are unregistered and stopped, so no result is delivered to this activity
		// after it is destroyed.
		if (mCursorLoader != null) {
			mCursorLoader.unregisterListener(this);
			mCursorLoader.stopLoading();
		}
		if (mSizeLoader != null) {
			mSizeLoader.unregisterListener(this);
			mSizeLoader.stopLoading();
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves edit mode first and only closes the screen when not editing.
		if (mSelector.isEditMode()) {
			mSelector.exitEditMode();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View view) {

        switch (view.getId()) {
		case R.id.common_back_view:
            finish();
            UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-返回");
			break;
		case R.id.activity_transport_gotodownload_tv:
			Intent intent = new Intent(this, RadioAlbumsActivity.class);
			startActivity(intent);
            UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-空列表-去下载");
			break;
		case R.id.bottombar_selection_selection_allSelectTV:
			// Toggles between selecting every row and clearing the selection; the adapter is
			// redrawn so row check states match the selector.
			if (mSelector.isEditMode()) {
				if (mSelector.isAllSelected()) {
					mSelector.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mSelector.selectAll();
					mAdapter.notifyDataSetChanged();
                    UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-编辑-全选");
				}
			}
			break;
		case R.id.bottombar_selection_delete_tv:
			// Deletes only with at least one selection, then leaves edit mode; the removed rows
			// drop out when the loader delivers its next result.
			if (mSelector.isEditMode() && mSelector.getCount() > 0) {
				deleteSelected();
                UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-编辑-删除");
				mSelector.exitEditMode();
			}
			break;
		case R.id.radio_transport_top_edit_tv:
			// The bars and edit label are not changed here; they change only through
			// notifySelectModeChanged.
			if (mSelector.isEditMode()) {
				mSelector.exitEditMode();
			} else {
				mSelector.enterEditMode();
			}
			break;
		case R.id.activity_dowlaoded_pauseOrstart:

		    // Decides from the status lists of the last load: if any id is pending or running,
		    // everything is paused; otherwise a start is tried only when checkSdcardSpace passes.
		    if (hasRunningOrPendingTask()) {
		        pauseAll();
                // The label is set at once, and onLoadComplete sets it again from the next load's
                // statuses.
                mPauseStartAll.setText("全部开始");
	            UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-全部暂停");
		    } else {
		        if (checkSdcardSpace()) {
                    // Traced by argument: if the check with 3 fails, only a message is shown; if
                    // the check with 1 passes or DOWNLOAD_ON_WIFI_ONLY is false, startAll runs
                    // with 2 when the flag is set and 3 otherwise; only if the check with 2 passes
                    // does a confirmation dialog appear.
                    if (!isNetOkForOnlinePlay(this, 3)) {
                        showMessage(this, "当前网络不可用，请检查网络设置", false);
                    } else {
                        if (isNetOkForOnlinePlay(this, 1) || !RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {

                            startAll(RadioPlayService.DOWNLOAD_ON_WIFI_ONLY ? 2 : 3);
                            mPauseStartAll.setText("全部暂停");
                        } else if (isNetOkForOnlinePlay(this, 2)) {
                            // 移动网络提示框
                            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("你正在使用" + "2G/3G/4G网络，继续下载会产生流量费用");
                            builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:

                                        // Clearing the shared flag makes the condition on the
                                        // check with 1 true on later taps, so this dialog is not
                                        // shown again while the flag stays false.
                                        RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
                                        startAll(3);
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.show();
                        }
                    }
		        }

		    }
		    // Runs after either branch, so pausing or starting always ends edit mode.
		    mSelector.exitEditMode();
			break;
		case R.id.activity_dowlaoded_downloadedBtn:
			// Edit mode ends before setState swaps the loader, so a selection made on one tab's
			// rows is not applied to the other tab.
			mSelector.exitEditMode();
			setState(true);
			addPV();
			break;
		case R.id.activity_dowlaoded_downloadingBtn:
			mSelector.exitEditMode();
			setState(false);
			addPV();
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	/**
	 * With isInit true only the edit label is set. Otherwise one bar slides down 200 pixels over
	 * 500 ms and is hidden, and when that ends the other bar is shown and slides back up over 500
	 * ms, about one second in total.
	 */
	private void setEditMode(boolean edit, boolean isInit) {
		if (!isInit) {
			UMengConstants.addUMengCount("v495_radio_radio_downloadList",
					edit ? "电台-下载列表-编辑" : "电台-下载列表-取消编辑");
		}
		Animation translateAnimationout = new TranslateAnimation(0.0f, 0.0f, 0.0f, 200.0f);
		translateAnimationout.setDuration(500);
		translateAnimationout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBottomTabBar.setVisibility(View.VISIBLE);
				Animation translateAnimationin = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
				translateAnimationin.setDuration(500);

				mBottomTabBar.startAnimation(translateAnimationin);
			}
		});

		Animation translateAnimationout2 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 200.0f);
		translateAnimationout2.setDuration(500);
		translateAnimationout2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mRadioBottomBar.setVisibility(View.VISIBLE);
				Animation translateAnimationout2 = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
				translateAnimationout2.setDuration(500);
				mRadioBottomBar.startAnimation(translateAnimationout2);
			}
		});
		if (!isInit) {
			if (edit) {
				// Entering edit mode swaps the radio bottom bar for the bottom tab bar; leaving
				// does the reverse through translateAnimationout2.
				mRadioBottomBar.startAnimation(translateAnimationout);
				mRadioBottomBar.setVisibility(View.GONE);
			} else {
				mBottomTabBar.startAnimation(translateAnimationout2);
				mBottomTabBar.setVisibility(View.GONE);
			}
		}
		mEdits.setText(edit ? R.string.activity_transport_edit_cancle : R.string.activity_transport_edit_edit);

	}
	/**
	 * Rebuilt from scratch on each loader 0 result and read by hasRunningOrPendingTask, pauseAll
	 * and startAll.
	 */
	private ArrayList<Long> faildItems = new ArrayList<Long>();
	private ArrayList<Long> runningAndPendingItems = new ArrayList<Long>();
	private ArrayList<Long> pausedItems = new ArrayList<Long>();
	private ArrayList<Long> successedItems = new ArrayList<Long>();
	/**
	 * Updates the tab buttons and the empty message, then replaces the list loader with one for
	 * the chosen statuses.
	 */
	private void setState(boolean isDowloadedBoolean) {
		isDownloaded = isDowloadedBoolean;
		mAdapter.setHighlight(isDowloadedBoolean);
		// Hidden until the new load shows whether the list is empty.
		mErrorLayout.setVisibility(View.GONE);
		if (isDowloadedBoolean) {
			mDownloadedBtn.setBackgroundResource(2130838333);
			mDownloadingBtn.setBackgroundResource(2130838334);
			mDownloadedBtn.setTextColor(SkinsUtil.getColor(getBaseContext(), "textcolor09"));
			mDownloadingBtn.setTextColor(SkinsUtil.getColor(getBaseContext(), "textcolor02"));
			mErrorLayout.setErrorMessage("您还没有下载哦~");
			mPauseStartAll.setVisibility(View.GONE);
			mEnterDownload.setVisibility(View.VISIBLE);
	        UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-已下载");
		} else {
			mDownloadedBtn.setBackgroundResource(2130838332);
			mDownloadingBtn.setBackgroundResource(2130838335);
			mDownloadedBtn.setTextColor(SkinsUtil.getColor(getBaseContext(), "textcolor02"));
			mDownloadingBtn.setTextColor(SkinsUtil.getColor(getBaseContext(), "textcolor09"));
			mErrorLayout.setErrorMessage("暂无正在下载的任务");
			mPauseStartAll.setVisibility(View.VISIBLE);
			mEnterDownload.setVisibility(View.GONE);
            UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-下载中");
		}
		// status bits: successful only, or pending | running | paused | failed
		int flag = isDownloaded ? 8 : 23;

		createLoader(flag);
	}

	@Override
	public int getContentView() {
		return R.layout.radio_activity_transport;
	}

	/**
	 * The old loader is stopped and unregistered and the adapter is emptied first, so a late
	 * result for the previous tab cannot fill the list.
	 */
	private void createLoader(int flags) {
		if (mCursorLoader != null) {
			mCursorLoader.stopLoading();
			mCursorLoader.unregisterListener(this);
			mAdapter.swapCursor(null);
		}
		// The manager returns an Object, hence the instanceof check; if it is null or another
		// type, nothing new loads and the stopped previous loader stays in mCursorLoader.
		Object object = mAHDownloadManager.createLoader(getBaseContext(),
				RadioTransportHelper.getRadioTransQuerry(flags), SupportCursorLoaderWarper.class.getName());
		if (object != null && object instanceof SupportCursorLoaderWarper) {
			mCursorLoader = (SupportCursorLoaderWarper) object;
			mCursorLoader.setBackgroudProcesser(new TransportCursorProcesser());
			mCursorLoader.setUpdateThrottle(1000);
			// The id given here is what onLoadComplete switches on.
			mCursorLoader.registerListener(0, this);
			mCursorLoader.startLoading();
		}
	}

	/**
	 * Runs once from onCreate; only the previous size loader, if any, is stopped.
	 */
	private void startLoaderTotalSize() {
		if (mSizeLoader != null) {
			mSizeLoader.stopLoading();
		}

		// all status bits
		Object object = mAHDownloadManager.createLoader(getBaseContext(),
				RadioTransportHelper.getRadioTransQuerry(31), SupportCursorLoaderWarper.class.getName());
		if (object != null && object instanceof SupportCursorLoaderWarper) {
			mSizeLoader = (SupportCursorLoaderWarper) object;
			mSizeLoader.setBackgroudProcesser(new IBackgroudProcesser() {

				@Override
				public Cursor processInBackground(Cursor cursor) {
					if (cursor != null) {
						AHDownloadManager.CursorTranslator ctor = new AHDownloadManager.CursorTranslator(cursor);
						int indexFileSize = ctor.getColumnIndex("total_size");
						long totalSize = 0;
						// On an empty cursor isAfterLast is true straight away, so the loop is
						// skipped and the total is 0.
						ctor.moveToFirst();
						while (!ctor.isAfterLast()) {
							long size = ctor.getLong(indexFileSize);
							if (size < 0) {
								size = 0;
							}
							totalSize += size;
							ctor.moveToNext();
						}
				        ExtraCursor reorderCursor = new ExtraCursor(ctor);
				        reorderCursor.getExtras().putLong("total_size", totalSize);
						return reorderCursor;
					} else {
						return null;
					}
				}
			});
			mSizeLoader.setUpdateThrottle(1000);
			mSizeLoader.registerListener(1, this);
			mSizeLoader.startLoading();
		}
	}

	@Override
	public void onSkinChangedActivity() {
        setIsNightMode(SkinsUtil.isNightMode());

	}
	/**
	 * Colors are read from SkinsUtil on each call, so calling it again after a skin change
	 * repaints these views with the current skin.
	 */
	private void setIsNightMode(boolean isNightMode){
        mListView.setDivider(new ColorDrawable(SkinsUtil.getColor(this, "bgcolor02")));
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.least_divide_line_width));
        mThirdDivideLine.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        mForthDivideLine.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        mEmptyRelativelayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        mSpaceOccupied.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        mTopBarRelativeLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        mTableContainerFrameLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor35"));
        mThirdDivideLine.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        mForthDivideLine.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        mBackTv.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        mEdits.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        mSpaceOccupied.setTextColor(SkinsUtil.getColor(this, "textcolor01"));
        mDownloadOffline.setTextColor(SkinsUtil.getColor(this, "textcolor03"));

	}

	/**
	 * Both loaders report here, told apart by their registered ids.
	 */
	@Override
	public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {

		switch (loader.getId()) {
		case 0:
			// The adapter gets the new cursor before the status lists are rebuilt from the same
			// result's extras.
			mAdapter.swapCursor(cursor);
			faildItems.clear();
			runningAndPendingItems.clear();
			pausedItems.clear();
			successedItems.clear();
			Bundle extras = cursor.getExtras();
			mRadioItems = extras.getParcelableArrayList("radioItems");
			mDownloadIds = extras.getLongArray("downloadIds");
			// Parallel to mDownloadIds: status[index] belongs to mDownloadIds[index]; a status not
			// listed in the switch goes into no list.
			int[] status = extras.getIntArray("status");
			for (int index = 0; index < mDownloadIds.length; index++) {
				long id = mDownloadIds[index];
				switch (status[index]) {
	                case 4:
	                    pausedItems.add(id);
	                    break;
	                case 16:
	                    faildItems.add(id);
	                    break;
	                case 1:
	                case 2:
	                    runningAndPendingItems.add(id);
	                    break;
	                case 8:
	                    successedItems.add(id);
	                    break;
	                default:
	                    break;
				}
			}
		    // With no rows, the error layout shows and the pause/start and edit buttons turn gray
		    // and cannot be clicked or focused.
		    if (cursor !=null && cursor.getCount() > 0) {
		        mErrorLayout.setVisibility(View.GONE);
		        mPauseStartAll.setTextColor(getResources().getColor(R.color.text_white_base));
		        mEdits.setTextColor(getResources().getColor(R.color.text_white_base));
		        mPauseStartAll.setFocusable(true);
		        mEdits.setFocusable(true);
		        mPauseStartAll.setClickable(true);
		        mEdits.setClickable(true);
		    } else {
		        mErrorLayout.setVisibility(View.VISIBLE);
		        mPauseStartAll.setTextColor(getResources().getColor(R.color.text_gray_1));
                mEdits.setTextColor(getResources().getColor(R.color.text_gray_1));
                mPauseStartAll.setFocusable(false);
                mEdits.setFocusable(false);
                mPauseStartAll.setClickable(false);
                mEdits.setClickable(false);
		    }

            // On the unfinished tab the button label follows the fresh status lists, replacing the
            // text set in onClick.
            if (!isDownloaded && cursor!=null && cursor.getCount() > 0) {
                mPauseStartAll.setVisibility(View.VISIBLE);
                if (hasRunningOrPendingTask()) {
                    mPauseStartAll.setText("全部暂停");
                } else {
                    mPauseStartAll.setText("全部开始");
                }
            } else if (isDownloaded) {
                mPauseStartAll.setVisibility(View.GONE);
            }

			break;
		case 1:
            // Reads the sum placed in the extras by the size loader's processor.
            if (cursor != null) {
                long size = cursor.getExtras().getLong("total_size");
                updateSpaceInfo(size);
            }
			break;
		default:
			break;
		}

	}

	/**
	 * Reflects the last loaded snapshot, not live download state.
	 */
	private boolean hasRunningOrPendingTask() {
	    if (runningAndPendingItems != null && runningAndPendingItems.size() > 0) {
	        return true;
	    } else {
	        return false;
	    }
	}

	@Override
	protected void onPlayItemChanged(boolean isLive, RadioPlayList.RadioItem item) {
		super.onPlayItemChanged(isLive, item);
		// Only non-live items are highlighted in the list.
		if (!isLive && item != null) {
			mAdapter.setCurrentPlayItem(item);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// On the finished tab outside edit mode, each loaded item gets its cover fields from the
		// album cover map when its albumId has an entry. The whole list is then played from the
		// tapped position. In edit mode the tap toggles that row's selection.
		if (mRadioItems != null && isDownloaded) {
			if (!mSelector.isEditMode()) {
				HashMap<String, Pair<String, String>> albumIdCoverMap = mRadioDatabsesHelper.getAlbumCoverMap();
				Pair<String, String> cover ;
				for(RadioPlayList.RadioItem radioItem :mRadioItems){
					cover = albumIdCoverMap.get(radioItem.albumId);
					if( null != cover){
						radioItem.programCover = cover.first;
						radioItem.programCoverHD = cover.second;
					}
				}
				RadioPlayList playList = new RadioPlayList(mRadioItems);
				if (getRadioService() != null) {
					getRadioService().start(playList, position);
				}
			} else {

				boolean isSelected = mSelector.isDataSelected(position);
				mSelector.setDataSelected(position, !isSelected);
				// Analytics count only selections, not deselections.
				if (!isSelected) {
				    UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-编辑-选中");
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		// On the unfinished tab taps only toggle selection in edit mode; outside edit mode they do
		// nothing.
		if (mRadioItems != null && !isDownloaded) {
			if ( mSelector.isEditMode()) {
				boolean isSelected = mSelector.isDataSelected(position);
				mSelector.setDataSelected(position, !isSelected);
				if (!isSelected) {
                    UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-编辑-选中");
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void notifySelectModeChanged(boolean editMode, boolean isEditBarShow) {
		// Called with isInit false, so the bar animations and analytics run.
		setEditMode(editMode, false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifySelectChanged() {
		updateDeleteTextViewColor(mSelector.getCount());
		if (mSelector.isAllSelected()) {
			mBottomSelectAll.setText(R.string.radio_selection_allSelect_cancle);
		} else {
			mBottomSelectAll.setText(R.string.radio_selection_allSelect);
		}
	}

	private void updateDeleteTextViewColor(int count) {
		// With nothing selected, delete is grayed and not focusable; the click handler also checks
		// the count before deleting.
		if (count == 0) {
			mBottomDelete.setFocusable(false);
            mBottomDelete.setTextColor(getResources().getColor(R.color.text_gray_2));
		} else {
		    mBottomDelete.setFocusable(true);
            mBottomDelete.setTextColor(getResources().getColor(R.color.thr_delete_text_normal));

		}
	}
    /**
     * Copies the running and pending ids into one array for a single pause call.
     */
    private void pauseAll() {
    	if (runningAndPendingItems != null && runningAndPendingItems.size() > 0) {
		    long[] pausedIds= new long[runningAndPendingItems.size()];
		    for (int i = 0; i < runningAndPendingItems.size(); i++) {
		    	pausedIds[i] = runningAndPendingItems.get(i);
		    }
		    mAHDownloadManager.pauseDownload(pausedIds);
		}
	}

	/**
	 * Failed ids are restarted. Paused ids are split by canResume, e.g. paused 5 and 7 with only 5
	 * resumable give resumeDownload(netType, [5]) and restartDownload(netType, [7]). netType is
	 * passed through unchanged.
	 */
	private void startAll(Integer netType) {
		if (faildItems != null && faildItems.size() > 0) {
            long[] faildIds = new long[faildItems.size()];
            for (int i = 0; i < faildItems.size(); i++) {
            	faildIds[i] = faildItems.get(i);
            }
		    mAHDownloadManager.restartDownload(netType, faildIds);
		}

		if (pausedItems != null && pausedItems.size() > 0) {
		    ArrayList<Long> tobeResumeIds = new ArrayList<Long>();
	        ArrayList<Long> tobeRestartIds = new ArrayList<Long>();
		    for (int i = 0; i < pausedItems.size(); i++) {
		        long id = pausedItems.get(i);
		        if (mAHDownloadManager.canResume(id)) {
		            tobeResumeIds.add(id);
		        } else {
		            tobeRestartIds.add(id);
		        }
		    }

		    long []resumeids;
		    if (tobeResumeIds.size() > 0) {
		        resumeids = new long[tobeResumeIds.size()];
			    for (int i = 0; i < resumeids.length; i++) {
			    	resumeids[i] = tobeResumeIds.get(i);
			    }
		        mAHDownloadManager.resumeDownload(netType, resumeids);
		    }
		    if (tobeRestartIds.size() > 0) {
		        resumeids = new long[tobeRestartIds.size()];
		        for (int i = 0; i < resumeids.length; i++) {
		        	resumeids[i] = tobeRestartIds.get(i);
                }
		        mAHDownloadManager.restartDownload(netType, resumeids);
		    }
		}
	}

	/**
	 * Three-way comparison of two longs; deleteSelected uses only its result of 0, meaning equal.
	 */
	public int compare(long lhs, long rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}

	/**
	 * On the finished tab, each selected id is looked up in mDownloadIds to get the matching
	 * item's programId and file path for removal from the service and from disk. An id with no
	 * match gets no pair but is still passed to remove. On the other tab only the download entries
	 * are removed.
	 */
	private void deleteSelected() {
		if (mSelector.isEditMode() && mSelector.getCount() > 0) {
			ArrayList<Long> selectIds = mSelector.getSelected();
			long[] deleteIds = new long[selectIds.size()];
			if (isDownloaded) {
				ArrayList<Pair<String, String>> programPathPairList = new ArrayList<Pair<String, String>>();
				for (int i = 0; i < selectIds.size(); i++) {
					Long downloadId = selectIds.get(i);
					deleteIds[i] = downloadId;
					for(int j = 0 ;j < mDownloadIds.length;j++){
						// e.g. mDownloadIds [11, 12, 13] and selected id 13 match at j = 2, so
						// mRadioItems.get(2) supplies the pair.
						if ( 0 == compare(downloadId, mDownloadIds[j])) {
							RadioPlayList.RadioItem item = mRadioItems.get(j);
							programPathPairList.add(new Pair<String, String>(item.programId,item.path));
						break;
						}
					}
				}
				deleteSelectAudioFile(programPathPairList);
			} else {
				for (int i = 0; i < selectIds.size(); i++) {
					deleteIds[i] = selectIds.get(i);
				}
			}
			if (deleteIds != null && deleteIds.length > 0) {
				mAHDownloadManager.remove(deleteIds);
			}
		}
	}

    /**
     * Empty input returns at once. Otherwise the pairs are split into parallel id and path arrays,
     * the service drops the program ids, and then each path is deleted.
     */
    private void deleteSelectAudioFile(ArrayList<Pair<String, String>> programIdPathPairList) {
        if (programIdPathPairList == null || programIdPathPairList.size() == 0) {
            return;
        }
        String[] ids = new String[programIdPathPairList.size()];
        String[] paths = new String[programIdPathPairList.size()];
        int index = 0;
        for (Pair<String,String> pair : programIdPathPairList) {
        	ids[index] = pair.first;
        	paths[index] = pair.second;
        	index++;
        }
        getRadioService().removeDownloadedProgram(ids);
        for (String path : paths) {
            FileUtil.deleteFile(path);
        }
    }

    @Override
    protected String getPvLable() {
        return "radio_download_list_page";
    }

    /**
     * Called after a tab switch to end the current page-view record and begin the next with fresh
     * params.
     */
    private void addPV() {
        setPvParams();
        endLastedBeginNext(mPvParams);
    }
}
