/*
 * Drives the full-screen radio player page, showing either a live broadcast or an on-demand
 * programme from the bound play service. Playback events from the base class (`onPlayItemChanged`,
 * `onPlayStateChanged`, `refreshNow`) fill in the cover, titles, seek bar and live/on-demand
 * controls. Clicks on the page go through `onClick`. Three `AsyncTask`s fetch the live programme
 * list, load programme details with like and comment counts, and submit likes. The download loader
 * runs only in on-demand mode, and its cursor results set the download label for the programme
 * that is currently playing. `mCurrentRadioItem` is the shared state that most handlers read.
 */
package com.miravex.autohome.business.radio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.beans.RadioMenuBean;
import com.miravex.autohome.business.radio.dataService.ProgramEntity;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.TimeHelper;
import com.miravex.autohome.common.view.BlurImageView;
import com.miravex.autohome.common.view.CircularImageView;

import java.util.ArrayList;

public class RadioPlayerActivity extends RadioBasicActivity implements
		View.OnClickListener {

	private ImageView mDownArrow;
	private ImageView mPlay, mProgramList, mBack, mForward;
	private CircularImageView mRotateImageView;
	private Animation operatingAnim = null;
	private TextView mLiveSectionTime, mStarttime, mEndtime, mTextViewComment,
			mTitileAndTopic, mTextViewGuest, mTextViewAnchor;
	private SeekBar mSeekbar;
	private String endtime = "01:00:00";
	private BlurImageView mBackgroundImageView;
	private View mCommentContainer;
	private RadioPlayList.RadioItem mCurrentRadioItem;
	private TextView mTextViewDownloadInfo;
	private TextView mTextViewFavInfo;
	private View mAnchorGuestDevider;
	private View mVODBar;
	/**
	 * Set when the intent asks for a live start from the home page; together with
	 * mLoadRadioDataFaild it turns the play button into a retry of the live list fetch.
	 */
	private boolean mStartFromHomePage = false;
	/**
	 * True after FmDataReqAsyncTask finishes with no playlist, either because the network or
	 * request failed or because no service was bound; a later successful fetch clears it.
	 */
	private boolean mLoadRadioDataFaild = false;
	boolean isLoadDownloadedStarted = false;

	private RadioDatabsesHelper mRadioDatabsesHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the superclass's onCreate runs; the zoom transition below replaces the
		// default entry animation.
		defaultAnimationEnable = false;
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		mRadioDatabsesHelper = RadioDatabsesHelper
				.getInstance(getApplicationContext());
		setRadioBottomBarVisibility(View.GONE);
		mDownArrow = (ImageView) findViewById(R.id.radio_playpage_arrow_down);
		mPlay = (ImageView) findViewById(R.id.radio_playpage_play_icon);
		mProgramList = (ImageView) findViewById(R.id.radio_playpage_program_list);
		mBack = (ImageView) findViewById(R.id.radio_playpage_play_pre);
		mForward = (ImageView) findViewById(R.id.radio_playpage_play_next);
		mRotateImageView = (CircularImageView) findViewById(R.id.radio_playpage_circal_image);
		mLiveSectionTime = (TextView) findViewById(R.id.radio_playpage_live_section_time);
		mStarttime = (TextView) findViewById(R.id.radio_playpage_seekbar_tv_start_time);
		mEndtime = (TextView) findViewById(R.id.radio_playpage_seekbar_tv_end_time);
		mCommentContainer = findViewById(R.id.radio_playpage_comment_container);
		mTextViewComment = (TextView) findViewById(R.id.radio_playpage_comment_num);
		mTitileAndTopic = (TextView) findViewById(R.id.radio_playpage_title_topic);
		mTextViewAnchor = (TextView) findViewById(R.id.radio_playpage_anchor);
		mTextViewGuest = (TextView) findViewById(R.id.radio_playpage_ordered_guest);
		mAnchorGuestDevider = findViewById(R.id.radio_playpage_anchor_guest_divider);
		mVODBar = findViewById(R.id.radio_playpage_vod_bar_group);
		mSeekbar = (SeekBar) findViewById(R.id.radio_playpage_seekbar);
		mBackgroundImageView = (BlurImageView) findViewById(R.id.radio_playpage_background);
		mTextViewDownloadInfo = (TextView) findViewById(R.id.radio_playpage_download_info);
		mTextViewFavInfo = (TextView) findViewById(R.id.radio_playpage_fav_info);

		// When the network check fails, the comment count is hidden and a toast is shown, but the
		// page is still built so that local or downloaded playback can continue.
		if (!isNetOkForOnlinePlay(this, 3)) {
			mTextViewComment.setVisibility(View.GONE);
			showMessage(this, "当前网络不可用，请检查网络设置", false);
		}

		mTextViewDownloadInfo.setOnClickListener(this);
		mTextViewFavInfo.setOnClickListener(this);
		mDownArrow.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mProgramList.setOnClickListener(this);
		mCommentContainer.setOnClickListener(this);
		mSeekbar.setOnSeekBarChangeListener(seekbarlistener);

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		// With "auto_start_fm" true, the page first switches to the live layout with the play
		// icon, because onPlayStateChanged(true, false) means live and not playing. It then
		// fetches the live list, and the service starts at index 0 once the list arrives.
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle && bundle.containsKey("auto_start_fm")) {
				mStartFromHomePage = bundle.getBoolean("auto_start_fm", false);

				if (mStartFromHomePage) {
					onPlayStateChanged(true, false);
					new FmDataReqAsyncTask().execute();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryLoader();
	}

	@Override
	public int getContentView() {
		return R.layout.radio_player_acitvity;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The on-demand page view is counted only when the current playback is not live.
		if (!isAlivePlay()) {
			UMengConstants.addUMengCount("v495_radio_radio_onDemandPlayPage",
					"电台-点播播放页");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_playpage_arrow_down:
			finish();
			if (isAlivePlay()) {
				UMengConstants.addUMengCount("v470_radio_radio_playPage",
						"电台-播放页-返回");
			} else {
				UMengConstants.addUMengCount("v495_radio_radio_onDemandPlayPage",
						"电台-点播播放页-取消");
			}
			break;

		// The previous and next buttons only receive this listener in setLivePlay's on-demand
		// branch, so these cases can fire only while they are visible.
		case R.id.radio_playpage_play_pre:
			RadioPlayService.RadioPlayBind ra = getRadioService();
			if (ra != null) {
				playNextOrPre(ra.isOnLineRadio(), ra, false);
			}
			break;
		case R.id.radio_playpage_play_next:
			ra = getRadioService();
			if (ra != null) {
				playNextOrPre(ra.isOnLineRadio(), ra, true);
			}
			break;
		case R.id.radio_playpage_play_icon:
			// After a failed home-page live fetch, the play button retries the fetch instead of
			// toggling playback, because there is nothing loaded to play yet.
			if (mStartFromHomePage && mLoadRadioDataFaild) {
				new FmDataReqAsyncTask().execute();
			} else {
				playOrPause();
			}
			break;
		case R.id.radio_playpage_program_list:
			radiomenu();
			if (isAlivePlay()) {
				UMengConstants.addUMengCount("v470_radio_radio_playPage",
						"电台-播放页-进节目单");
			} else {
				UMengConstants.addUMengCount("v495_radio_radio_onDemandPlayPage",
						"电台-点播播放页-节目单");
			}
			break;

		case R.id.radio_playpage_comment_container:
			ra = getRadioService();
			if (ra == null) {
				break;
			}
			// The chat room id comes from the radio id of the live playlist. For on-demand
			// playback it is the current programme id parsed as an int. With neither available, no
			// activity is started.
			int chatroomId = 0;
			RadioPlayList playList = ra.getRadioPlayList();
			if (playList != null && playList.isAlivePlay()) {
				chatroomId = playList.getRadioId();
			} else {
				if (mCurrentRadioItem != null) {
					chatroomId = Integer.parseInt(mCurrentRadioItem.programId);
				} else {
					break;
				}
			}
			Intent intent = new Intent(RadioPlayerActivity.this,
					RadioCommentAcitvity.class);
			intent.putExtra("radio_comment_type", 1);
			intent.putExtra("radio_id", chatroomId);
			startActivity(intent);
			if (isAlivePlay()) {
				UMengConstants.addUMengCount("v470_radio_radio_playPage",
						"电台-播放页-进聊天室");
			} else {
				UMengConstants.addUMengCount("v495_radio_radio_onDemandPlayPage",
						"电台-点播播放页-进聊天室");
			}
			break;
		case R.id.radio_playpage_fav_info:
			// The like animation runs at once, before the server request. The request is sent only
			// when a programme is current, because AddFavoriteTask reads mCurrentRadioItem when it
			// is constructed.
			startFavAnim();
			if (mCurrentRadioItem != null) {
				new AddFavoriteTask().execute();// 提交服务器
			}
			UMengConstants.addUMengCount("v495_radio_radio_onDemandPlayPage",
					"电台-点播播放页-赞");
			break;
		case R.id.radio_playpage_download_info:
			if (mCurrentRadioItem != null) {
				// Copies the current item's fields into a ProgramEntity for startDownload. The
				// success toast and count are raised only when startDownload returns true.
				ProgramEntity programEntity = new ProgramEntity();
				programEntity.album_id = mCurrentRadioItem.albumId;
				programEntity.program_id = mCurrentRadioItem.programId;
				programEntity.program_fileurl = mCurrentRadioItem.path;
				programEntity.program_live_time = mCurrentRadioItem.liveTime;
				programEntity.anchors = mCurrentRadioItem.anchor;
				programEntity.honoredguest = mCurrentRadioItem.guest;
				programEntity.program_title = mCurrentRadioItem.programTitle;
				boolean startDownload = startDownload(programEntity,
						mCurrentRadioItem.albumName);
				if (startDownload) {
					UMengConstants.addUMengCount(
							"v495_radio_radio_onDemandPlayPage",
							"电台-点播播放页-下载");
					showMessage(this, getString(R.string.radio_download_msg1),
							true);
				}
			}
			break;
		default:
			break;
		}
	}

	private String getCheckTimeBySeconds(int progress) {
		return getTimeFromInt(progress);
	}

	/**
	 * Formats a count of seconds as zero-padded hh:mm:ss; zero and negative values give
	 * "00:00:00". For example, 3725 gives hour 1, minute (3725-3600)/60 = 2 and seconds 125 % 60 =
	 * 5, so the result is "01:02:05".
	 */
	private String getTimeFromInt(int time) {
		if (time <= 0) {
			return "00:00:00";
		}

		int hour = time / 3600;
		int minute = (time - hour * 3600) / 60;
		int seconds = (time - hour * 3600) % 60;

		String h = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);
		String m = minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
		String s = seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds);
		return h + ":" + m + ":" + s;
	}

	/**
	 * The seek bar works in whole seconds, because refreshNow sets max and progress from
	 * milliseconds / 1000. A drag therefore seeks to progress * 1000 milliseconds only when the
	 * touch ends, while every progress change updates the elapsed-time label.
	 */
	private SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			RadioPlayService.RadioPlayBind radioService = getRadioService();
			if (radioService != null) {
				radioService.seekTo(seekBar.getProgress() * 1000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			mStarttime.setText(getCheckTimeBySeconds(progress));
		}
	};

	@Override
	public void onSkinChangedActivity() {

	}

	@Override
	protected long refreshNow() {
		// Mirrors the service's duration and position onto the seek bar and the end-time label.
		// Any exception thrown during the update is swallowed, so a half-ready player leaves the
		// previous values in place.
		RadioPlayService.RadioPlayBind radioService = getRadioService();
		if (radioService != null) {
			int mCurrent = 0;
			long mDuration = 0;
			try {
				mDuration = radioService.getDuration();
				int seconds = (int) (mDuration / 1000);
				mCurrent = radioService.getCurrentPosition();
				int curSeconds = mCurrent / 1000;
				mEndtime.setText(getTimeFromInt(seconds));
				mSeekbar.setMax(seconds);
				mSeekbar.setProgress(curSeconds);

				// Buffer progress is shown only for on-demand playback. It is computed in long so
				// that percent * seconds cannot overflow int: for example, 40% of 3000 seconds
				// gives a secondary progress of 1200.
				if (!radioService.getRadioPlayList().isAlivePlay()) {
					int bufferPercent = getRadioService().getBufferPercentage();
					mSeekbar.setSecondaryProgress((int) ((long) bufferPercent
							* seconds / 100));
				}
				getRadioService().isPlaying();
			} catch (Exception e) {
			}
		}
		// Returns 500 on every path, including when no service is bound.
		return 500;
	}

	@Override
	protected void onPlayItemChanged(boolean isAlivePlay,
			RadioPlayList.RadioItem currentItem) {
		super.onPlayItemChanged(isAlivePlay, currentItem);
		this.mCurrentRadioItem = currentItem;
		if (null != currentItem) {
			String title = currentItem.programTitle;
			String coverHD = currentItem.programCoverHD;
			String liveTime = currentItem.liveTime;
			String albumName = currentItem.albumName;
			String anchor = currentItem.anchor;
			String guest = currentItem.guest;

			// When either cover URL is missing, both are taken from the database by album id and
			// written back into the item, so later changes to the same item skip the lookup. If
			// the database has no entry, coverHD stays as it was.
			if (TextUtils.isEmpty(coverHD) || TextUtils.isEmpty(currentItem.programCover)) {
				Pair<String, String> covers = mRadioDatabsesHelper.getHDAlbumCover(currentItem.albumId);
				if (covers != null) {
					currentItem.programCover = covers.first;
					currentItem.programCoverHD = covers.second;
					coverHD = currentItem.programCoverHD;
				}
			}

			mBackgroundImageView.setImageUrl(coverHD);
			mRotateImageView.setImageUrl(coverHD);

			// Builds "album  [liveTime  ]title", where the live time appears only for on-demand
			// items and the title is skipped when it equals the album name. For example, album
			// "A", time "L" and title "T" give "A  L  T". The trim removes the trailing spaces
			// left when later parts are empty.
			StringBuilder builder = new StringBuilder();
			if (TextUtils.isEmpty(albumName)) {
				builder.append("");
			} else {
				builder.append(albumName + "  ");
			}

			if (!isAlivePlay) {
				if (TextUtils.isEmpty(liveTime)) {
					builder.append("");
				} else {
					builder.append(liveTime + "  ");
				}
			}

			if (!TextUtils.equals(albumName, title)) {
				if (TextUtils.isEmpty(title)) {
					builder.append("");
				} else {
					builder.append(title);
				}
			}
			String titleAndTopic = builder.toString().trim();
			mTitileAndTopic.setText(titleAndTopic);
			// The divider is shown only when both the anchor and the guest are present; either
			// branch below hides it when its part is empty.
			mAnchorGuestDevider.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(anchor)) {
				mTextViewAnchor.setText(getString(R.string.radio_anchor,
						anchor));
				mTextViewAnchor.setVisibility(View.VISIBLE);
			} else {
				mTextViewAnchor.setVisibility(View.GONE);
				mAnchorGuestDevider.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(guest)) {
				mTextViewGuest.setText(getString(R.string.radio_guest, guest));
				mTextViewGuest.setVisibility(View.VISIBLE);
			} else {
				mTextViewGuest.setVisibility(View.GONE);
				mAnchorGuestDevider.setVisibility(View.GONE);
			}
			if (isAlivePlay) {
				mLiveSectionTime.setText(TimeHelper.getFMStartEndTime(
						currentItem.startTime, currentItem.endTime));
			}
			// On-demand items load their like and comment counts from the server. Live items show
			// the playlist's participant count in the comment label instead.
			if (!isAlivePlay) {
				new ProgramDetailReqAsyncTask().execute(currentItem.programId);
			} else {
				RadioPlayService.RadioPlayBind radioService = getRadioService();
				if (radioService != null) {
					RadioPlayList playList = radioService.getRadioPlayList();
					if (playList != null && playList.isAlivePlay()) {
						mTextViewComment.setText(String.valueOf(playList
								.getParticipantsnum()));
					}
				}
			}
			// Resets the like icon and makes it clickable for each new item, undoing the disabled
			// state left by startFavAnim on the previous programme.
			Drawable favDrawable = getResources()
					.getDrawable(R.drawable.thumbup);
			favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(),
					favDrawable.getMinimumHeight());
			mTextViewFavInfo.setCompoundDrawables(favDrawable, null, null, null);
			mTextViewFavInfo.setClickable(true);
		}
	}

	@Override
	protected void onPlayStateChanged(boolean isAlivePlay, Boolean isPlaying) {
		setLivePlay(isAlivePlay);
		if (isPlaying) {
			mPlay.setImageResource(R.drawable.radio_playpage_pause);
		} else {
			mPlay.setImageResource(R.drawable.radio_paypage_start);
		}
		// The download loader is created only for on-demand playback and only while
		// isLoadDownloadedStarted is false.
		if (!isAlivePlay && !isLoadDownloadedStarted) {
			createLoader();
		}
	}

	/**
	 * Switches the controls between live mode, which shows the section time and hides the
	 * previous/next buttons and the on-demand bar, and on-demand mode. Their click listeners are
	 * attached only in on-demand mode.
	 */
	private void setLivePlay(Boolean Live) {
		if (Live) {
			mLiveSectionTime.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.INVISIBLE);
			mForward.setVisibility(View.INVISIBLE);
			mVODBar.setVisibility(View.GONE);
		} else {
			mLiveSectionTime.setVisibility(View.GONE);
			mBack.setVisibility(View.VISIBLE);
			mForward.setVisibility(View.VISIBLE);
			mVODBar.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(this);
			mForward.setOnClickListener(this);
		}
	}

	@Override
	protected AHDownloadManager.Query getDownloadQuerry() {
		int flags = 31;
		return RadioTransportHelper.getRadioTransQuerry(flags);
	}

	@Override
	protected void onLoadDownloadComplete(Cursor cursor) {
		// Scans the cursor's "transState" list for the entry whose programId matches the current
		// item, and the first match decides the label. Status 16 shows the failed text, 2 shows a
		// percentage, 4 shows paused, 1 shows waiting, and 8 shows that the programme already
		// exists with a toast on click. In each of these cases the default click handler is
		// removed, and any other status leaves the view unchanged.
		if (cursor != null && mCurrentRadioItem != null) {
			Bundle extra = cursor.getExtras();
			if (extra != null && extra.containsKey("transState")) {
				ArrayList<TranStateCursorProcesser.RadioItemTranStatus> transStateList = extra
						.getParcelableArrayList("transState");
				for (TranStateCursorProcesser.RadioItemTranStatus radioItemTranStatus : transStateList) {
					if (TextUtils.equals(radioItemTranStatus.programId,
							mCurrentRadioItem.programId)) {
						int transState = radioItemTranStatus.tranStatus;
						switch (transState) {
						case 16:
							mTextViewDownloadInfo
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.radio_download, 0, 0, 0);
							mTextViewDownloadInfo
									.setText(R.string.radio_downolad_faild);
							mTextViewDownloadInfo.setOnClickListener(null);
							return;

						case 2:
							mTextViewDownloadInfo
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.radio_download, 0, 0, 0);
							// The percentage is computed in long before dividing: for example,
							// 3,000,000 of 12,000,000 bytes gives 25%.
							int percent = (int) (radioItemTranStatus.currentSize
									* 100L / radioItemTranStatus.totalSize);
							mTextViewDownloadInfo.setText(percent + "%");
							mTextViewDownloadInfo.setOnClickListener(null);
							return;

						case 4:
							mTextViewDownloadInfo
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.radio_download, 0, 0, 0);
							mTextViewDownloadInfo
									.setText(R.string.radio_download_pause);
							mTextViewDownloadInfo.setOnClickListener(null);
							return;

						case 1:
							mTextViewDownloadInfo
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.radio_download, 0, 0, 0);
							mTextViewDownloadInfo
									.setText(R.string.radio_download_waiting);
							mTextViewDownloadInfo.setOnClickListener(null);
							return;
						case 8:
							mTextViewDownloadInfo
									.setText(R.string.radio_download_exist);
							mTextViewDownloadInfo
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.favorite_exsit, 0, 0, 0);
							mTextViewDownloadInfo
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											showMessage(
													RadioPlayerActivity.this,
													"该节目已经下载", true);
										}
									});
							return;
						default:
							return;
						}
					}
				}
			}
		}
		// Reached when there is no cursor, no current item, no transfer data or no matching
		// programme; the label is reset to a clickable download button.
		mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.radio_download, 0, 0, 0);
		mTextViewDownloadInfo.setText(R.string.radio_download);
		mTextViewDownloadInfo.setOnClickListener(this);
	}

	private void startFavAnim() {
		Animation addFavAnim = AnimationUtils.loadAnimation(this, R.anim.fav);
		addFavAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// At the end of the animation, the like count is shown as the item's favNum plus one
			// and the view is disabled, so repeated taps cannot add again. This happens only when
			// a service with a playlist is bound, and favNum is 0 when no item is current.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (getRadioService() != null
						&& getRadioService().getRadioPlayList() != null) {
					int favorite_num = 0;
					if (mCurrentRadioItem != null) {
						favorite_num = mCurrentRadioItem.favNum;
					}
					mTextViewFavInfo.setText(String.valueOf(favorite_num + 1));
					Drawable favByExistDrawable = getResources().getDrawable(
							R.drawable.thumbup_anim);
					favByExistDrawable.setBounds(0, 0,
							favByExistDrawable.getMinimumWidth(),
							favByExistDrawable.getMinimumHeight());
					mTextViewFavInfo.setCompoundDrawables(
							favByExistDrawable, null, null, null);
					mTextViewFavInfo.setClickable(false);
					mTextViewFavInfo.setFocusable(false);
				}
			}
		});
		mTextViewFavInfo.startAnimation(addFavAnim);
	}

	private class AddFavoriteTask extends
			AsyncTask<Void, String, CommonResultEntity> {

		/**
		 * The programme id is captured when the task is constructed, so the result is stored
		 * against the programme that was current at the tap, even if playback moves on before the
		 * response arrives.
		 */
		private final String mProgramId = mCurrentRadioItem.programId;

		@Override
		protected CommonResultEntity doInBackground(Void... params) {
			CommonResultEntity response = null;
			try {
				response = RadioRequestManager.getInstance().AddFavorite(
						getApplicationContext(), null,
						19,
						1,
						mProgramId, "");
			} catch (ApiException e) {
				e.printStackTrace();
				response = null;
			}

			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CommonResultEntity result) {
			super.onPostExecute(result);
			// Return code 0 or 2031001 stores the like state as true, and any other code stores
			// false. A null result, which means the request threw, leaves the database untouched.
			if (result != null) {
				if (result.getReturnCode() == 0
						|| result.getReturnCode() == 2031001) {
					mRadioDatabsesHelper.setFavState(mProgramId,
							0, true);
				} else {
					mRadioDatabsesHelper.setFavState(mProgramId,
							0, false);
				}
			}
		}

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.zoom_exit2);
	}

	class FmDataReqAsyncTask extends AsyncTask<Void, Void, RadioPlayList> {

		@Override
		protected RadioPlayList doInBackground(Void... params) {
			// Returns null without a request when the network check fails, which onPostExecute
			// treats the same as a failed request.
			if (!NetUtil.CheckNetState()) {
				return null;
			}
			RadioMenuBean mRadioMenuBean = null;
			RadioRequestManager radioRequestManager = RadioRequestManager
					.getInstance();
			Context appContext = MyApplication.getInstance();

			try {
				mRadioMenuBean = radioRequestManager.getFMMenuList(appContext,
						false, true);
				return new RadioPlayList(mRadioMenuBean);
			} catch (ApiException e) {
				LogUtil.e("RadioPlayerActivity", "load fm data faild.", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(RadioPlayList result) {
			super.onPostExecute(result);

			RadioPlayService.RadioPlayBind radioService = getRadioService();
			// A playlist is started only if a service is bound at that moment. Otherwise the
			// failure flag is set so that the play button retries.
			if (result != null && radioService != null) {
				mLoadRadioDataFaild = false;
				radioService.start(result, 0);
			} else {
				mLoadRadioDataFaild = true;
				showMessage(RadioPlayerActivity.this, "网络正忙，请稍后再试", false);
			}
		}
	}

	class ProgramDetailReqAsyncTask extends
			AsyncTask<String, Void, ProgramEntity> {

		@Override
		protected ProgramEntity doInBackground(String... params) {
			// Expects exactly one argument, the programme id; any other count yields null and no
			// UI change.
			if (params == null || params.length != 1) {
				return null;
			}

			String programId = params[0];
			RadioRequestManager mRequestManager = RadioRequestManager
					.getInstance();
			try {
				ProgramEntity programDetail = mRequestManager.getProgramDetail(
						getApplicationContext(), programId);
				return programDetail;
			} catch (ApiException e) {
				LogUtil.e("RadioPlayerActivity", "load program detail faild.",
						e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ProgramEntity result) {
			super.onPostExecute(result);

			if (result != null) {
				int programZanNum = result.program_zan_num;
				int programCommentNum = result.program_comment_num;

				mTextViewFavInfo.setText(String.valueOf(programZanNum));
				mTextViewComment.setText(String.valueOf(programCommentNum));

				// Storing the like count in the item lets startFavAnim show the server count plus
				// one.
				if (mCurrentRadioItem != null) {
					mCurrentRadioItem.favNum = programZanNum;
				}
			}
		}
	}

	@Override
	protected String getPvLable() {
		// Returns null when no service or playlist is available. Live playback maps to
		// "radio_play_page" and all other playback to "radio_online_play_page".
		String pvlable = null;
		RadioPlayService.RadioPlayBind radioService = getRadioService();
		if (radioService != null && radioService.getRadioPlayList() != null) {
			boolean isAlivePlay = radioService.getRadioPlayList()
					.isAlivePlay();
			pvlable = isAlivePlay ? "radio_play_page" : 
				"radio_online_play_page";
		}
		return pvlable;
	}
}
