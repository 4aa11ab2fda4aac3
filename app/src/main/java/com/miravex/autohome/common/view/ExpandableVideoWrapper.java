/*
 * Shows a creative advertisement as an expandable panel that holds a video player and up to two
 * image buttons. setAdData must run first: it stores the ad, gives each button an image and a
 * landing URL held in the view tag, and passes the video data to the player, which then reports
 * play events back here. Expanding keeps the screen awake, shows the body and registers the player
 * observer, and once the expand animation ends the video autoplays on Wi-Fi. Collapsing stops
 * playback, posts a retract event and hides the body.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.CreativeAdvertButtonEntity;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.bean.VideoPlayerEntity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.AdUtils;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PlayUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.miravex.autohome.play.AdSmallMediaController;

import java.util.ArrayList;

public class ExpandableVideoWrapper extends ExpandableLayout implements
		AdSmallMediaController.PlayStateObServe {

	private View mVideoAdArea;
	private AdVideoLayout mAdVideoLayout;
	private FrameLayout mLeftBtnLayout;
	private RemoteImageView mLeftImageBtn;
	private RemoteImageView mRightImageBtn;
	private FrameLayout mRightBtnLayout;
	private LinearLayout mVideoBodyLayout;
	private ImageView mBackToIdle;
	/** 引用的广告对象 */
	private CreativeAdvertEntity mAdvertEntity;

	public ExpandableVideoWrapper(Context context) {
		this(context, null);
	}

	public ExpandableVideoWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableVideoWrapper(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this view as the root attaches the layout's views to the wrapper, so
		// initView can find them by id; initView must run before setListener, which uses those
		// views.
		mVideoAdArea = LayoutInflater.from(context).inflate(
				R.layout.ap_header_creative_advert_video_area, this);
		initView();
		setListener();
	}

	private void initView() {
		mAdVideoLayout = (AdVideoLayout) findViewById(R.id.common_video_id);
		mLeftBtnLayout = (FrameLayout) findViewById(R.id.common_left_btn_area_id);
		mRightBtnLayout = (FrameLayout) findViewById(R.id.common_right_btn_area_id);
		mLeftImageBtn = (RemoteImageView) findViewById(R.id.common_left_btn_image_id);
		mRightImageBtn = (RemoteImageView) findViewById(R.id.common_right_btn_image_id);
		mVideoBodyLayout = (LinearLayout) findViewById(R.id.common_root_area);
		mBackToIdle = (ImageView) findViewById(R.id.ad_back_up_image_id);
	}

	private void setListener() {
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		mLeftBtnLayout.setOnClickListener(myOnClickListener);
		mRightBtnLayout.setOnClickListener(myOnClickListener);
		mBackToIdle.setOnClickListener(myOnClickListener);
	}

	/**
	 * A null entity is ignored and keeps any earlier ad. Button and play statistics read the
	 * stored entity without a null check, so this must be called before they fire.
	 */
	@Override
	public void setAdData(CreativeAdvertEntity adEntity) {
		if (null != adEntity) {
			this.mAdvertEntity = adEntity;
			ArrayList<CreativeAdvertButtonEntity> buttonList = adEntity
					.getButtonlist();
			setImageData(buttonList);
			if (null != mAdVideoLayout) {
				VideoPlayerEntity vpEntity = new VideoPlayerEntity();
				vpEntity.setImgUrl(adEntity.getSubpic());
				vpEntity.setVideoUrl(adEntity.getVideourl());
				vpEntity.setContents_thurl(adEntity.getContents_thurl());
				mAdVideoLayout.setData(vpEntity);
				mAdVideoLayout.setPlayStateObServe(this);
			}
		}
	}

	/**
	 * 设置下面两个按钮显示图片和URL
	 */
	private void setImageData(ArrayList<CreativeAdvertButtonEntity> buttonList) {
		// Position 0 feeds the left button and position 1 the right one; further entries are
		// ignored, and a null entry leaves that button unchanged. The tagged URL is what the click
		// listener opens later.
		if (null != buttonList && buttonList.size() > 0) {
			CreativeAdvertButtonEntity leftEntity = buttonList.get(0);
			if (null != leftEntity) {
				mLeftImageBtn.setImageUrl(leftEntity.getPic());
				mLeftImageBtn.setTag(leftEntity.getUrl());
			}
			if (buttonList.size() > 1) {
				CreativeAdvertButtonEntity rightEntitiy = buttonList.get(1);
				if (null != rightEntitiy) {
					mRightImageBtn.setImageUrl(rightEntitiy.getPic());
					mRightImageBtn.setTag(rightEntitiy.getUrl());
				}
			}
		}
	}
	
	@Override
	protected void onExpandStart() {
		super.onExpandStart();
	}

	@Override
	protected void onExpandEnd() {
		super.onExpandEnd();
		LogUtil.e("ExpandableVideoWrapper", "!!!!!!!!!!!!!!!onExpandEnd!!!!!!!!!!!!");
		// Playback starts here only on Wi-Fi; on other networks expanding does not start the
		// video.
		if(NetUtil.isWifi()) {
			mAdVideoLayout.autoPlayVideo();
		}
	}

	
	@Override
	protected void onCollapseStart() {
		LogUtil.e("ExpandableVideoWrapper", "!!!!!!!!!!!!!!!onCollapseStart!!!!!!!!!!!!");
		super.onCollapseStart();
		// The observer is unregistered before playback stops, which reverses expand, where it is
		// registered after the body is shown.
		mAdVideoLayout.unregisterObserver();
		mAdVideoLayout.stopPlayVideo();
	}

	@Override
	protected void onCollapseEnd() {
		super.onCollapseEnd();
		// pv统计
		UmsAnalytics.postEventWithParams("ad_header_creative_retract",
				AdUtils.generatePVEventForcreativeAdv(mAdvertEntity, "2"));
		// The body is hidden only after the collapse ends, so it stays visible during the
		// animation, and the screen may sleep again.
		hide();
	}

	public void hide() {
		PlayUtils.allowScreenDormant(getWindow_2());
		ViewUtils.setViewGone(mVideoBodyLayout);
	}

	@Override
	public void expand() {
		PlayUtils.forBidScreenDormant(getWindow_2());
		ViewUtils.setViewVisible(mVideoBodyLayout);
		mAdVideoLayout.registerObserver();
	}
	
	/**
	 * Returns null when the context is not an Activity, for example a ContextWrapper, so the
	 * screen-sleep calls then receive no window.
	 */
	public Window getWindow_2() {
		return getContext() instanceof Activity ? ((Activity) getContext()).getWindow() : null;
	}

	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// landObj stays null for the back button, so only the two ad buttons can reach the
			// browser launch below.
			Object landObj = null;
			switch (v.getId()) {
			case R.id.common_left_btn_area_id:
				UmsAnalytics
						.postEventWithParams(
								"ad_header_creative_expand_video_left_btn",
								generatePVEventForcreativeAdvBtn());
				landObj = mLeftImageBtn.getTag();
				break;
			case R.id.common_right_btn_area_id:
				UmsAnalytics
						.postEventWithParams(
								"ad_header_creative_expand_video_right_btn",
								generatePVEventForcreativeAdvBtn());
				landObj = mRightImageBtn.getTag();
				break;
			case R.id.ad_back_up_image_id:
				collapse();
				break;
			}
			// A tag that is missing, not a String or empty opens nothing, but the button's click
			// event has already been posted.
			if (null != landObj && landObj instanceof String) {
				String landUrl = (String) landObj;
				if (!TextUtils.isEmpty(landUrl)) {
					BuiltinActivity.invoke(getContext(), landUrl);
				}
			}
		}
	}
	
	/**
	 * Builds the shared button and play parameters from the stored ad's id and pvid, so
	 * mAdvertEntity must already be set.
	 */
	private UmsParams generatePVEventForcreativeAdvBtn(){
		UmsParams params = new UmsParams();
		params.put("materialid", mAdvertEntity.getId() + "", 1);
		params.put("pvid", mAdvertEntity.getPvid(), 2);
		return params;
	}

	@Override
	public void startPlayState() {
		// 上报开始统计
		UmsAnalytics.postEventWithParams(
				"ad_header_creative_expand_video_play",
				generatePVEventForcreativeAdvBtn());
		// Both report URLs go through the handler with what 0: the click-video URL at once and the
		// contents URL 1000 ms later. Each send uses its own Message.
		Message message =  new Message();
		message.what = 0;
		message.obj = mAdvertEntity.getClickvideo();
		mHandler.sendMessage(message);
		Message message1 =  new Message();
		message1.what = 0;
		message1.obj = mAdvertEntity.getContents_thurl();
		mHandler.sendMessageDelayed(message1, 1000);
	}

	@Override
	public void pauseState() {
	}

	@Override
	public void endPlayState() {
	}

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that builds the
	 * view. Only what 0 is handled, and a null or non-String payload sends no report.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (null != msg.obj && msg.obj instanceof String) {
					String reportUrl = (String) msg.obj;
					LogUtil.e("ExpandableVideoWrapper",
							"!!!!!!!!!!!!!上报URL!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
									+ reportUrl);
					executeReport(reportUrl);
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void executeReport(String url) {
		new AdvertStatisticsRequest().executeReport(url);
	}

	@Override
	public void onSkinChanged() {
		mBackToIdle.setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "ad_back_up_selector"));
	}

}
