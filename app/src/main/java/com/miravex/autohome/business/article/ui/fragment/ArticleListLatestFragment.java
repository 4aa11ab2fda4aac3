/*
 * Shows the latest-news list under a header that holds an auto-rotating focus-image pager, a
 * live-radio banner and a creative advert. Pull-to-refresh and load-more each start a
 * LoadNewestListsTask on a new thread. The task fetches a page of news, then (on refresh only) the
 * current radio program, then that page's adverts, and posts each result to mHandler. mHandler
 * runs on the main thread and updates the adapter, pager, radio banner and advert. saveResult
 * mirrors the list as it grows, and loadData returns it in place of a new request. pageIndex and
 * lastid are shared between the callers and the task and drive paging.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.business.article.bean.FocusimgAdverEntity;
import com.miravex.autohome.business.article.bean.InformationAdvertEntity;
import com.miravex.autohome.business.article.bean.NewsAdvertEntity;
import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.dataService.request.NewsAdvertRequest;
import com.miravex.autohome.business.article.dataService.request.NewsRequest;
import com.miravex.autohome.business.article.listener.ScrollStateObserable;
import com.miravex.autohome.business.article.listener.UIStateObserable;
import com.miravex.autohome.business.article.listener.UIStateObserver;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.article.ui.view.CircleFlowIndicator;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.radio.RadioActivity;
import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.MD5;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.AHFocusPager;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.CircularImageView;
import com.miravex.autohome.common.view.adv.AdvertLayout;
import com.miravex.autohome.common.view.adv.observer.CountdownTimeObservable;
import com.miravex.autohome.common.view.adv.observer.TimeObserver;
import com.miravex.autohome.common.view.adv.request.DownLoadGifManager;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ArticleListLatestFragment extends BaseListFragment implements TimeObserver {

	/**
	 * Items shown in the focus pager. A refresh replaces this list, and focus adverts then
	 * overwrite or extend it at their 1-based posindex.
	 */
	private ArrayList<NewsEntity> imgList = new ArrayList<NewsEntity>();
	private View header;
	private AHFocusPager focusPager;
	private CircleFlowIndicator indicator;
	/**
	 * Gates the 4096 auto-advance tick in mHandler. When false, a tick that fires does nothing and
	 * does not re-arm itself.
	 */
	private boolean isShowNext = true;
	/**
	 * Set only by fillRadioData. When true, information adverts are inserted one row earlier than
	 * when false.
	 */
	private boolean isHasRadio = false;
	private RadioProgramBean mRadioProgramBean;
	private ViewStub mRadioLayout;
	private RelativeLayout mRadioBannersLayout;
	private RelativeLayout mBannersLayout;
	private TextView mFmSignTextView;
	private TextView mRadioRlayingSignTextView;
	private CircularImageView mPosterImageView;
	private TextView mRadioTitleTextView;
	private TextView mRadioAnchorTextView;
	private CreativeAdvertEntity mAdvertEntitiy;
	private AdvertLayout mAdvertLayout;
	/**
	 * 1-based page number sent with both the news request and the advert request. It resets to 1
	 * on refresh and grows only after a successful page, so the creative advert is handled only
	 * for the first page.
	 */
	private int pageIndex = 1;
	/**
	 * Result of the last refresh, extended in place by load-more pages and inserted adverts so
	 * that it matches the adapter list; loadData returns it when it is non-null.
	 */
	private NewsDataResult saveResult;
	/**
	 * "0" marks a refresh. Otherwise it holds the last id of the previous page, which the
	 * background task writes after each successful load.
	 */
	private String lastid = "0";

	@Override
	public void onResume() {
		// Auto-advance is re-armed only if there are focus items. removeMessages before the
		// delayed send keeps at most one pending tick.
		isShowNext = true;
		if (imgList.size() > 0) {
			mHandler.removeMessages(4096);
			mHandler.sendEmptyMessageDelayed(4096, 3000);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Clearing the flag and removing the queued tick together stop rotation while the fragment
		// is paused.
		isShowNext = false;
		mHandler.removeMessages(4096);
		super.onPause();

		// Observers get the ONDESTORY state on every pause, not only when the view is destroyed.
		UIStateObserable.getInstance().notifyUISateChange(UIStateObserver.UIStateType.ONDESTORY);
	}

	@Override
	public void fillStaticUIData() {
		// The header is inflated without a parent. Its pager frame is sized to full screen width
		// and half that height, for example 1080 px wide gives 1080 x 540.
		header = LayoutInflater.from(mActivity).inflate(R.layout.news_layout_firstpage_head, null);

		FrameLayout fl = (FrameLayout) header.findViewById(R.id.header_layout);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mActivity.getResources().getDisplayMetrics().widthPixels,
				mActivity.getResources().getDisplayMetrics().widthPixels / 2);
		fl.setLayoutParams(params);

		// The header must be added before super.fillStaticUIData, which runs last in this method.
		mAHListView.setShowFooter(true);
		mAHListView.addHeaderView(header);
		mAHListView.setIsOpenThread(false);
		// 初始化焦点图
		focusPager = (AHFocusPager) header.findViewById(R.id.pager);
		// onPageChanged keeps the dot indicator in step with the pager. onClick routes the tapped
		// focus item, and onTouch pauses rotation during a drag.
		focusPager.setOnPageChangedListener(new AHFocusPager.OnPageChangedListener() {

			@Override
			public void onPageChanged(int position) {
				indicator.setCurrentIndex(position);
			}

			@Override
			public void onClick(int position) {
				// Routing order: jumpTo 2 opens the raw URL in the built-in browser. jumpTo 1
				// opens a URL built by clickForTopAndFocus (fromtype 1) or by one of the APK
				// helpers. Any other jumpTo is routed by mediaType "1" to "4"; other media types
				// open nothing but are still counted.
				NewsEntity imageInfo = imgList.get(position);
				if (imageInfo.getJumpTo() == 2) {
					BuiltinActivity.invoke(mActivity, imageInfo.getJumpBrowserUrl());
				} else if (imageInfo.getJumpTo() == 1) {
					if (1 == imageInfo.getFromtype()) {
						// Type 2 marks the request as coming from a focus image; list items marked
						// as top use type 1.
						String url = clickForTopAndFocus(imageInfo, 2);
						BuiltinActivity.invoke(mActivity, url);
					} else {
						if (AHClientConfig.getInstance().isActivityAPK()) {
							String url = clickForActivityAPK(imageInfo);
							BuiltinActivity.invoke(mActivity, url);
						} else {
							String url = clickForNormalAPK(imageInfo);
							BuiltinActivity.invoke(mActivity, url);
						}
					}
				} else {
					Intent intent = new Intent();
					// getMediaType must be non-null here, because equals is called on it.
					if (imageInfo.getMediaType().equals("1")) {
						intent.setClass(mActivity, ArticlePageActivity.class);
						intent.putExtra("articleType", 1);
						intent.putExtra("newsinfo", imageInfo);
						intent.putExtra("pageIndex", imageInfo.getPageIndex());
						intent.putExtra("listType", type);
						intent.putExtra("listId", id);
						UMengConstants.addUMengCount("v425_article_articlePageFrom", "文章-来源-焦点图");
						mActivity.startActivity(intent);
					} else if (imageInfo.getMediaType().equals("2")) {
						intent.setClass(mActivity, ArticlePageActivity.class);
						intent.putExtra("articleType", 3);
						intent.putExtra("newsinfo", imageInfo);
						intent.putExtra("listType", type);
						intent.putExtra("listId", id);
						UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-来源-焦点图");
						mActivity.startActivity(intent);
					} else if (imageInfo.getMediaType().equals("3")) {
						// 如果是说客 跳转说客归属页下
						Intent intent1 = new Intent(mActivity, ArticlePageActivity.class);
						intent1.putExtra("articleType", 2);
						intent1.putExtra("newsinfo", imageInfo);
						intent1.putExtra("pageIndex", imageInfo.getJumpPage());
						intent1.putExtra("time", imageInfo.getTime());
						intent1.putExtra("publishTime", imageInfo.getPublishTime());
						intent1.putExtra("listType", type);
						intent1.putExtra("listId", id);
						UMengConstants.addUMengCount("v430_article_lobbyist", "文章-说客-来源-首页焦点图");
						mActivity.startActivity(intent1);
					} else if (imageInfo.getMediaType().equals("4")) {
						// Media type "4" opens a topic page, built by copying the focus item's
						// fields into a TopicEntity.
						Intent intent1 = new Intent(mActivity, TopicPageActivity.class);
						intent1.putExtra("refferTopicKey", "精选帖子列表");
						intent1.putExtra("isfromcar", false);// 用标识到底是哪个车系或者车型发的帖子
						intent1.putExtra("from", 7);
						TopicEntity topic = new TopicEntity();
						topic.setTitle(imageInfo.getTitle());
						topic.setImgUrl(imageInfo.getSmallpic());
						topic.setLastReplyDate(imageInfo.getTime());
						topic.setTopicId(imageInfo.getId());
						topic.setBbsId(imageInfo.getPageIndex());
						topic.setBbsType(imageInfo.getType());
						topic.setBbsName(imageInfo.getIndexdetail());
						topic.setPostUserName("");
						// replycount must parse as an int, or parseInt throws before the activity
						// starts.
						topic.setReplyCounts(Integer.parseInt(imageInfo.getReplycount()));
						intent1.putExtra("topicinfo", topic);
						mActivity.startActivity(intent1);
					}
				}
				// Counted for every tap, but addUMengEventForFocusPic records only positions 0 to
				// 5.
				addUMengEventForFocusPic(position);
			}

			@Override
			public void onTouch(MotionEvent ev) {
				// ACTION_DOWN cancels the pending tick, and ACTION_UP schedules a fresh one 3000
				// ms later, so the pager does not flip under the user's finger.
				if (imgList.size() > 0) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						mHandler.removeMessages(4096);
					} else if (ev.getAction() == MotionEvent.ACTION_UP) {
						mHandler.removeMessages(4096);
						mHandler.sendEmptyMessageDelayed(4096, 3000);
					}
				}
			}
		});

		// A second, raw touch listener with the same pause and resume rule. It returns false so
		// the pager still receives the event. Both paths remove before sending, so overlapping
		// calls leave a single pending tick.
		focusPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imgList.size() > 0) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mHandler.removeMessages(4096);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mHandler.removeMessages(4096);
						mHandler.sendEmptyMessageDelayed(4096, 3000);
					}
				}
				return false;
			}
		});

		indicator = (CircleFlowIndicator) header.findViewById(R.id.circle_flow_indicator);

		mRadioLayout = (ViewStub) header.findViewById(R.id.radio_layout_fistpage);
		// The stub is inflated at once so the radio views exist before radioLayout looks them up.
		// Later setVisibility calls on the stub are forwarded by ViewStub to the inflated view.
		mRadioLayout.inflate();
		mAdvertLayout = (AdvertLayout) header.findViewById(R.id.news_latest_advert);
		mAdvertLayout.setShowBottomDiver(false);
		mAdvertLayout.setShowTopDiver(false);
		radioLayout(header);

		super.fillStaticUIData();
	}

	/**
	 * Builds url + "?" + the URL-encoded string "&did=<device id>&sign=<sign>", then appends plain
	 * &type, &lat and &lon. Because the did/sign part is encoded as one string, its & and = reach
	 * the server percent-encoded. If encoding throws, that part is left out and the rest is still
	 * appended.
	 */
	private String clickForTopAndFocus(NewsEntity imageInfo, int type) {
		String url = imageInfo.getJumpBrowserUrl();
		StringBuilder sb2 = new StringBuilder(url);
		StringBuilder sb = new StringBuilder();
		sb2.append("?");
		sb.append("&did=" + PhoneHelper.getIMEI());
		String key = DataCache.getAppKey();
		String temp = key + PhoneHelper.getIMEI() + key;
		String signtemp = MD5.md5(temp);
		// The sign is the last 15 characters of the MD5 of key + device id + key. For a
		// 32-character hex digest this is substring(17, 32).
		String sign = signtemp.substring(signtemp.length() - 15, signtemp.length());
		sb.append("&sign=" + sign);
		try {
			sb2.append(URLEncoder.encode(sb.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb2.append("&type=" + type);
		sb2.append("&lat=" + SpHelper.getLocalLa());
		sb2.append("&lon=" + SpHelper.getLocalLo());
		return sb2.toString();
	}

	/**
	 * 正常apk的url组装
	 */
	private String clickForNormalAPK(NewsEntity imageInfo) {
		String url = imageInfo.getJumpBrowserUrl();
		StringBuilder sb = new StringBuilder(url);
		sb.append("?");
		sb.append("&platform=android");
		sb.append("&sysver=" + android.os.Build.VERSION.RELEASE);
		sb.append("&appname=autohome");
		sb.append("&appver=" + AHClientConfig.getInstance().getAhClientVersion());
		sb.append("&deviceid=" + PhoneHelper.getIMEI());
		sb.append("&devicename=" + android.os.Build.MODEL);
		sb.append("&callfrom=app.android");
		return sb.toString();
	}

	/**
	 * 活动版apk的url组装
	 */
	private String clickForActivityAPK(NewsEntity imageInfo) {
		if (imageInfo.getType().contains("活动15")) {
			String url = imageInfo.getJumpBrowserUrl();
			StringBuilder sb2 = new StringBuilder(url);
			StringBuilder sb = new StringBuilder();
			sb2.append("?");
			sb.append("&did=" + PhoneHelper.getIMEI());
			String key = DataCache.getAppKey();
			String temp = key + PhoneHelper.getIMEI() + key;
			String signtemp = MD5.md5(temp);
			String sign = signtemp.substring(signtemp.length() - 15, signtemp.length());
			sb.append("&sign=" + sign);

			try {
				sb2.append(URLEncoder.encode(sb.toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb2.append("&platform=android");
			sb2.append("&sysver=" + android.os.Build.VERSION.RELEASE);
			sb2.append("&appname=autohome");
			sb2.append("&appver=" + AHClientConfig.getInstance().getAhClientVersion());
			sb2.append("&deviceid=" + PhoneHelper.getIMEI());
			sb2.append("&devicename=" + android.os.Build.MODEL);
			sb2.append("&callfrom=app.android");
			return sb2.toString();
		} else {
			return clickForNormalAPK(imageInfo);
		}
	}

	/**
	 * 电台布局初始化
	 */
	private void radioLayout(View parantView) {
		mBannersLayout = (RelativeLayout) parantView.findViewById(R.id.radio_banners_layout);
		mBannersLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity, RadioActivity.class);
				// 增加自动播放推荐电台
				mIntent.putExtra("auto_start_fm", true);
				mActivity.startActivity(mIntent);
				UMengConstants.addUMengCount("v470_radio_radio_playFrom", "电台来源-首页");
			}
		});
		mRadioBannersLayout = (RelativeLayout) mBannersLayout.findViewById(R.id.radio_banners_inner_layout);
		mFmSignTextView = (TextView) mBannersLayout.findViewById(R.id.fm_sign_text);
		mRadioRlayingSignTextView = (TextView) mBannersLayout.findViewById(R.id.play_sign_textview);

		mPosterImageView = (CircularImageView) parantView.findViewById(R.id.radio_poster_ImageView);
		ImageView mRadioAnimImageView = (ImageView) parantView.findViewById(R.id.radio_anim_imageview);
		mRadioTitleTextView = (TextView) parantView.findViewById(R.id.radio_title_textview);
		mRadioAnchorTextView = (TextView) parantView.findViewById(R.id.radio_anchor_textview);

		// The image view's drawable must be an AnimationDrawable, or the cast throws. It is
		// started once here and keeps running.
		AnimationDrawable anim = (AnimationDrawable) mRadioAnimImageView.getDrawable();
		anim.start();

		mRadioLayout.setVisibility(View.GONE);

		changeRadioLiNiMode();
	}

	/**
	 * Shows the banner only when the stored program is non-null, its returncode is 0 and its id is
	 * not -1. Every other case hides the section and clears isHasRadio. It runs from fillUI and on
	 * message 4099, after the task has stored mRadioProgramBean.
	 */
	private void fillRadioData() {
		LogUtil.d("JIMMY", "电台数据填充");
		if (mRadioProgramBean == null) {
			isHasRadio = false;
			mRadioLayout.setVisibility(View.GONE);
		} else {
			int resultCode = mRadioProgramBean.getReturncode();
			if (resultCode == 0) {// 成功返回
				int radioId = mRadioProgramBean.getId();
				if (-1 == radioId) {
					/*
					 * 视为当前没有直播，例：radioid=-1,没有其他信息。
					 */
					isHasRadio = false;
					mRadioLayout.setVisibility(View.GONE);
				} else {
					/*
					 * 视为当前有直播，radioid为直播电台id
					 */
					isHasRadio = true;
					mPosterImageView.setImageUrl(mRadioProgramBean.getRadiopicurl());
					mRadioTitleTextView.setText(mRadioProgramBean.getAlbum());
					mRadioAnchorTextView.setText(mRadioProgramBean.getAnchor());
					mRadioLayout.setVisibility(View.VISIBLE);
				}
			} else {
				isHasRadio = false;
				mRadioLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 内部换肤，修改组件颜色 电台
	 */
	private void changeRadioLiNiMode() {
		// 电台区大块空白颜色
		if (mBannersLayout != null && mPosterImageView != null && mRadioTitleTextView != null && mRadioAnchorTextView != null) {
			mBannersLayout.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor31"));
			mRadioBannersLayout.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor29"));
			mFmSignTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor01"));
			mRadioRlayingSignTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor02"));
			mPosterImageView.setBackgroundDrawable(SkinsUtil.getDrawable(mActivity, "radio_poster_default_light"));
			mRadioTitleTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor06"));
			mRadioAnchorTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor01"));
		}

	}

	/**
	 * 处理焦点图轮播以及列表、电台、广告数据的回调
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4096:
				// The tick re-arms itself every 3000 ms only while isShowNext is true. After a
				// pause, rotation resumes only when onResume or a touch sends a new tick.
				if (isShowNext) {
					focusPager.showNext();
					removeMessages(4096);
					sendEmptyMessageDelayed(4096, 3000);
				}
				break;
			case 4097:
				int loadType = msg.arg1;
				NewsDataResult currentNewsDataResult = (NewsDataResult) msg.obj;
				// Stored so that later loadData and fillUI calls see the latest result.
				newsDataResult = currentNewsDataResult;
				ArrayList<NewsEntity> currentFocusImgs = currentNewsDataResult.focusimg;
				// Focus images are replaced only on a refresh that returns a non-empty list. An
				// empty or missing list keeps the old images in the pager.
				if (loadType == 4101 && currentFocusImgs != null && currentFocusImgs.size() > 0) {
					imgList = currentFocusImgs;
					resetFocusLists();
				}
				ListDataResult<NewsEntity> currentNewsList = currentNewsDataResult.newlist;

				if (loadType == 4101) {
					mAHListView.refreshComplete();
					// A refresh replaces the adapter data and makes this result the new
					// saveResult.
					adapter.initData(currentNewsList.resourceList);
					onRefreshListDataComplete(mAHListView);
					saveResult = currentNewsDataResult;
				} else if (loadType == 4102) {
					// On load-more the rows are appended to the adapter and also to saveResult, so
					// a later loadData returns the whole list.
					isMoreLoadSucccess = true;
					mAHListView.loadMoreComplate();
					ArrayList<NewsEntity> currentNewsResList = currentNewsList.resourceList;
					adapter.loadMoreData(currentNewsResList);
					onLoadMoreListDataComplete(mAHListView);
					// 加载更多的数据也添加至保存的结果
					if (saveResult != null) {
						saveResult.newlist.resourceList.addAll(currentNewsResList);
					}
				}
				break;
			case 4098:
				int failedLoadType = msg.arg1;
				// The list's loading state is closed for whichever operation failed. A failed
				// load-more leaves isMoreLoadSucccess false, the value onBeginLoadMoreListData set
				// before starting.
				if (failedLoadType == 4101) {
					mAHListView.refreshComplete();
				} else if (failedLoadType == 4102) {
					mAHListView.loadMoreComplate();
					isMoreLoadSucccess = false;
				}
				showException();
				break;
			case 4099:
				fillRadioData();
				break;
			case 4100:
				NewsAdvertEntity mNewestListsAdResult = (NewsAdvertEntity) msg.obj;
				// posindex is 1-based and must be at least 1, since position - 1 indexes the list.
				// With 5 images, posindex 2 replaces index 1 and posindex 7 is appended at index
				// 5. imgListSize is read before the loop, so appended items do not widen the
				// replace range.
				List<NewsEntity> mFocusADLists = getFocusADLists(mNewestListsAdResult.getFocusimgList());
				if (mFocusADLists != null && mFocusADLists.size() > 0) {
					if (imgList == null) {
						imgList = new ArrayList<NewsEntity>();
						imgList.addAll(mFocusADLists);
					} else {
						int imgListSize = imgList.size();
						for (NewsEntity focusImg : mFocusADLists) {
							int position = focusImg.getPosindex();
							if (position <= imgListSize) {
								imgList.set(position - 1, focusImg);
							} else {
								imgList.add(focusImg);
							}
							focusPager.replaceOrAddPositionData(focusImg, position - 1);
						}
					}
					resetFocusLists();
				}

				// Each information advert goes in at posindex - 1, or at posindex - 2 while the
				// radio banner shows. For example, posindex 5 with radio present lands at adapter
				// index 3. Inserts run in list order, so each one shifts the rows after it, and
				// saveResult gets the same insert to stay in step.
				List<NewsEntity> mADLists = getInformationLists(mNewestListsAdResult.getInformationList());
				if (mADLists != null && mADLists.size() > 0) {
					for (NewsEntity mADNewsEntity : mADLists) {
						int position;
						if(isHasRadio){
							position = mADNewsEntity.getPosindex() - 2;
						}else{
							position = mADNewsEntity.getPosindex() - 1;
						}
						
						adapter.insertDataAtPosition(position, mADNewsEntity);
						// 加载广告时也添加至保存的ListView
						if (saveResult != null) {
							saveResult.newlist.resourceList.add(position, mADNewsEntity);
						}
					}
				}
				// arg1 carries the pageIndex that was current when the adverts were requested, so
				// only page 1 sets or clears the creative advert. An empty list removes the advert
				// views, and otherwise only the first entity is shown.
				if (msg.arg1 == 1) {
					List<CreativeAdvertEntity> advertEntities = mNewestListsAdResult.getCreativeadList();
					if (advertEntities == null || advertEntities.isEmpty()) {
						mAdvertEntitiy = null;
						mAdvertLayout.removeAllViews();
					} else {
						mAdvertEntitiy = advertEntities.get(0);
						fillCreativeAdvert(mAdvertEntitiy);
					}
				}
				break;
			}

		};
	};

	@Override
	protected NewsDataResult loadData(String pagesize, String pageindex, String pre20endTime,String lastid,boolean readCache,boolean isAddCache) throws ApiException {
		NewsDataResult saveResult;
		if (this.saveResult != null) {
			saveResult = this.saveResult;
		} else {
			NewsRequest mNewsRequest = new NewsRequest(MyApplication.getInstance(), "0", this.id, pagesize, pageindex, pre20endTime, isAddCache);
			saveResult = mNewsRequest.getData(readCache, isAddCache);
		}
		
		return saveResult;
	}

	@Override
	public void onSkinChangedFragment() {
		// The pager's default images are drawn from skin resources, so they, the radio colours and
		// the advert layout are all refreshed here.
		super.onSkinChangedFragment();
		// 因为虚框中是有图片的，所以需要从新再填充一遍
		focusPager.changedDefaultImages();
		changeRadioLiNiMode();
		mAdvertLayout.onSkinChanged();
	}

	@Override
	public void loadData() throws ApiException {
		// After the base load, the focus images come from newsDataResult. An empty or missing list
		// keeps the current imgList.
		super.loadData();
		if (newsDataResult != null && newsDataResult.focusimg != null && newsDataResult.focusimg.size() > 0) {
			imgList = newsDataResult.focusimg;
		}

	}

	@Override
	public void fillUI() {
		// With focus items present, saveResult is set, the indicator is sized and rotation starts.
		// The radio and creative advert are then filled from their fields, which hide the banner
		// or do nothing when those fields are null.
		super.fillUI();
		if (newsDataResult != null && imgList != null && imgList.size() > 0) {
			saveResult = newsDataResult;
			indicator.count = imgList.size();
			focusPager.setList(imgList);
			mHandler.removeMessages(4096);
			mHandler.sendEmptyMessageDelayed(4096, 3000);
		}
		fillRadioData();
		fillCreativeAdvert(mAdvertEntitiy);
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// Download and page-view reporting happen only once a refresh has finished.
		downloadPage();
		generatePVEvent(type, id);

		// 刷新完成页面，才做pv上报动作。
		addPV();

		// Clears the auto-refresh page-view flag after the first completed refresh.
		if (isAutoRefreshPv) {
			isAutoRefreshPv = false;
		}
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// type为4时加载更多不做下载与pv上报
		if (Integer.parseInt(type) != 4) {
			downloadPage();
			generatePVEvent(type, id);

			addPV();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Fast double taps are ignored before any state changes.
		if (ClickUtil.isFastDoubleClick())
			return;

		NewsEntity newsentity = (NewsEntity) ((Adapter) parent.getAdapter()).getItem(position);

		// Marks the item as read. notifyDataSetChanged at the end redraws it, except on the two
		// early returns for lack of network.
		newsentity.setHaveRead(true);
		// Dispatch order: jumpTo 2, then jumpTo 1, then dataType 2 (app recommendation), then
		// mediaType. An item matching an earlier test never reaches the later ones.
		if (newsentity.getJumpTo() == 2) {// 直接跳转浏览器
			if (AHClientConfig.getInstance().isActivityAPK()) {
				String url = clickForActivityAPK(newsentity);
				BuiltinActivity.invokeForResult(mActivity, url, 1);
			} else {
				if (!newsentity.isTop()) {
					String url = newsentity.getJumpBrowserUrl();
					BuiltinActivity.invokeForResult(mActivity, url, 1);
				} else {
					String url = clickForTopAndFocus(newsentity, 1);
					BuiltinActivity.invokeForResult(mActivity, url, 1);
				}
			}

			super.onItemClick(parent, view, position, id);
		} else if (newsentity.getJumpTo() == 1) {
			// For adverts with adtype above 1, the reported adtype is one less, so adtype 3 is
			// reported as "2". The URL is then opened without added parameters and not for a
			// result.
			if (newsentity.getAdtype() > 1) {
				String eventAdtype = String.valueOf((newsentity.getAdtype() - 1));
				String eventMaterialId = String.valueOf(newsentity.getId());
				String eventPvid = newsentity.getPvid();
				String eventSplashid = newsentity.getSplashid();
				UmsParams params = new UmsParams();
				params.put("adtype", eventAdtype, 1);
				params.put("materialid", eventMaterialId, 2);
				params.put("pvid", eventPvid, 3);
				params.put("splashid", eventSplashid, 4);
				UmsAnalytics.postEventWithParams(" ad_infolist", params);
				BuiltinActivity.invoke(getActivity(), newsentity.getJumpBrowserUrl());
			} else {
				// Builds the same "?&platform=..." URL as clickForNormalAPK and opens it for
				// result with request code 1.
				String url = newsentity.getJumpBrowserUrl();
				StringBuilder sb = new StringBuilder(url);
				sb.append("?");
				sb.append("&platform=android");
				sb.append("&sysver=" + android.os.Build.VERSION.RELEASE);
				sb.append("&appname=autohome");
				sb.append("&appver=" + AHClientConfig.getInstance().getAhClientVersion());
				sb.append("&deviceid=" + PhoneHelper.getIMEI());
				sb.append("&devicename=" + android.os.Build.MODEL);
				sb.append("&callfrom=app.android");
				BuiltinActivity.invokeForResult(mActivity, sb.toString(), 1);
				addUMengEventForAD(newsentity, position);
			}

			super.onItemClick(parent, view, position, id);
		} else if (newsentity.getDataType() == 2) {
			// app推荐位
			String iconUrl = newsentity.getIconUrl();
			String appName = newsentity.getAppName();
			String downUrl = newsentity.getJumpBrowserUrl();// 下载地址
			String packageName = newsentity.getAppScheme();
			AppRecommandEntity entity = new AppRecommandEntity(appName, iconUrl, packageName, downUrl, null);
			SysUtil.launchApp(getActivity(), entity);
			super.onItemClick(parent, view, position, id);
		} else { // 正常跳转到列表
			// mediaType must parse as an int. Codes without a case open an article page like type
			// 1.
			int mediaType = Integer.parseInt(newsentity.getMediaType());
			switch (mediaType) {
			case 1:// 图文
				Intent intent = new Intent(mActivity, ArticlePageActivity.class);
				intent.putExtra("articleType", 1);
				intent.putExtra("newsinfo", newsentity);
				intent.putExtra("pageIndex", newsentity.getJumpPage());
				intent.putExtra("listType", this.type);
				intent.putExtra("listId", this.id);
				intent.putExtra("time", newsentity.getTime());
				intent.putExtra("publishTime", newsentity.getPublishTime());
				// Head-click reporting uses 1 for articles, 3 for lobbyist items and 2 for videos,
				// which is not the same numbering as mediaType.
				reportHeadPvClick(newsentity, mediaType);
				UMengConstants.addUMengCount("v425_article_articlePageFrom", "文章-来源-推荐（最新）列表页");
				startActivityForResult(intent, 1);
				super.onItemClick(parent, view, position, id);
				break;
			case 2:// 说客
				Intent intent1 = new Intent(mActivity, ArticlePageActivity.class);
				intent1.putExtra("articleType", 2);
				intent1.putExtra("newsinfo", newsentity);
				intent1.putExtra("pageIndex", newsentity.getJumpPage());
				intent1.putExtra("listType", this.type);
				intent1.putExtra("listId", this.id);
				intent1.putExtra("time", newsentity.getTime());
				intent1.putExtra("publishTime", newsentity.getPublishTime());
				reportHeadPvClick(newsentity, 3);
				startActivityForResult(intent1, 1);
				super.onItemClick(parent, view, position, id);
				UMengConstants.addUMengCount("v430_article_lobbyist", "文章-说客-来源-首页列表");
				break;
			case 3:// 视频
				Intent intent2 = new Intent(mActivity, ArticlePageActivity.class);
				intent2.putExtra("articleType", 3);
				intent2.putExtra("newsinfo", newsentity);
				intent2.putExtra("listType", this.type);
				intent2.putExtra("listId", this.id);
				intent2.putExtra("time", newsentity.getTime());
				intent2.putExtra("publishTime", newsentity.getPublishTime());
				reportHeadPvClick(newsentity, 2);
				startActivityForResult(intent2, 1);
				super.onItemClick(parent, view, position, id);
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-来源-首页列表");
				break;
			case 5:
				Intent intent3 = new Intent(mActivity, TopicPageActivity.class);
				intent3.putExtra("refferTopicKey", "精选帖子列表");
				intent3.putExtra("isfromcar", false);// 用标识到底是哪个车系或者车型发的帖子
				intent3.putExtra("from", 6);
				TopicEntity topic = new TopicEntity();
				topic.setTitle(newsentity.getTitle());
				topic.setImgUrl(newsentity.getSmallpic());
				topic.setLastReplyDate(newsentity.getTime());
				topic.setTopicId(newsentity.getId());
				topic.setBbsId(newsentity.getJumpPage());
				topic.setBbsType(newsentity.getType());
				topic.setBbsName(newsentity.getIndexdetail());
				topic.setPostUserName("");
				topic.setReplyCounts(Integer.parseInt(newsentity.getReplycount()));
				intent3.putExtra("topicinfo", topic);
				startActivityForResult(intent3, 1);
				super.onItemClick(parent, view, position, id);
				break;
			case 6: // 图片集
				// Without network a toast is shown and the method returns before super.onItemClick
				// and notifyDataSetChanged.
				if (!NetUtil.CheckNetState()) {
					ToastUtils.showMessage(getActivity(), R.string.request_net_error_message, false);
					return;
				}
				// 读图模式
				UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式");
				Intent intent6 = new Intent(mActivity, PictureContentActivity.class);
				intent6.putExtra("title", newsentity.getTitle());
				intent6.putExtra("fromType", 10);
				// indexdetail is split on a separator character. The picture extras and share URL
				// are added only when there are exactly three parts; otherwise the activity gets
				// just the title and fromType.
				String[] data = newsentity.getIndexdetail().split("\u32a3");
				if (data.length == 3) {

					String seriesId = data[0];
					String specId = data[1];
					String type = newsentity.getType();
					int index = newsentity.getJumpPage();
					int imgid = newsentity.getId();

					intent6.putExtra("pictype", type);
					intent6.putExtra("picssid", seriesId);
					intent6.putExtra("picspid", specId);
					intent6.putExtra("picimgid", imgid);
					intent6.putExtra("picindex", index);

					String shareURL = ArticleRequestManager.getInstance().makeReadImagePageShareUrl(seriesId, specId, String.valueOf(type), String.valueOf(imgid));
					intent6.putExtra("SHARE_URL", shareURL);
				}
				startActivityForResult(intent6, 1);
				break;
			case 7: // 快报
				Intent intent7 = new Intent(mActivity, ArticlePageActivity.class);
				intent7.putExtra("articleType", 4);
				intent7.putExtra("bulletinId", newsentity.getId());
				intent7.putExtra("newsState", newsentity.getBullentinState());
				startActivityForResult(intent7, 1);
				UMengConstants.addUMengCount("v400_article", "文章-快报最终页-来源-首页列表");
				super.onItemClick(parent, view, position, id);
				break;
			case 10: // 图文页
				if (!NetUtil.CheckNetState()) {
					ToastUtils.showMessage(getActivity(), R.string.request_net_error_message, false);
					return;
				}
				UMengConstants.addUMengCount("v495_article_picPage", "文章-图文资讯-来源-推荐（App首页）");
				Intent intent10 = new Intent(getActivity(), PictureContentActivity.class);
				intent10.putExtra("newsinfo", newsentity);
				intent10.putExtra("newId", newsentity.getId());
				// Takes the first segment as the image URL. If the separator is absent, the whole
				// string is used.
				String url = newsentity.getIndexdetail().split("\u32a3")[0];
				intent10.putExtra("imageUrl", url);
				intent10.putExtra("title", newsentity.getTitle());
				intent10.putExtra("newsinfo", newsentity);
				intent10.putExtra("pvLabel", "");
				intent10.putExtra("fromType", 12);
				// Started with startActivity, not for a result, and super.onItemClick is not
				// called for this case.
				getActivity().startActivity(intent10);
				break;
			default:
				Intent intent4 = new Intent(mActivity, ArticlePageActivity.class);
				intent4.putExtra("articleType", 1);
				intent4.putExtra("newsinfo", newsentity);
				intent4.putExtra("pageIndex", newsentity.getJumpPage());
				intent4.putExtra("listType", this.type);
				intent4.putExtra("listId", this.id);
				startActivityForResult(intent4, 1);
				super.onItemClick(parent, view, position, id);
				break;
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Posts a headline-click event only for items flagged as headlines. type is the caller's
	 * content code, not the mediaType.
	 */
	private void reportHeadPvClick(NewsEntity newsentity, int type) {
		// 上报头条文章点击
		if (newsentity.isIsheadline()) {
			UmsParams pvForAriticleHeadClick = UmsAnalytics.generatePvForAriticleHeadClick(String.valueOf(newsentity.getId()), String.valueOf(type));
			UmsAnalytics.postEventWithParams("aritlce_newest_headline", pvForAriticleHeadClick);
		}
	}

	/**
	 * Download runs only while this fragment's menu is visible.
	 */
	public void downloadPage() {
		if (isMenuVisable()) {
			newsLatestDownload();
		}
	}

	/**
	 * Maps pager positions 0 to 5 to fixed labels. Other positions leave value null and nothing is
	 * counted.
	 */
	private void addUMengEventForFocusPic(int position) {
		String value = null;
		switch (position) {
		case 0:
			value = "文章-最新-第1张焦点图";
			break;
		case 1:
			value = "文章-最新-第2张焦点图";
			break;
		case 2:
			value = "文章-最新-第3张焦点图";
			break;
		case 3:
			value = "文章-最新-第4张焦点图";
			break;
		case 4:
			value = "文章-最新-第5张焦点图";
			break;
		case 5:
			value = "文章-最新-第6张焦点图";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(value)) {
			UMengConstants.addUMengCount("v400_article", value);
		}
	}

	/**
	 * Counts only entities flagged as adverts, labelled by their posindex. position is not used in
	 * the label.
	 */
	private void addUMengEventForAD(NewsEntity newsentity, int position) {
		String value = null;
		if (newsentity.isAD()) {
			value = "文章最新" + newsentity.getPosindex() + "条";
		}
		if (!TextUtils.isEmpty(value)) {
			UMengConstants.addUMengCount("v400_other_ad", value);
		}
	}

	@Override
	public void onBeginLoadMoreListData(final AHListView lv) {

		if (lv == null || lv.adapter == null)
			return;

		// Marks load-more as not yet successful. Only a 4097 message with arg1 4102 sets it back
		// to true.
		isMoreLoadSucccess = false;

		List<NewsEntity> list = adapter.getList();

		String pre20Time = list.get(list.size() - 1).getLasttime();// 取列表末尾条目的时间
		if (list.size() >= 2 && TextUtils.isEmpty(pre20Time)) {
			pre20Time = list.get(list.size() - 2).getLasttime();
		}
		LogUtil.d("JIMMY", "开始加载更多 : " + lastid);
		LoadNewestListsTask mTask = new LoadNewestListsTask("0", id, 30, lastid, TextUtils.isEmpty(pre20Time) ? "0" : pre20Time, false, false);
		Thread mThread = new Thread(mTask);
		mThread.start();
	}

	@Override
	public void onBeginPullRefreshListData(final AHListView lv) {

		if (lv == null || lv.adapter == null)
			return;

		// A refresh resets paging to page 1 with lastid "0", asks the application for a new advert
		// random, and writes the result to the cache but does not read it.
		isRefreshed = true;
		if (getActivity() != null) {
			MyApplication app = (MyApplication) getActivity().getApplication();
			if (app != null) {
				app.getADRandom(true);
			}
		}

		UMengConstants.addUMengCount("v400_article_articleList", "文章-文章列表页-下拉刷新");

		pageIndex = 1;
		lastid = "0";

		LoadNewestListsTask mTask = new LoadNewestListsTask("0", id, 30, lastid, "0", false, true);
		Thread mThread = new Thread(mTask);
		mThread.start();
	}

	/**
	 * 当前页面显示创意广告
	 * 
	 * @param advertEntity
	 */
	private void fillCreativeAdvert(CreativeAdvertEntity advertEntity) {
		if (advertEntity != null && !advertEntity.isClosed()) {
			// 在list中添加onscrolllistener
			MyOnScrollListener onScrollListener = new MyOnScrollListener();
			mAHListView.addOnScrollListener(onScrollListener);
			// 填充创意布局
			if (mAdvertLayout != null && advertEntity != null) {
				mAdvertLayout.setAdvertData(advertEntity);
				mAdvertLayout.setDiverViewBg(SkinsUtil.getColor(mActivity, "bgcolor31"));
			}
		}
	}

	/**
	 * 重置焦点图切换焦点
	 */
	private void resetFocusLists() {
		indicator.count = imgList.size();
		indicator.setCurrentIndex(0);
		focusPager.setList(imgList);
		mHandler.removeMessages(4096);
		mHandler.sendEmptyMessageDelayed(4096, 3000);
	}

	/**
	 * 将焦点图广告转换为NewsEntity集合
	 * 
	 * @param list 最新列表返回的焦点图广告集合
	 * @return 转换后的集合
	 */
	private List<NewsEntity> getFocusADLists(List<FocusimgAdverEntity> list) {
		List<NewsEntity> focusList = new ArrayList<NewsEntity>();
		for (int i = 0; i < list.size(); i++) {
			FocusimgAdverEntity fadEntity = list.get(i);
			NewsEntity focusimg = new NewsEntity();
			focusimg.setId(fadEntity.getId());
			focusimg.setSmallpic(fadEntity.getImgpath());
			focusimg.setTitle(fadEntity.getTitle());
			focusimg.setType(fadEntity.getType());
			focusimg.setReplycount(String.valueOf(fadEntity.getReplycount()));
			focusimg.setPageIndex(fadEntity.getPageindex());
			focusimg.setJumpTo(fadEntity.getJumptype());
			focusimg.setJumpBrowserUrl(fadEntity.getUrl());
			focusimg.setMediaType(String.valueOf(fadEntity.getMediatype()));
			focusimg.setPosindex(fadEntity.getPosindex());
			focusList.add(focusimg);
		}
		return focusList;
	}

	/**
	 * 将信息流广告转换为NewsEntity集合
	 * 
	 * @param list 最新列表返回的信息流广告集合
	 * @return 转换后的集合
	 */
	private List<NewsEntity> getInformationLists(List<InformationAdvertEntity> list) {
		List<NewsEntity> informationList = new ArrayList<NewsEntity>();
		for (int i = 0; i < list.size(); i++) {
			InformationAdvertEntity iftEntity = list.get(i);
			NewsEntity newsEntity = new NewsEntity();
			newsEntity.setId(iftEntity.getId());
			newsEntity.setType(String.valueOf(iftEntity.getType()));
			newsEntity.setSplashid(String.valueOf(iftEntity.getType()));
			newsEntity.setTitle(iftEntity.getTitle());
			newsEntity.setTime(iftEntity.getPubtime());
			newsEntity.setSmallpic(iftEntity.getImgpath());
			newsEntity.setJumpBrowserUrl(iftEntity.getUrl());
			newsEntity.setIndexdetail("");
			newsEntity.setAD(true);
			newsEntity.setPosindex(iftEntity.getPosindex());
			newsEntity.setAdtype(iftEntity.getAdtype());
			newsEntity.setVideourl(iftEntity.getVideourl());
			newsEntity.setVideonumber(iftEntity.getVideonumber());
			newsEntity.setSeriesname(iftEntity.getSeriesname());
			newsEntity.setDealername(iftEntity.getDealername());
			newsEntity.setDealertel(iftEntity.getDealertel());
			newsEntity.setClickurl(iftEntity.getClickurl());
			newsEntity.setClickvideo(iftEntity.getClickvideo());
			newsEntity.setClickphone(iftEntity.getClickphone());
			newsEntity.setJumpTo(1);
			informationList.add(newsEntity);
		}
		return informationList;
	}

	/**
	 * Background job for one news page. mLastid "0" means refresh, and any other value means
	 * load-more after that id.
	 */
	private class LoadNewestListsTask implements Runnable {

		private String cityid = "0";
		private String newstype = "";
		private int pageSize = 30;
		private boolean isReadCatche = false;
		private boolean isAddCatche = true;
		private String pre20endTime = "0";
		private String mLastid = "0";

		/**
		 * 最新列表
		 * 
		 * @param cityid
		 * @param newstype
		 * @param pageSize
		 * @param mLastid
		 *            为"0"时视为刷新
		 * @param pre20endTime
		 *            上一页末尾条目的时间
		 * @param isReadCatche
		 * @param isAddCatche
		 */
		private LoadNewestListsTask(String cityid, String newstype, int pageSize, String mLastid, String pre20endTime, boolean isReadCatche, boolean isAddCatche) {
			super();
			this.cityid = cityid;
			this.newstype = newstype;
			this.pageSize = pageSize;
			this.isReadCatche = isReadCatche;
			this.isAddCatche = isAddCatche;
			this.pre20endTime = pre20endTime;
			this.mLastid = mLastid;
		}

		@Override
		public void run() {
			// Locks on an interned string literal, so every task of this kind runs one at a time.
			// A refresh and a load-more therefore never interleave their updates to pageIndex and
			// lastid.
			synchronized ("ArticleListLatestFragment") {
				LogUtil.d("LATEST", "mLastid  :  " + mLastid + "   pageIndex : " + pageIndex);
				// A refresh always requests page 1, whatever pageIndex was.
				if ("0".equals(mLastid)) {
					pageIndex = 1;
				}

				NewsRequest mNewsRequest = new NewsRequest(MyApplication.getInstance(), cityid, newstype, String.valueOf(pageSize), String.valueOf(pageIndex), pre20endTime, isAddCatche,
						mLastid);
				Message mNewestListsMsg;
				try {
					NewsDataResult mNewestListsResult = mNewsRequest.getData(isReadCatche, isAddCatche);
					// Only return code 0 counts as success. Any other code posts a 4098 failure,
					// and pageIndex and lastid stay unchanged.
					if (mNewestListsResult.getReturnCode() == 0) {
						mNewestListsMsg = mHandler.obtainMessage();
						mNewestListsMsg.what = 4097;
						if ("0".equals(mLastid)) {
							mNewestListsMsg.arg1 = 4101;
						} else {
							mNewestListsMsg.arg1 = 4102;
						}

						mNewestListsMsg.obj = mNewestListsResult;
						mHandler.sendMessage(mNewestListsMsg);
						// lastid is updated right after the list message is posted. The next
						// load-more sends this value to get the following page.
						lastid = mNewestListsResult.getmLastIdCurrentPage();
						// 加载电台信息
						if ("0".equals(mLastid)) {
							try {
								RadioProgramBean mFMProgramBean = RadioRequestManager.getInstance().getCurrentPrivateProgram(MyApplication.getInstance());
								if (mFMProgramBean != null && mFMProgramBean.getReturncode() == 0) {
									mRadioProgramBean = mFMProgramBean;
									Message mFMMsg = mHandler.obtainMessage();
									mFMMsg.what = 4099;
									mHandler.sendMessage(mFMMsg);
								}
							} catch (ApiException e) {
								e.printStackTrace();
								LogUtil.d("JIMMY", "电台推荐位请求失败");
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}

						// 加载广告信息
						try {
							// Adverts are requested for the same pageIndex as the news page,
							// without cache. Any exception is logged and swallowed, so the list
							// still shows.
							NewsAdvertRequest mNewsADRequest = new NewsAdvertRequest(MyApplication.getInstance(), String.valueOf(pageIndex));
							NewsAdvertEntity mNewestListsAdResult = mNewsADRequest.getData(false, false);
							// 预下载GIF
							if (mNewestListsAdResult.getReturncode() == 0) {
								preLoadGif(mNewestListsAdResult);
								Message mADMsg = mHandler.obtainMessage();
								mADMsg.what = 4100;
								mADMsg.obj = mNewestListsAdResult;
								// Carries the page number as it was before the increment below.
								// The handler uses it to recognise page 1.
								mADMsg.arg1 = pageIndex;
								mHandler.sendMessage(mADMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d("JIMMY", "最新列表广告请求失败");
						}
						// pageIndex grows only after a successful page, whether or not the radio
						// or advert requests succeeded.
						pageIndex++;

					} else {
						mNewestListsMsg = mHandler.obtainMessage();
						mNewestListsMsg.what = 4098;
						if ("0".equals(mLastid)) {
							mNewestListsMsg.arg1 = 4101;
						} else {
							mNewestListsMsg.arg1 = 4102;
						}
						mHandler.sendMessage(mNewestListsMsg);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					// A thrown ApiException is reported the same way as a non-zero return code,
					// with arg1 telling refresh and load-more apart.
					mNewestListsMsg = mHandler.obtainMessage();
					mNewestListsMsg.what = 4098;
					if ("0".equals(mLastid)) {
						mNewestListsMsg.arg1 = 4101;
					} else {
						mNewestListsMsg.arg1 = 4102;
					}
					mHandler.sendMessage(mNewestListsMsg);
				}
			}
		}
	}

	/**
	 * 预下载gif格式数据
	 * 
	 * @param newestListsAdResult
	 */
	private void preLoadGif(NewsAdvertEntity newestListsAdResult) {
		// For each creative advert with subpagetype 101 and a non-empty subpic, the image is
		// queued in the shared download manager. Downloading starts once, after the loop, and only
		// if the list was non-empty.
		ArrayList<CreativeAdvertEntity> mCreativeDatas = newestListsAdResult.getCreativeadList();
		DownLoadGifManager downloadGifManager = DownLoadGifManager.getInstance();
		if (mCreativeDatas != null && mCreativeDatas.size() > 0) {
			int creativeSize = mCreativeDatas.size();
			for (int i = 0; i < creativeSize; i++) {
				CreativeAdvertEntity adEntity = mCreativeDatas.get(i);
				if (101 == adEntity.getSubpagetype()) {// 如果是内页广告就将其预下载
					String pic = adEntity.getSubpic();
					if (!TextUtils.isEmpty(pic)) {
						downloadGifManager.addTask(pic);
					}
				}
			}
			downloadGifManager.startDownLoad();
		}
	}

	/**
	 * Forwards every scroll of the list to ScrollStateObserable. Scroll-state changes are ignored.
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			ScrollStateObserable.getInstance().notifyOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	};

	@Override
	public void onDestroyView() {
		// The advert layout is released first, before the base view teardown.
		mAdvertLayout.onDestroyView();
		super.onDestroyView();

		UIStateObserable.getInstance().notifyUISateChange(UIStateObserver.UIStateType.ONDESTORY);
		// Drops every queued message, including pending rotation ticks and any task results not
		// yet handled.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Observers hear ONPAUSE only when the fragment becomes invisible, not when it becomes
		// visible.
		if (!isVisibleToUser) {
			UIStateObserable.getInstance().notifyUISateChange(UIStateObserver.UIStateType.ONPAUSE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers for countdown ticks as soon as the fragment is attached, before any views
		// exist.
		CountdownTimeObservable.getInstance().addObserver(this);
	}

	@Override
	public void update(CountdownTimeObservable observable, long millisUntilFinished) {
		// Converts milliseconds to whole seconds, rounded down, for the current creative advert.
		// For example, 5999 ms is stored as "5". With no advert set, the tick is ignored.
		if (mAdvertEntitiy != null) {
			mAdvertEntitiy.setCountdowntime(String.valueOf(millisUntilFinished / 1000));
		}
	}

}
