/*
 * Advert strip with an icon, a title, a countdown and a close button, filled from a creative
 * advert entity passed to setAdvertData. Setting the data loads the icon, sets the title and
 * starts the countdown, and when the countdown finishes the title switches to the entity's end
 * title. A click on the strip reports analytics and statistics URLs, then opens the landing page
 * or a popup depending on the click action. The close button cancels the countdown, notifies the
 * close listener and reports the close URL, and a click listener set from outside runs after
 * either.
 */
package com.miravex.autohome.common.view.adv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.bean.BaseAdvertEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adv.factory.DisplayOptionsFactory;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.miravex.autohome.common.view.image.core.ImageLoader;

@SuppressLint("NewApi")
public class AdvertCountDownLayout extends AdvertBaseLayout implements
		View.OnClickListener, CountDownLayout.OnCountDownFinishListener {

	private CreativeAdvertEntity mAdvertEntity;

	private TextView mAdvTitle;
	private CountDownLayout mCountDownLayout;
	private ImageView mAdvIcon;
	private ImageButton mCloseBtn;
	/**
	 * Created on the first click whose action asks for a popup, and reused afterwards.
	 */
	private AdvertPopupwindow mPopupwindow;

	/**
	 * 外部设置的点击监听,在自身点击处理之后回调
	 */
	private View.OnClickListener clickListener;

	public AdvertCountDownLayout(Context context) {
		this(context, null);
	}

	public AdvertCountDownLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvertCountDownLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.advert_layout, this,
				true);
		// This id on the root is what lets onClick tell a click on the strip apart from a click on
		// the close button.
		setId(R.id.autohome_adverLayout);
		initView();
		initListener();
	}

	private void initView() {
		mAdvTitle = (TextView) findViewById(R.id.adver_title);
		mCountDownLayout = (CountDownLayout) findViewById(R.id.countdown_layout);
		mAdvIcon = (ImageView) findViewById(R.id.adver_icon);
		mCloseBtn = (ImageButton) findViewById(R.id.adver_close_btn);
		mCloseBtn.setImageResource(R.drawable.icon_circle_close_white);
	}


    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only stores the listener, so the view's own click handling stays registered and calls
        // this listener afterwards from onClick.
        this.clickListener=listener;
    }

    private void initListener() {
		// Goes through super because the override above would only store this as clickListener,
		// and onClick would then call itself without end.
		super.setOnClickListener(this);
		mCountDownLayout.setOnCountDownFinishListener(this);
		mCloseBtn.setOnClickListener(this);
	}

	private void initData() {
		setAdvIcon(mAdvertEntity.getBannerpic());
		setAdvTitle(mAdvertEntity.getCountdowntitle());

		try {
			// The countdown time is in seconds, so "30" becomes 30000 ms. A null or non-numeric
			// value throws NumberFormatException, which is logged, leaving icon and title set but
			// no countdown started.
			startCountDownTime(Long.parseLong(mAdvertEntity.getCountdowntime()) * 1000);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始倒计时
	 * 
	 * @param milliDiff
	 *            毫秒
	 */
	public void startCountDownTime(long milliDiff) {
		mCountDownLayout.startCountDownTime(milliDiff);
	}

	/**
	 * 取消倒计时
	 */
	public void cancelCountDownTime() {
		mCountDownLayout.cancelCountDownTime();
	}

	/**
	 * 设置广告条标题
	 * 
	 * @param title
	 */
	public void setAdvTitle(String title) {
		mAdvTitle.setText(title);
	}

	public void setAdvIcon(String iconUrl) {
		ImageLoader.getInstance().displayImage(iconUrl, mAdvIcon,
				DisplayOptionsFactory.createDefultOptions(SkinsUtil.getDrawable(getContext(), "logo_180_136")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.autohome_adverLayout:
            UmsAnalytics.postEventWithParams("ad_header_creative",generatePVEventForcreativeAdv());

            UMengConstants.addUMengCount("v400_other_ad", "首页创意广告");

            new AdvertStatisticsRequest().executeReport(mAdvertEntity.getCover_url());//广告点击量统计
            new AdvertStatisticsRequest().executeReport(mAdvertEntity.getCover_thurl()); //第三方统计广告点击量
            // Click action 1 opens the landing URL and 2 shows the popup; any other value only
            // does the reporting above.
            if (mAdvertEntity.getClickaction() == 1) {
                startBrowserActivity(mAdvertEntity.getLandingurl());
            } else if (mAdvertEntity.getClickaction() == 2) {
                showAdvertPopupWindown();
            }
            break;
        case R.id.adver_close_btn:
            if (mAdvertEntity != null) {
                UmsAnalytics.postEventWithParams("ad_header_creatvie_close",generatePVEventForcreativeAdv());
            }

            // Closing order: stop the countdown, tell the close listener, then report the close
            // URL if data was set.
            cancelCountDownTime();
            if (mCloseLinstener != null) {
                mCloseLinstener.onClose();
            }
            if(mAdvertEntity!=null){
                //广告关闭回调广告点击量统计
                new AdvertStatisticsRequest().executeReport(mAdvertEntity.getCloseurl());
            }
            break;
		}
        // Runs for every click, on the strip and on the close button alike, after this view's own
        // handling.
        if(clickListener!=null){
            clickListener.onClick(v);
        }
	}

	/**
	 * 显示广告Wapview
	 * 
	 */
	private void showAdvertPopupWindown() {
		if (mPopupwindow == null) {
			mPopupwindow = new AdvertPopupwindow(getContext());
		}
		// Passes the current entity and this view, centred with no offset.
		mPopupwindow.showAtLocation(mAdvertEntity, this, Gravity.CENTER, 0, 0);
	}

	public void setMTextColor(int textColor) {
		mCountDownLayout.setTextColor(textColor);
	}

	public void setMSeparatorColor(int separatorColor) {
		mCountDownLayout.setSeparatorColor(separatorColor);
	}

	public void setTextSize(int textSize) {
		mCountDownLayout.setTextSize(textSize);
	}

	public void setSeparatorSize(int separatorSize) {
		mCountDownLayout.setSeparatorSize(separatorSize);
	}

	public void setTextStrokeWidth(int textStrokeWidth) {
		mCountDownLayout.setTextStrokeWidth(textStrokeWidth);
	}

	public void setMTimeBackground(Drawable drawable) {
		mCountDownLayout.setCountDownTimeBackground(drawable);
	}

	public void setMBtnBackground(Drawable drawable) {
		mCloseBtn.setBackgroundDrawable(drawable);
	}

	@Override
	public void setAdvertData(BaseAdvertEntity advertEntity) {
		mAdvertEntity = (CreativeAdvertEntity) advertEntity;
		initData();
	}

	@Override
	public void onSkinChanged() {
		setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
		mAdvTitle.setTextColor(SkinsUtil.getColor(getContext(), "textcolor06"));
		mCountDownLayout.onSkinChanged();

	}

	/**
	 * 生成创意广告的统计数据
	 * 
	 * @return
	 */
	private UmsParams generatePVEventForcreativeAdv() {
		// Each put carries an increasing index from 1 to 3. adtype is fixed at "2" and the other
		// two values come from the entity, so setAdvertData must have run first.
		UmsParams params = new UmsParams();
		// 广告类型
		params.put("adtype", "2", 1);
		// 广告id
		params.put("materialid", mAdvertEntity.getId() + "", 2);
		params.put("pvid", mAdvertEntity.getPvid(), 3);

		return params;
	}

    @Override
    public void onDestroyView() {
        // Cancelling here means no countdown keeps running once the owner destroys its view.
        cancelCountDownTime();
    }

    @Override
    public void onCountDownFinish() {
        // Replaces the countdown title with the entity's end title when CountDownLayout reports
        // that the countdown has finished.
        mAdvTitle.setText(mAdvertEntity.getTitle_end());

    }
}
