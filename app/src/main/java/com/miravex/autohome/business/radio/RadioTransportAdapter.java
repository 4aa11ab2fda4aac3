/*
 * Binds download rows from a cursor into list items that show title, size progress and a circular
 * progress control, and turns taps into pause, resume or restart calls on the download manager.
 * Column indices are cached from each new cursor, and the selector is swapped alongside so
 * edit-mode selection reads the same rows. In edit mode a checker replaces the progress control
 * and toggles the row id in the selector. While highlighting is on, the row whose program id
 * matches the current play item is drawn in a highlight color.
 */
package com.miravex.autohome.business.radio;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.business.radio.utils.ProgressWheel;
import com.miravex.autohome.business.radio.utils.UnitUtil;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;

public class RadioTransportAdapter extends CursorAdapter {
	
	private String TAG = "RadioTransportAdapter";
	/**
	 * Column positions cached by reloadIndex; getColumnIndex gives -1 for a missing column.
	 */
	private int INDEX_COLUMN_ID;
	private int INDEX_COLUMN_TITLE;
	private int INDEX_COLUMN_TOTAL_SIZE_BYTES;
	private int INDEX_COLUMN_STATUS;
	private int INDEX_COLUMN_STATUS_ORIGINAL;
	private int INDEX_COLUMN_REASON;
	private int INDEX_COLUMN_BYTES_DOWNLOADED_SO_FAR;
	private int INDEX_COLUMN_DOWNLOAD_SPEED;
	private int INDEX_COLUMN_ERROR_MSG;
	private int INDEX_COLUMN_PATH;
	private int INDEX_COLUMN_EXTRA;
	
	private RadioPlayList.RadioItem mCurrentPlayItem;
	/**
	 * Highlighting is on by default; setHighlight switches it and redraws.
	 */
	private boolean mHightlightCurrentPlayItem = true;

	private AHDownloadManager mAHDownloadManager; 
	private Context mContext;
	private final RadioTransportSelector mSelector;

	public RadioTransportAdapter(Context context, Cursor c, AHDownloadManager AHDownloadManager, RadioTransportSelector selector) {
		// false turns off auto-requery, so new data arrives only through swapCursor.
		super(context, c, false);
		mContext = context;
		reloadIndex(c);
		mAHDownloadManager = AHDownloadManager;
		mSelector = selector;
	}

	public void setHighlight(boolean highlight){
		mHightlightCurrentPlayItem = highlight;
		notifyDataSetChanged();
	}
	
	@Override
	public Cursor swapCursor(Cursor c) {
		// Indices are reloaded and the selector swapped before notifyDataSetChanged, so the redraw
		// reads the new cursor's columns. Without reloadIndex, binding would read the old column
		// positions.
		Cursor oldCurosr = super.swapCursor(c);
		reloadIndex(c);
		mSelector.swapCursor(c);
		notifyDataSetChanged();
		return oldCurosr;
	}

	private void reloadIndex(Cursor c) {
		// A null cursor leaves the previous indices in place.
		if (c != null) {
			INDEX_COLUMN_ID = c.getColumnIndex("_id");
			INDEX_COLUMN_TITLE = c.getColumnIndex("title");
			INDEX_COLUMN_TOTAL_SIZE_BYTES = c.getColumnIndex("total_size");
			INDEX_COLUMN_STATUS = c.getColumnIndex("status");
			INDEX_COLUMN_STATUS_ORIGINAL = c.getColumnIndex("status_original");
			INDEX_COLUMN_REASON = c.getColumnIndex("reason");
			INDEX_COLUMN_BYTES_DOWNLOADED_SO_FAR = c.getColumnIndex("bytes_so_far");
			INDEX_COLUMN_DOWNLOAD_SPEED = c.getColumnIndex("download_speed");
			INDEX_COLUMN_ERROR_MSG = c.getColumnIndex("errorMsg");
			INDEX_COLUMN_PATH = c.getColumnIndex("local_filename");
			INDEX_COLUMN_EXTRA = c.getColumnIndex("extras");
		}
	}

	@Override
	public void bindView(View convertView, Context context, Cursor c) {
		// The holder comes from newView's tag, so every bound view must have been made by newView.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(c);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = View.inflate(context, 2130903478, null);
		ViewHolder holder = new ViewHolder();
		holder.mPrimaryInfo = (TextView) convertView.findViewById(R.id.primarInfo);
		holder.mCheckImageView = (ImageView) convertView.findViewById(R.id.downloadlist_checker);
		holder.mProgressBar = (ProgressWheel) convertView.findViewById(R.id.circlePro);
		holder.mSecondaryInfo = (TextView) convertView.findViewById(R.id.secondarInfo);
		holder.mProgressContainer = convertView.findViewById(R.id.download_running_layout);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Only stores the item; rows pick it up on the next redraw, such as setHighlight or
	 * swapCursor.
	 */
	public void setCurrentPlayItem(RadioPlayList.RadioItem currentItem) {
		mCurrentPlayItem = currentItem;
	}

	public class ViewHolder {
		TextView mPrimaryInfo;
		ImageView mCheckImageView;
		ProgressWheel mProgressBar;
		TextView mSecondaryInfo;
		View mProgressContainer;

		public void setData(Cursor c) {
			final long id = c.getLong(INDEX_COLUMN_ID);
			final String title = c.getString(INDEX_COLUMN_TITLE);
			final long total_size_bytes = c.getLong(INDEX_COLUMN_TOTAL_SIZE_BYTES);
			final int status = c.getInt(INDEX_COLUMN_STATUS);
			final long bytes_downloaded_so_far = c.getLong(INDEX_COLUMN_BYTES_DOWNLOADED_SO_FAR);
			final long download_speed = c.getLong(INDEX_COLUMN_DOWNLOAD_SPEED);
			final String local_path = c.getString(INDEX_COLUMN_PATH);
			String extras = c.getString(INDEX_COLUMN_EXTRA);
			String programId = RadioTransportHelper.getProgramId(extras);
			String sizeTemp = RadioTransportHelper.getProgramSize(extras);
			// Prefers the cursor's byte count, then the size string stored in extras, else "0M".
			String total_size_label = total_size_bytes > 0 ? UnitUtil.convertStorage(total_size_bytes) : (TextUtils.isEmpty(sizeTemp) ? "0M" : sizeTemp);//可能会造成误差
			String bytes_downloaded_so_far_label = UnitUtil.convertStorage(bytes_downloaded_so_far);
			mPrimaryInfo.setText(title);
			// Status 8 shows only the total; every other status shows downloaded/total.
			if (status == 8) {
				mSecondaryInfo.setText(String.format("%s", total_size_label));
			} else {
				mSecondaryInfo.setText(String.format("%s/%s", bytes_downloaded_so_far_label, total_size_label));
			}
			
			// 当前播放的节目高亮显示
			if (mCurrentPlayItem != null && mCurrentPlayItem.programId.equals(programId) && mHightlightCurrentPlayItem) {
				// Highlights when the program ids match and highlighting is on. Both branches set
				// both colors because rows are recycled and would otherwise keep another row's
				// colors.
				mPrimaryInfo.setTextColor(SkinsUtil.getColor(mContext, "bgcolor12"));
				mSecondaryInfo.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
			} else {
				mPrimaryInfo.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
				mSecondaryInfo.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
			}
			
			
			if (mSelector.isEditMode()) {
				mProgressBar.setVisibility(View.GONE);
				mCheckImageView.setVisibility(View.VISIBLE);
				// The checker image follows the selector's state for this id on every bind.
				mCheckImageView.setImageResource(mSelector.isSelected(id) ? 2130837755 : 2130837754);
				mCheckImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isSelected = mSelector.isSelected(id);
						// The selector is flipped and the clicked view's image swapped directly,
						// without a rebind. isSelected still holds the old value, so the analytics
						// count fires only when a row becomes selected.
						mSelector.setSelected(id, !isSelected);
						((ImageView)v).setImageResource(isSelected ? 2130837754 : 2130837755);
						if (!isSelected) {
							UMengConstants.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-编辑-选中");
						}
					}
				});
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mCheckImageView.setVisibility(View.GONE);
			}
			
			// Reset to visible on every bind because status 8 hides it, and a recycled view would
			// otherwise stay hidden.
			mProgressContainer.setVisibility(View.VISIBLE);
			mProgressBar.setRimColor(SkinsUtil.getColor(mContext, "bgcolor30"));
			switch (status) {
			case 1:
				mProgressBar.setText(mContext.getString(2131231226));
				mProgressBar.setTextColor(mContext.getResources().getColor(2131099687));
				mProgressBar.setBarColor(mContext.getResources().getColor(2131099764));
				mProgressBar.setProgress(0);
				break;
			case 2:
				mProgressBar.setText(mContext.getString(2131231225));
				mProgressBar.setTextColor(mContext.getResources().getColor(2131099688));
				mProgressBar.setBarColor(mContext.getResources().getColor(2131099741));
				// Progress is in degrees of a full circle: 3,000,000 of 12,000,000 bytes gives
				// 360*3,000,000/12,000,000 = 90. Multiplying first in long keeps precision, and a
				// zero total gives 0 instead of dividing by zero.
				mProgressBar.setProgress(total_size_bytes>0 ? (int) (360 * bytes_downloaded_so_far / total_size_bytes) : 0);
				break;
			case 4:
				mProgressBar.setText(mContext.getString(2131231224));
				mProgressBar.setTextColor(mContext.getResources().getColor(2131099687));
				mProgressBar.setBarColor(mContext.getResources().getColor(2131099764));
				mProgressBar.setProgress(total_size_bytes>0 ? (int) (360 * bytes_downloaded_so_far / total_size_bytes) : 0);
				break;
			case 8:
				//下载完成以后应该隐藏操作按钮，并显示文件大小
				mProgressContainer.setVisibility(View.GONE);
				break;
			case 16:
				mProgressBar.setText(mContext.getString(2131231227));
				mProgressBar.setProgress(0);
				break;

			default:
				mProgressBar.setProgress(0);
				break;
			}
			LogUtil.d(TAG, String.format("status:%s", status));
			// The listener captures this bind's status and id and replaces the previous listener,
			// so a tap acts on the status shown at bind time. Statuses 1 and 2 pause the download;
			// 4 and 16 try to start it again.
			mProgressBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For 4 and 16 the context is cast to RadioBasicActivity, so the adapter needs
					// that activity as its context. If the space check fails, nothing starts.
					switch (status) {
					case 1:
					case 2:
						mAHDownloadManager.pauseDownload(id);
						break;
					case 4:
					case 16:
						//开始下载
						if (((RadioBasicActivity) mContext).checkSdcardSpace()) {
							startDownload(id, status);
						}
						break;
					default:
						break;
					}
				}
			});
		}

		/**
		 * Three outcomes: with no usable network it shows a message; if the second network check
		 * fails while the wifi-only flag is set, it asks before downloading; otherwise it starts
		 * at once. Status 16 always restarts, and status 4 resumes when the manager can, else
		 * restarts. Other statuses do nothing.
		 */
		private void startDownload(final long id, final int downloadState) {
			if (!RadioBasicActivity.isNetOkForOnlinePlay(mContext, 3)) {
				RadioBasicActivity.showMessage(mContext, "当前网络不可用，请检查网络设置", false);
			} else if (!RadioBasicActivity.isNetOkForOnlinePlay(mContext, 1) && RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {
				//非wifi时候弹框提示，确定后下载
				if (RadioBasicActivity.isNetOkForOnlinePlay(mContext, 3)) {
					CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续下载会产生流量费用");
					builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Clears the static flag for the whole service, so later downloads
								// in this process skip this prompt.
								RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
								//重试下载或者重新下载
								if (downloadState == 16) {
									mAHDownloadManager.restartDownload(3, new long[]{id});
								} else if (downloadState == 4) {
									if (mAHDownloadManager.canResume(id)) {
										mAHDownloadManager.resumeDownload(3, new long[]{id});
									} else {
										mAHDownloadManager.restartDownload(3, new long[]{id});
									}
								}
								break;

							default:
								break;
							}
						}
					});
					// Cancel has no listener, so the dialog just closes and nothing downloads.
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			} else {
				//重试下载或者重新下载
				if (downloadState == 16) {
					// Single-id calls here, while the confirmed path uses the overloads that take
					// 3 and an id array.
					mAHDownloadManager.restartDownload(id);
				} else if (downloadState == 4) {
					if (mAHDownloadManager.canResume(id)) {
						mAHDownloadManager.resumeDownload(id);
					} else {
						mAHDownloadManager.restartDownload(id);
					}
				}
			}
		}
	}
}
