/*
 * Renders up to three recommended car-series adverts in fixed slots and turns a tap on a slot into
 * statistics reports and a series page launch. setAdvertData stores the entity's advert list and
 * fills the slot titles and icons by list position, and onClick later reads the same list, so slot
 * n maps to list index n-1. Icon loads share one failure flag: setAdvertDatas clears it and the
 * image listener sets it. onSkinChanged restyles the slots and, when that flag is set, reloads
 * every icon.
 */
package com.miravex.autohome.common.view.adv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.bean.BaseAdvertEntity;
import com.miravex.autohome.common.bean.RecommendAdvertEntity;
import com.miravex.autohome.common.bean.RecommendAdvertEntity.RecommendAdvert;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adv.factory.DisplayOptionsFactory;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

import java.util.List;

@SuppressLint("NewApi")
public class AdvertRecommendLayout extends AdvertBaseLayout implements View.OnClickListener {

	private TextView mAdvTitle;
	private View mAdvTitleDiver;

	/**
	 * Slot views in display order; the first three list entries fill them, and taps on them
	 * resolve against the same indices.
	 */
	private View mAdvContent_1, mAdvContent_2, mAdvContent_3;
	private ImageView mAdvContentIcon_1, mAdvContentIcon_2, mAdvContentIcon_3;
	private TextView mAdvContentTitle_1, mAdvContentTitle_2, mAdvContentTitle_3;

	private RecommendAdvertEntity mAdvertEntity;
	/**
	 * Held from the last setAdvertData call; while it is null, onClick does nothing.
	 */
	private List<RecommendAdvert> mAdverts;
	/**
	 * Set by an icon load failure in any slot and cleared when the list is rendered again; read by
	 * onSkinChanged to decide on a reload.
	 */
	private boolean isLoadingIconFailed ;

	public AdvertRecommendLayout(Context context) {
		this(context, null);
	}

	public AdvertRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.adver_recommend_layout, this, true);

		initView();
		initListener();
	}

	private void initView() {
		mAdvTitle = (TextView) findViewById(R.id.adv_title);
		mAdvTitleDiver = findViewById(R.id.adv_title_dive);

		mAdvContent_1 = findViewById(R.id.adv_content_1);
		mAdvContent_2 = findViewById(R.id.adv_content_2);
		mAdvContent_3 = findViewById(R.id.adv_content_3);

		mAdvContentIcon_1 = (ImageView) findViewById(R.id.adv_content_icon_1);
		mAdvContentIcon_2 = (ImageView) findViewById(R.id.adv_content_icon_2);
		mAdvContentIcon_3 = (ImageView) findViewById(R.id.adv_content_icon_3);

		mAdvContentTitle_1 = (TextView) findViewById(R.id.adv_content_title_1);
		mAdvContentTitle_2 = (TextView) findViewById(R.id.adv_content_title_2);
		mAdvContentTitle_3 = (TextView) findViewById(R.id.adv_content_title_3);
	}

	private void initListener() {
		mAdvContent_1.setOnClickListener(this);
		mAdvContent_2.setOnClickListener(this);
		mAdvContent_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each slot is guarded by the list size, so a tap on a slot with no advert does nothing:
		// with two adverts, tapping the third slot gives count 2, which fails count > 2, and no
		// activity starts.
		if (mAdverts != null) {
			RecommendAdvert mRecommendAdvert = null;
			int count = mAdverts.size();
			boolean isPvSwitchOn=MyApplication.getInstance().getIsPvSwitchOn();
			switch (v.getId()) {
			case R.id.adv_content_1:
				if (count > 0) {
					mRecommendAdvert = mAdverts.get(0);
					UMengConstants.addUMengCount("v400_car","\u627e\u8f66-\u4e3b\u6253\u8f66-\u7b2c\u4e00\u4e2a");
					// The click position sent is 1-based while the list index is 0-based, and two
					// report requests go out, one for the advert's url and one for its thurl,
					// before navigation.
					UmsAnalytics.postEventWithParams("ad_recommend_car", generatePVEventForcreativeAdv(1, mRecommendAdvert));
					new AdvertStatisticsRequest().executeReport(mRecommendAdvert.getUrl());
					new AdvertStatisticsRequest().executeReport(mRecommendAdvert.getThurl());
					if(isPvSwitchOn){//测试库埋点
						UMengConstants.addUMengCount("v400_car","test\u627e\u8f66-\u4e3b\u6253\u8f66-\u7b2c\u4e00\u4e2a");
					}
				}
				break;
			case R.id.adv_content_2:
				if (count > 1) {
					mRecommendAdvert = mAdverts.get(1);
					UMengConstants.addUMengCount("v400_car","\u627e\u8f66-\u4e3b\u6253\u8f66-\u7b2c\u4e8c\u4e2a");
					UmsAnalytics.postEventWithParams("ad_recommend_car", generatePVEventForcreativeAdv(2, mRecommendAdvert));
					new AdvertStatisticsRequest().executeReport(mRecommendAdvert.getUrl());
					new AdvertStatisticsRequest().executeReport(mRecommendAdvert.getThurl());
					if(isPvSwitchOn){//测试库埋点
						UMengConstants.addUMengCount("v400_car","test\u627e\u8f66-\u4e3b\u6253\u8f66-\u7b2c\u4e8c\u4e2a");
					}
				}
				break;
			case R.id.adv_content_3:
				if (count > 2) {
					mRecommendAdvert = mAdverts.get(2);
					UMengConstants.addUMengCount("v400_car", "\u627e\u8f66-\u4e3b\u6253\u8f66-\u7b2c\u4e09\u4e2a");
					UmsAnalytics.postEventWithParams("ad_recommend_car", generatePVEventForcreativeAdv(3, mRecommendAdvert));
					new AdvertStatisticsRequest().executeReport(mRecommendAdvert.getUrl());
					new AdvertStatisticsRequest().executeReport(mRecommendAdvert.getThurl());
					if(isPvSwitchOn){//测试库埋点
						UMengConstants.addUMengCount("v400_car", "test\u627e\u8f66-\u4e3b\u6253\u8f66-\u7b2c\u4e09\u4e2a");
					}
				}
				break;
			default:
				break;
			}
			// Navigation happens only after the statistics for a matched slot were sent; unknown
			// ids and out-of-range slots leave the advert null.
			if (mRecommendAdvert != null) {
				startSeriesActivity(mRecommendAdvert);
			}
		}
	}

	/**
	 * Opens the series page with a SeriesEntity that has only the series id set, plus the advert's
	 * area id under ADVERT_AREA_ID, launched from this view's context.
	 */
	private void startSeriesActivity(RecommendAdvert advert) {
		SeriesEntity mSeriesEntity = new SeriesEntity();
		mSeriesEntity.setSeriesId(advert.getSeriesid());

		Intent i = new Intent();
		i.setClass(getContext(), SeriesMainActivity.class);
		i.putExtra("seriesentity", mSeriesEntity);
		i.putExtra("ADVERT_AREA_ID", advert.getAreaid_cxzs());
		getContext().startActivity(i);
	}

	@Override
	public void setAdvertData(BaseAdvertEntity advertEntity) {
		// The cast requires a RecommendAdvertEntity; any other subtype throws ClassCastException.
		// mAdverts is assigned before rendering so later clicks see the same list that was drawn.
		mAdvertEntity = (RecommendAdvertEntity) advertEntity;
		mAdverts = mAdvertEntity.getAdverts();
		setAdvertDatas(mAdverts);
	}

	private void setAdvertDatas(List<RecommendAdvert> mAdvertDatas) {
		// A null list leaves the previous titles and icons in place; otherwise the failure flag is
		// cleared before the new loads, so only failures from this round count.
		if (mAdvertDatas != null) {
			isLoadingIconFailed = false ;
			int count = mAdvertDatas.size();
			for (int i = 0; i < count; i++) {
				setAdvertData(mAdvertDatas.get(i), i);
			}
		}
	}

	/**
	 * Only indices 0 to 2 have slots, so later entries are dropped, and slots beyond the list size
	 * keep whatever they showed before.
	 */
	private void setAdvertData(RecommendAdvert mAdvertDatas, int index) {
		if (index == 0) {
			setAdvertData_0(mAdvertDatas);
		} else if (index == 1) {
			setAdvertData_1(mAdvertDatas);
		} else if (index == 2) {
			setAdvertData_2(mAdvertDatas);

		}
	}

	void setAdvertData_0(RecommendAdvert mAdvertData) {
		mAdvContentTitle_1.setText(mAdvertData.getSeriesname());
		// Each load gets its own listener instance, but all of them write the same failure flag.
		ImageLoader.getInstance().displayImage(mAdvertData.getImg(), mAdvContentIcon_1,
				DisplayOptionsFactory.createDefultOptions(),new ImageloadListener());
	}

	void setAdvertData_1(RecommendAdvert mAdvertData) {
		mAdvContentTitle_2.setText(mAdvertData.getSeriesname());
		ImageLoader.getInstance().displayImage(mAdvertData.getImg(), mAdvContentIcon_2,
				DisplayOptionsFactory.createDefultOptions(),new ImageloadListener());
	}

	void setAdvertData_2(RecommendAdvert mAdvertData) {
		mAdvContentTitle_3.setText(mAdvertData.getSeriesname());
		ImageLoader.getInstance().displayImage(mAdvertData.getImg(), mAdvContentIcon_3,
				DisplayOptionsFactory.createDefultOptions(),new ImageloadListener());
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onSkinChanged() {
		mAdvContent_1.setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
		mAdvContent_2.setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
		mAdvContent_3.setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "bg_list_item"));

		mAdvTitle.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
		mAdvTitleDiver.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor33"));

		mAdvContentTitle_1.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
		mAdvContentTitle_2.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
		mAdvContentTitle_3.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
		
		// The retry reissues the icon loads for the whole list, not just the failed one, and
		// resets the flag first.
		if(isLoadingIconFailed){
			setAdvertDatas(mAdverts);
		}
	}

	/**
	 * Builds the tap event payload; the index arrives 1-based, so a tap on the second slot sends
	 * clicklocation "2", and numeric ids become strings through StringBuilder.
	 */
	private UmsParams generatePVEventForcreativeAdv(int index, RecommendAdvert advert) {
		UmsParams mParams = new UmsParams();
		// 点击位置索引值(第一张图1，第二张图2....)
		mParams.put("clicklocation", new StringBuilder().append(index).toString(), 1);
		// 物料ID
		mParams.put("materialid", new StringBuilder().append(advert.getId()).toString(), 2);
		mParams.put("pvid", advert.getPvid(), 3);
		// areaid
		mParams.put("splashid", new StringBuilder().append(advert.getAreaid()).toString(), 4);
		// 纬度
		mParams.put("lat", SpHelper.getLocalLa(), 5);
		// 经度
		mParams.put("lot", SpHelper.getLocalLo(), 6);
		// 城市id
		mParams.put("cityid", new StringBuilder().append(DataCache.getMycityid()).toString(), 7);
		
		return mParams;
	}
	
	/**
	 * Shows the skin's placeholder drawable while an icon loads and marks the layout when a load
	 * fails; completion and cancellation take no action here.
	 */
	private class ImageloadListener implements ImageLoadingListener{

		/**
		 * The cast assumes the target is an ImageView, which holds for every load started from
		 * this layout.
		 */
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			((ImageView)view).setImageDrawable(SkinsUtil
					.getDrawable(getContext(), "logo_180_136"));
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// Shared by every slot, so one failure makes the next skin change reload all icons.
			isLoadingIconFailed = true ;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

}
