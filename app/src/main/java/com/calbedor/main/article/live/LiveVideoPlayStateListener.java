/*
 * Turns player callbacks for the video on a live business card into analytics page-view reports,
 * watched-time records and saved resume progress. onPlay sends a first-play or a repeat-play
 * report and starts a fresh VideoPlayedTimeRecorder. onPause, onStop, playComplete and UI state -1
 * each build a VideoPlayedTimerPVBean and pass it to that recorder. The progress callback can
 * start play itself when the player is already running. It also sends one auto-play report per
 * play and marks the video finished near its end. Media types 14 and 82 use the recordCheJiaHao
 * reporting calls, and all other types use the general ones. The optional small-video listener
 * gets the new playing flag after play, pause, stop and complete.
 */
package com.calbedor.main.article.live;

import android.text.TextUtils;

import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.play.ContinuedPlayUtilsAH;
import com.calbedor.main.article.play.listener.FirstVideoPlayStateListener;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtilsAH;
import com.calbedor.main.article.pvpoint.PVNewDataHomeUtilAH;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.video.ArticlePlayManagerAH;
import com.calbedor.main.article.video.PlayRecorderAH;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

/**
 * Callbacks read and write the flags below, so the order in which the player fires them decides
 * which reports are sent.
 */
public class LiveVideoPlayStateListener extends AbsPlayStateListener {
	private boolean isIntelligent = false;

	private String vId;
	/**
	 * -1 means no baseline has been taken yet. It is filled on the first progress tick after
	 * onPlay and reset on pause, stop, complete and once the auto-play report is sent.
	 */
	private int startProgress = -1;

	private ArticleCardEntity entity;

	/**
	 * Set once the progress ratio reaches 0.95 on card type 12800. Nothing here clears it, so
	 * onOneFinish runs at most once for each listener.
	 */
	private boolean isCurrentFinish;
	private int progress;
	/**
	 * Starts true, so the first play at progress 0 outside full screen is reported as a first
	 * play.
	 */
	private boolean isFinish = true;
	private boolean isPlaying = false;
	private int position;
	/**
	 * Only page type 256, the default, sends the auto-play report from the progress callback.
	 */
	private int pageType = 256;
	private LiveBizCardView cardView;
	/**
	 * Stays null until the first onPlay, so a pause, stop or UI state -1 before any play reports
	 * no watched time.
	 */
	private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;
	/**
	 * 用于获取视频停留时长点的页面名字
	 */
	private int mpvType;

	private String sessionId;
	/**
	 * 是否需要记录自动播放上报点；暂停、停止和播放完成后不再记录
	 */
	private boolean needRecordAutoPv;


	private String seriesid;

	/**
	 * Reads entity.data.objinfo and entity.data.cardinfo at once, so the entity and those nested
	 * objects must not be null.
	 */
	public LiveVideoPlayStateListener(LiveBizCardView view, ArticleCardEntity entity) {
		this.entity = entity;
		cardView = view;
		this.sessionId=entity.data.objinfo.session_id;
		this.vId=entity.data.cardinfo.videoid;
		seriesid=entity.data.objinfo.seriesids;
	}
	
	private FirstVideoPlayStateListener.OnSmallVideoPlayStateListener onSmallVideoPlayStateListener;
	public void setOnSmallVideoPlayStateListener(FirstVideoPlayStateListener.OnSmallVideoPlayStateListener onSmallVideoPlayStateListener) {
		this.onSmallVideoPlayStateListener = onSmallVideoPlayStateListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void onPlay() {
		// Repeated play callbacks are ignored until pause, stop or complete clears isPlaying, so
		// each play is reported once.
		if (isPlaying) {
			return;
		}
		needRecordAutoPv = true;
		// Needs all three conditions. For example, resuming at progress 5000 or playing in full
		// screen (state 0) goes to the repeat-play branch.
		if (isFinish && getScreenState() == 1 && progress == 0) {
			isFinish = false;
			if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
				PVArticleVideoUtilsAH.recordCheJiaHaoVideoFirstPlayClickPv(String.valueOf(entity.data.objinfo.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, seriesid);

			} else {
				PVArticleVideoUtilsAH.recordFirstPlayClickPV(String.valueOf(entity.data.objinfo.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid,
					 entity.data.mediatype, -1, "",seriesid);
			}
			// Both branches replace the recorder, so watched time is always measured from the
			// latest play.
			mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4, sessionId);
		} else {
			if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
				PVArticleVideoUtilsAH.recordCheJiaHaoVideoPlayClickPv(String.valueOf(entity.data.objinfo.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, seriesid);

			} else {
				PVArticleVideoUtilsAH.recordPlayClickPV(String.valueOf(entity.data.objinfo.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid, entity.data.mediatype, -1, "", seriesid);
			}
			mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4,sessionId);
		}
		isPlaying = true;
		if (onSmallVideoPlayStateListener != null) {
			onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
		}
	}

	@Override
	public void onPause() {
		needRecordAutoPv = false;
		startProgress = -1;
		isPlaying = false;
		if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
			PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.data.objinfo.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0, seriesid);

		} else {
			// For types other than 14 and 82, the report carries whether the holder's video view
			// is in the small window.
			PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow(),seriesid);
		}
		if(mVideoPlayedTimeRecorder != null) {
			int videoPlayPvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
			String liveLine = "" + entity.data.objinfo.liveline;
			String seriesid=(entity.data.objinfo).seriesids;
			VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId, videoPlayPvTypeId, 1, System.currentTimeMillis(), liveLine,seriesid);
			// Maps objinfo.type to a play mode: "2" gives 1, "0" gives 2, and "1" or any other
			// value gives 0. For example, type "2" passes "1" to the recorder.
			int playMode = 0;
			if (!"1".equals(entity.data.objinfo.type)) {
				if ("2".equals(entity.data.objinfo.type)) {
					playMode = 1;
				} else if ("0".equals(entity.data.objinfo.type)) {
					playMode = 2;
				}
			}
			mVideoPlayedTimeRecorder.onPause(bean, true, playMode + "");
		}
		if (onSmallVideoPlayStateListener != null) {
			onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
		}
	}

	@Override
	public void onStop() {
		needRecordAutoPv = false;
		startProgress = -1;
		// Progress is saved under the page key and video id even when the listener is not playing,
		// so a later play can resume from it.
		PlayRecorderAH.getInstance().addProgress(getPlayRecordKey(pageType), vId, progress);
		isFinish = true;
		// Reports are sent only when the listener thinks it is playing, so a stop after a pause
		// does not report a second time.
		if (isPlaying) {
			if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
				PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.data.objinfo.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0, seriesid);
			} else {
				PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow(), seriesid);

			}
			if(mVideoPlayedTimeRecorder != null) {
				int videoPlayPvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
				String liveLine = "" + entity.data.objinfo.liveline;
				String seriesid=(entity.data.objinfo).seriesids;
				VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId, videoPlayPvTypeId, 1, System.currentTimeMillis(), liveLine,seriesid);
				int playMode = 0;
				if (!"1".equals(entity.data.objinfo.type)) {
					if ("2".equals(entity.data.objinfo.type)) {
						playMode = 1;
					} else if ("0".equals(entity.data.objinfo.type)) {
						playMode = 2;
					}
				}
				mVideoPlayedTimeRecorder.onStop(bean, true, playMode + "");
			}
		}
		isPlaying = false;
		if (onSmallVideoPlayStateListener != null) {
			onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
		}
		// The parent runs after local state and reports are done.
		super.onStop();
	}

	@Override
	public void onChangeProgressBarProgress(int progress) {
		this.progress = progress;
		// Covers a player that is already running before onPlay has been seen. Clearing isFinish
		// first sends onPlay down the repeat-play branch.
		if (!isPlaying && ContinuedPlayUtilsAH.isPlaying(cardView.getVideoView())) {
			isFinish = false;
			this.onPlay();
		}
		// The first tick after play becomes the baseline for the auto-play check.
		if (needRecordAutoPv && startProgress == -1) {
			startProgress = progress;
		}
		if (entity != null) {
			// Fires once the progress is more than 3000 past the baseline. For example, a baseline
			// of 1000 fires at 4001. Clearing the flags stops it from firing again until the next
			// onPlay.
			if (pageType == 256 && needRecordAutoPv && progress - startProgress > 3000) {
				needRecordAutoPv = false;
				startProgress = -1;
				PVArticleVideoUtilsAH.recordAutoPlayClickPVNew((int) entity.data.objinfo.id, isIntelligent, PVNewDataHomeUtilAH.getPVMediaType(entity), entity.pvid, getPVBasicId(entity));
			}
		}

		// Float division: a bar max of 1000 with progress 950 gives 0.95 and matches. A max of 0
		// with positive progress gives Infinity, which also matches, while 0/0 gives NaN, which
		// does not.
		if (progress / (float) cardView.getVideoView().getProgressBarMax() >= 0.95) {
			if (!isCurrentFinish) {
				if (entity != null) {
					if (entity.cardtype == 12800) {
						if (mVideoPlayedTimeRecorder != null) {
							isCurrentFinish = true;
							mVideoPlayedTimeRecorder.onOneFinish(String.valueOf(vId),seriesid);
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void playComplete() {
		needRecordAutoPv = false;
		startProgress = -1;
		// Saved progress is dropped, so the next play starts from the beginning.
		PlayRecorderAH.getInstance().deleteProgress(getPlayRecordKey(pageType), vId);

		// Types 14 and 82 send both an end-status report and a stop report.
		if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
			PVArticleVideoUtilsAH.recordCheJiaHaoVideoEndStatusPv(String.valueOf(entity.data.objinfo.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0);
			PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.data.objinfo.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0, seriesid);

		} else {
			PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow(), seriesid);
		}
		if(mVideoPlayedTimeRecorder != null) {
			int videoPlayPvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
			String liveLine = "" + entity.data.objinfo.liveline;
			String seriesid=(entity.data.objinfo).seriesids;
			VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId, videoPlayPvTypeId, 1, System.currentTimeMillis(), liveLine,seriesid);
			int playMode = 0;
			if (!"1".equals(entity.data.objinfo.type)) {
				if ("2".equals(entity.data.objinfo.type)) {
					playMode = 1;
				} else if ("0".equals(entity.data.objinfo.type)) {
					playMode = 2;
				}
			}
			mVideoPlayedTimeRecorder.onPlayComplete(bean, true, playMode + "");
		}

		// Clears the shared video view and shows the duration label again before the flags are
		// reset.
		ArticlePlayManagerAH.getInstance().clearVideoView(false, 0);
		cardView.showVideoDuration(true);
		isFinish = true;
		isPlaying = false;
		cardView.getVideoView().trySwitchBigAndSmall(false);
		if (onSmallVideoPlayStateListener != null) {
			onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
		}
	}

	@Override
	public void onChangeUiStateType(int uiStateType) {
		// The duration label changes only when the holder allows it, and it is visible only in UI
		// state 0.
		if (cardView.getViewHolder().getShowVideoDuration()) {
			cardView.showVideoDuration(uiStateType == 0);
		}
		// UI state -1 reports watched time as a pause but leaves isPlaying and the other flags
		// unchanged.
		if (uiStateType == -1){
			if(mVideoPlayedTimeRecorder != null){
				int videoPlayPvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
				String liveLine = "" + entity.data.objinfo.liveline;
				String seriesid=(entity.data.objinfo).seriesids;
				VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId, videoPlayPvTypeId, 1, System.currentTimeMillis(), liveLine,seriesid);
				if(mVideoPlayedTimeRecorder != null) {
					int playMode = 0;
					if (!"1".equals(entity.data.objinfo.type)) {
						if ("2".equals(entity.data.objinfo.type)) {
							playMode = 1;
						} else if ("0".equals(entity.data.objinfo.type)) {
							playMode = 2;
						}
					}
					mVideoPlayedTimeRecorder.onPause(bean, true, playMode + "");
				}

			}
		}
		super.onChangeUiStateType(uiStateType);
	}

	public void setIntelligent(boolean isIntelligent) {
		this.isIntelligent = isIntelligent;
	}

	/**
	 * Returns 0 for full screen and 1 otherwise. A null card view also gives 1.
	 */
	private int getScreenState() {
		if (null == cardView)
			return 1; // 防止空指针
		if (cardView.getViewHolder().getVideoView().isFullScreen()) {
			return 0;
		} else {
			return 1;
		}
	}

	public void setPageType(int type) {
		this.pageType = type;
	}

	public void setPvtype(int pvType) {
		this.mpvType = pvType;
	}

	/**
	 * Returns objinfo.pvcontent, or an empty string when the item, its data or objinfo is missing
	 * or pvcontent is empty. It never returns null.
	 */
	public static String getPVBasicId(ArticleCardEntity mItem) {
		String pvContent = ""; // pv_basic_id

		if (mItem != null && mItem.data != null) {
			if (mItem.data.objinfo != null) {
				pvContent = mItem.data.objinfo.pvcontent;

				if (TextUtils.isEmpty(pvContent)) {
					pvContent = "";
				}
			}
		}
		return pvContent;
	}
	
	/**
	 * 获取页面名字
	 * @param pvType
	 * @return
	 */
	private String getPVPageName(int pvType){

		// Page types not listed below fall back to the same name as 256.
		String pagename = "aritlce_newest_article_list_pv";
		switch(pvType){
		case 256:
			pagename = "aritlce_newest_article_list_pv";
			break;
		case 260:
			pagename = "video_list_pv";
			break;
		case 257:
			pagename = "aritlce_originalVideo_list_pv";
			break;
		case 258:
			pagename = "aritlce_originalchannel_list_pv";
			break;
		case 262:
			pagename = "aritlce_energy_article_list_pv";
			break;

		case 261:
			pagename = "aritlce_energy_article_nav_list_pv";
			break;
			case 273:
				pagename = "article_car_show_list_pv";
				break;
			case 272:
				pagename = "car_series_channel_series_video_list_pv";
				break;
			case 264:
				pagename = "article_car_show_list_more_page_pv";
				break;
		}
		return pagename;
	}

	/**
	 * Maps 260 to 3, 258 to 4, 257 to 5 and 273 to 6. Every other type, including the default 256,
	 * maps to 1.
	 */
	public static int getPlayRecordKey(int pageType) {
		int recodeKey = 1;
		if (pageType == 260) {
			recodeKey = 3;
		} else if (pageType == 258) {
			recodeKey = 4;
		} else if (pageType == 257) {
			recodeKey = 5;
		} else if (pageType == 273) {
			recodeKey = 6;
		}
		return recodeKey;
	}

	/**
	 * Only 257 and 258 change the result, to "5" and "4", matching getPlayRecordKey. Every other
	 * type gives "1".
	 */
	private String getPvTypeId(int pagetype) {
		String recodeKey = "1";
		switch (pagetype) {
		// 原创频道-视频列表
		case 257:
			recodeKey = "5";
			break;
		// 原创频道-文章列表
		case 258:
			recodeKey = "4";
			break;

		default:
			break;
		}
		return recodeKey;
	}

	/**
	 * 
	 * 描述：获取视频播放方式，未知类型原样返回
	 * 
	 */
	private int obtainVideoPlayPvTypeId(int mediaType) {
		// Maps 3 to 0, 14 and 82 to 1, 66 to 2 and 68 to 3. Any other type is returned unchanged,
		// so 5 gives 5.
		int retTypeId = 0;
		switch (mediaType) {
			case 3:
				retTypeId = 0;
				break;
			case 14:
			case 82:
				retTypeId = 1;
				break;
			case 66:
				retTypeId = 2;
				break;
			case 68:
				retTypeId = 3;
				break;
			default:
				retTypeId = mediaType;
				break;
		}
		return retTypeId;
	}


	/**
	 * The callback gets the card's video view together with the current playing flag.
	 */
	public interface OnSmallVideoPlayStateListener{
		void onSmallVideoPlayStateListener(AHBusinessVideoView videoView, boolean isPlaying);
	}

}
