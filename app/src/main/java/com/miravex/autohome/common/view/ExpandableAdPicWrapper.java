/*
 * Shows an expandable creative-ad panel holding either a static picture or a GIF plus up to two
 * image buttons, and reports clicks on them. Ad data arrives through setAdData but is only applied
 * in onExpandStart, which the parent layout runs when a height change starts the open animation,
 * so setAdData has to come before expand. GIF content is read from a disk cache, or downloaded
 * into it on a background task, after any download already running in DownLoadGifManager finishes.
 * Each click posts an analytics event and a statistics report, and opens the clicked view's tag
 * URL in BuiltinActivity when there is one; collapsing posts a retract event and hides the panel.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.CreativeAdvertButtonEntity;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.AdUtils;
import com.miravex.autohome.common.util.GifDiskCache;
import com.miravex.autohome.common.util.HttpDownloadUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.miravex.autohome.common.view.adv.request.DownLoadGifManager;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ExpandableAdPicWrapper extends ExpandableLayout {
	private EqualRatioImageView mCommonImg;
	private EqualRatioGifView mGifImg;
	private FrameLayout mLeftBtnLayout;
	private FrameLayout mRightBtnLayout;
	private RemoteImageView mLeftImageBtn;
	private RemoteImageView mRightImageBtn;

	private ImageView mBack_To;
	private LinearLayout mPicAdLayout;
	private View mPicAdArea;

	/**
	 * Set only through setAdData; the click handlers, LoadGifTask and the PV params read it
	 * without a null check, so it must be set before the panel is expanded or clicked.
	 */
	private CreativeAdvertEntity mAdvertEntity;

	/**
	 * Loading indicator shown while a picture or GIF is fetched and hidden when a result arrives.
	 */
	private GifImageView mGifImageView;

	/**
	 * Opened lazily on the first GIF display and reused afterwards.
	 */
	private GifDiskCache mGifDiskCache;
	

	public ExpandableAdPicWrapper(Context context) {
		this(context, null);
	}

	public ExpandableAdPicWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableAdPicWrapper(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as root attaches the layout to the wrapper, so initView's lookups
		// succeed; setListener must follow initView because it uses the views found there.
		mPicAdArea = LayoutInflater.from(context).inflate(R.layout.article_ad_explande_pic_view, this);
		initView();
		setListener();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mCommonImg = (EqualRatioImageView) findViewById(R.id.default_img);
		mGifImg = (EqualRatioGifView) findViewById(R.id.gif_img);
		mLeftBtnLayout = (FrameLayout) findViewById(R.id.leftBtn_layout);
		mRightBtnLayout = (FrameLayout) findViewById(R.id.rightBtn_layout);
		mLeftImageBtn = (RemoteImageView) findViewById(R.id.leftBtn);
		mRightImageBtn = (RemoteImageView) findViewById(R.id.rightBtn);
		mBack_To = (ImageView) findViewById(R.id.back_up);
		mPicAdLayout = (LinearLayout) findViewById(R.id.picAdLayout);
		initGifLoading();
	}

	/**
	 * 初始gif加载图片
	 */
	private void initGifLoading() {
		try {
			mGifImageView = (GifImageView) findViewById(R.id.gif_loading);
			// The view is found before decoding, so if decoding the bundled loading animation
			// fails the exception is only printed and mGifImageView stays assigned without a
			// drawable.
			GifDrawable mGifDrawable = new GifDrawable(getResources(), R.drawable.gif_loading);
			mGifImageView.setImageDrawable(mGifDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		mLeftBtnLayout.setOnClickListener(myOnClickListener);
		mRightBtnLayout.setOnClickListener(myOnClickListener);
		mCommonImg.setOnClickListener(myOnClickListener);
		mGifImg.setOnClickListener(myOnClickListener);
		mBack_To.setOnClickListener(myOnClickListener);
	}

	/*****
	 * view点击监听 ****
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Object landObj = null;
			// back_up only collapses and leaves landObj null, so no page opens; the other four
			// cases read the landing URL from a tag set in setPicSource or setImageData.
			switch (v.getId()) {
			case R.id.back_up:
				collapse();

				break;

			case R.id.leftBtn_layout:
				landObj = mLeftImageBtn.getTag();
				UmsAnalytics.postEventWithParams("ad_header_creative_expand_pic_lef",
						generatePVEventForcreativeAdv(AdUtils.getPVReportAdType(mAdvertEntity)));
				executeReport(mAdvertEntity.getContents_thurl());
				break;

			case R.id.rightBtn_layout:
				UmsAnalytics.postEventWithParams("ad_header_creative_expand_pic_right",
						generatePVEventForcreativeAdv(AdUtils.getPVReportAdType(mAdvertEntity)));
				executeReport(mAdvertEntity.getContents_thurl());
				landObj = mRightImageBtn.getTag();
				break;
			case R.id.default_img:
				UmsAnalytics.postEventWithParams("ad_header_creative_expand_pic", generatePVEventForcreativeAdv(1));
				executeReport(mAdvertEntity.getContents_thurl());
				landObj = v.getTag();
				break;

			case R.id.gif_img:
				UmsAnalytics.postEventWithParams("ad_header_creative_expand_pic", generatePVEventForcreativeAdv(2));
				executeReport(mAdvertEntity.getContents_thurl());
				landObj = v.getTag();
				break;
			}
			// A tag that is missing, not a String, or empty ends the click with only the event and
			// report sent.
			if (landObj != null && landObj instanceof String) {
				String landUrl = (String) landObj;
				if (!TextUtils.isEmpty(landUrl)) {
					BuiltinActivity.invoke(getContext(), landUrl);
				}
			}
		}

	}

	@Override
	public void setAdData(CreativeAdvertEntity adEntity) {
		// A null entity is ignored, keeping any earlier one.
		if (adEntity != null) {
			this.mAdvertEntity = adEntity;
		}

	}

	/**
	 * 根绝类型设置图片展示
	 * 
	 * @param adEntity
	 */
	private void setPicSource(CreativeAdvertEntity adEntity) {
		int subPageType = adEntity.getSubpagetype();
		String landingUrl = "";

		// clickaction 1 takes the landing URL and 0 the video URL; any other value leaves it
		// empty, and an empty URL leaves the image's previous tag untouched.
		if (adEntity.getClickaction() == 1) {
			landingUrl = adEntity.getLandingurl();
		} else if (adEntity.getClickaction() == 0) {
			landingUrl = adEntity.getClickvideo();
		}
		// Subpage type 1 is a plain image loaded by RemoteImageView, whose start, complete and
		// fail listeners toggle the loading indicator.
		if (1 == subPageType) {
			// 非gif图片
			mCommonImg.setLoadFailListener(new PicLoadFailListener());
			mCommonImg.setLoadImageCompleted(new PicLoadCompleteListener());
			mCommonImg.setLoadStartListener(new PicLoadStartListener());
			mCommonImg.setImageUrl(adEntity.getSubpic());
			if (!TextUtils.isEmpty(landingUrl)) {
				mCommonImg.setTag(landingUrl);
			}
			ViewUtils.setViewGone(mGifImg);
			ViewUtils.setViewVisible(mCommonImg);

		} else if (101 == subPageType) {
			// gif图片
			try {
				// Type 101 is a GIF; any other type changes nothing. The indicator shown here
				// stays up until showGifDrawable succeeds.
				if (!TextUtils.isEmpty(landingUrl)) {
					mGifImg.setTag(landingUrl);
				}
				mGifImageView.setVisibility(View.VISIBLE);
				mCommonImg.setVisibility(View.GONE);
				displayGifImage(adEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 处理gif图片
	private void displayGifImage(CreativeAdvertEntity advertEntity) {
		// While the shared manager is still downloading, display waits for its completion callback
		// so the file is read after it reaches the cache; otherwise it starts at once.
		DownLoadGifManager gifManager = DownLoadGifManager.getInstance();
		if (gifManager.isDownLoading()) {
			gifManager.setmDowmLoadStateListener(new MyDownLoadStateListener());
		} else {
			showGifLogic();
		}
	}

	private class MyDownLoadStateListener implements DownLoadGifManager.DownLoadStateListener {
		@Override
		public void onComplete(HashMap<String, Boolean> result) {
			showGifLogic();
		}
	}

	// 判断是否存在图片
	private void showGifLogic() {
		if (mGifDiskCache == null) {
			mGifDiskCache = GifDiskCache.openCache();
		}
		new LoadGifTask().execute();
	}

	class LoadGifTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread: a non-empty result from containsKey is used as the cached
			// file's path; otherwise a path is created and the file is downloaded into it
			// synchronously before returning.
			String url = mAdvertEntity.getSubpic();
			String result = mGifDiskCache.containsKey(url);
			if (TextUtils.isEmpty(result)) {
				// 如果没有下载的情况，则下载存储起来
				result = mGifDiskCache.createFilePath(url);
				if (!TextUtils.isEmpty(result)) {
					HttpDownloadUtil downloadUtil = new HttpDownloadUtil();
					downloadUtil.downFileForStream(url, result);
				} else {
					// When no path can be created, the empty string is returned and
					// showGifDrawable does nothing.
					result = "";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the views can be touched here.
			showGifDrawable(result);
		}

	}

	private void showGifDrawable(String gifPath) {
		if (!TextUtils.isEmpty(gifPath)) {
			File mFile = new File(gifPath);
			// The existence check covers a download that wrote nothing; decode failures, including
			// native library load errors, are printed and leave the indicator visible.
			if (mFile.exists()) {
				try {
					GifDrawable mGifDrawable = new GifDrawable(mFile);
					mGifImg.setImageDrawable(mGifDrawable);
					mGifImg.setVisibility(View.VISIBLE);
					mGifImageView.setVisibility(View.GONE);
				} catch (ExceptionInInitializerError e) {

					e.printStackTrace();
				} catch (UnsatisfiedLinkError e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setImageData(ArrayList<CreativeAdvertButtonEntity> buttonList) {
		if (buttonList != null && buttonList.size() > 0) {
			// Index 0 feeds the left button and index 1 the right; each tag holds the URL the
			// click handler opens. A null or empty list, or a null entry, leaves that button as it
			// was.
			CreativeAdvertButtonEntity leftEntity = buttonList.get(0);
			if (leftEntity != null) {
				mLeftImageBtn.setImageUrl(leftEntity.getPic());
				mLeftImageBtn.setTag(leftEntity.getUrl());
			}
			if (buttonList.size() > 1) {
				CreativeAdvertButtonEntity rightEntitiy = buttonList.get(1);
				if (rightEntitiy != null) {
					mRightImageBtn.setImageUrl(rightEntitiy.getPic());
					mRightImageBtn.setTag(rightEntitiy.getUrl());
				}
			}

		}
	}

	public void hide() {
		ViewUtils.setViewGone(mPicAdLayout);
	}

	
	@Override
	protected void onExpandStart() {
		super.onExpandStart();
		// Called from ExpandableLayout's pre-draw hook at the start of the open animation; without
		// an entity nothing is loaded.
		if (mAdvertEntity != null) {
			setPicSource(mAdvertEntity);
			ArrayList<CreativeAdvertButtonEntity> buttonList = mAdvertEntity
					.getButtonlist();
			setImageData(buttonList);
		}
	}
	
	@Override
	protected void onCollapseEnd() {
		super.onCollapseEnd();

		// 点击向上箭头关闭上一次pv
		UmsAnalytics.postEventWithParams(
				"ad_header_creative_retract",AdUtils
				.generatePVEventForcreativeAdv(mAdvertEntity, "1"));
		// The base class resets the bottom margin to 0 just before calling this, so the content is
		// hidden here to keep it out of view.
		hide();
	}

	@Override
	public void expand() {
		// Only makes the content visible; the resulting height change is what the parent's
		// pre-draw hook detects to run onExpandStart and the open animation.
		ViewUtils.setViewVisible(mPicAdLayout);
	}

	/**
	 * 增加点击pv统计(创意图标)
	 */
	private UmsParams generatePVEventForcreativeAdv(int adType) {
		// Clicks on the static image pass adType 1 and on the GIF pass 2; the two button clicks
		// pass the type from AdUtils.
		UmsParams result = new UmsParams();

		result.put("adtype", new StringBuilder(String.valueOf(adType))
				.toString(), 1);
		result.put("materialid",
				new StringBuilder(String.valueOf(mAdvertEntity.getId()))
						.toString(), 2);
		result.put("pvid", mAdvertEntity.getPvid(), 3);
		return result;
	}

	/**
	 * 加载图片开始监听
	 */
	private class PicLoadStartListener implements RemoteImageView.LoadImageStartListener {

		@Override
		public void onLoadStart() {
			LogUtil.e("ExpandableAdPicWrapper", "!!!!!!!!图片加载开始!!!!!!!!!!");
			// The indicator is shown on each load start and hidden on completion or failure below.
			mGifImageView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 加载图片成功监听器
	 */
	private class PicLoadCompleteListener implements
			RemoteImageView.LoadImageCompletedListener {

		@Override
		public void onLoadCompleted(Bitmap bm) {
			LogUtil.e("ExpandableAdPicWrapper", "!!!!!!!!图片加载完成!!!!!!!!!!!");
			mGifImageView.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载图片失败监听器
	 */
	private class PicLoadFailListener implements RemoteImageView.LoadImageFailListener {

		@Override
		public void onLoadFail() {
			LogUtil.e("ExpandableAdPicWrapper", "!!!!!!!!图片加载失败!!!!!!!!!!");
			mGifImageView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSkinChanged() {
		// Reloads the back arrow's drawable by name from the current skin.
		mBack_To.setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "ad_back_up_selector"));
	}

	// 上报
	private void executeReport(String url) {
		new AdvertStatisticsRequest().executeReport(url);
	}

}
