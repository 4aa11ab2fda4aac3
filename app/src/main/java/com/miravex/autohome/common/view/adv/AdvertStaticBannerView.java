/*
 * Shows one creative banner image with a close button and handles taps on both. The view registers
 * itself as the click handler for the banner and the button. After its own handling, it forwards
 * each tap to a listener set from outside through the overridden setOnClickListener. A banner tap
 * sends statistics and then either opens the landing URL or shows a popup, depending on the
 * advert's click action. A close tap notifies the close listener and reports the close URL.
 */
package com.miravex.autohome.common.view.adv;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.bean.BaseAdvertEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adv.factory.DisplayOptionsFactory;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.miravex.autohome.common.view.image.core.ImageLoader;

@TargetApi(16)
public class AdvertStaticBannerView extends AdvertBaseLayout implements View.OnClickListener {

	private CreativeAdvertEntity mAdvertEntity;
	private AdvertPopupwindow mPopupwindow;

	private ImageView mAdvIcon;
	private ImageButton mCloseBtn;

	public AdvertStaticBannerView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		// Ids 1 and 2 are the values onClick switches on to tell a banner tap from a close tap.
		setId(1);
		mAdvIcon = new ImageView(ctx);
		mAdvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// 高度取屏幕宽度的1/6
		addView(mAdvIcon, LayoutHelper.createFramePx(-1, SpHelper.getScreenWidth() / 6));

		mCloseBtn = new ImageButton(ctx);
		mCloseBtn.setId(2);
		mCloseBtn.setImageResource(R.drawable.icon_close);
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			mCloseBtn.setBackgroundDrawable(null);
		} else {
			mCloseBtn.setBackgroundDrawable(null);
		}
		addView(mCloseBtn, LayoutHelper.createFrame(30, 25, Gravity.RIGHT | Gravity.TOP));

		initListener();
	}

	private View.OnClickListener clickListener;

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Stores the listener instead of registering it, so the view stays the real handler; for
		// that reason initListener must call the super method.
		clickListener = l;
	};

	private void initListener() {
		super.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
	}

	public void setAdvIcon(String url) {
		ImageLoader.getInstance().displayImage(url, mAdvIcon, DisplayOptionsFactory.createDefultOptions());
	}

	@Override
	public void setAdvertData(BaseAdvertEntity advertEntity) {
		mAdvertEntity = (CreativeAdvertEntity) advertEntity;
		// 加载图片
		setAdvIcon(mAdvertEntity.getBannerpic());
	}

	@Override
	public void onSkinChanged() {
		setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:// ADVER
			UMengConstants.addUMengCount("v400_other_ad","\u9996\u9875\u521b\u610f\u5e7f\u544a");
			UmsAnalytics.postEventWithParams("ad_header_creative", generatePVEventForcreativeAdv());
			// This branch reads mAdvertEntity directly, so setAdvertData must have run before the
			// banner can be tapped.
			new AdvertStatisticsRequest().executeReport(mAdvertEntity.getCover_thurl());
			new AdvertStatisticsRequest().executeReport(mAdvertEntity.getCover_url());
			int clickAction = mAdvertEntity.getClickaction();
			// Any click action other than 1 or 2 only records the statistics.
			if (clickAction == 1) {
				startBrowserActivity(mAdvertEntity.getLandingurl());
			} else if (clickAction == 2) {
				// 点击动作ClickAction 目前有两个 1 = 点击跳 转，2 = 仅展示
				showAdvertPopupWindown();
			}
			break;
		case 2:// CLOSE
			if (mAdvertEntity != null) {
				UmsAnalytics.postEventWithParams("ad_header_creatvie_close",generatePVEventForcreativeAdv());
			}
			if (mCloseLinstener != null) {
				mCloseLinstener.onClose();
			}

			if (mAdvertEntity != null) {
				new AdvertStatisticsRequest().executeReport(mAdvertEntity.getCloseurl());
			}
			break;
		default:
			break;
		}
		// The outside listener runs after the internal handling for every id, including unknown
		// ones.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	/**
	 * 首页静态图点击弹出quickpopwindow
	 */
	private void showAdvertPopupWindown() {
		// The popup is built once on first use and reused for later taps.
		if (mPopupwindow == null) {
			mPopupwindow = new AdvertPopupwindow(getContext());
		}
		mPopupwindow.showAtLocation(mAdvertEntity, this, Gravity.CENTER, 0, 0);
	}

	private UmsParams generatePVEventForcreativeAdv() {
		UmsParams mParams = new UmsParams();
		// 广告类型
		mParams.put("adtype", "1", 1);
		// 物料ID
		mParams.put("materialid", new StringBuilder().append(mAdvertEntity.getId()).toString(), 2);
		mParams.put("pvid", mAdvertEntity.getPvid(), 3);

		return mParams;
	}

}
