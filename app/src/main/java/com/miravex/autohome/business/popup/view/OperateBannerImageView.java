/*
 * Places a clickable operation banner image as an overlay in the host activity's content
 * container, just above the bottom bar. Per-message show and close flags are kept in static maps
 * shared by every instance. show attaches the view on first use, loads the picture with
 * load-tracking info and reports a show event. A layout-change listener, registered when the view
 * is attached, recomputes the top margin whenever the container height or the computed banner
 * height changes. A banner tap opens the target URL, records the click, marks the message shown
 * and hides; the close button marks the message shown and closed, then hides, and both paths tell
 * the OperatePopListener whether the exit was a tap.
 */
package com.miravex.autohome.business.popup.view;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.OperatePopListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperatePvUtil;
import com.miravex.autohome.business.popup.util.OperateUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class OperateBannerImageView extends FrameLayout implements View.OnClickListener {

	private AHPictureView operateBannerView;
	private ImageView closeView;
	private boolean showing = false;
	private int destY;
	private WeakReference<Context> mWeakContext;
	private Activity activity;
	private AnimatorSet animatorSet = null;
	private DisplayMetrics displayMetrics;
	private int startY;
	private int bannerHeight = 0;
	private int margin = 0;
	private OperatePropaBean mOprateEntity;
	private OperatePopListener mImgClickListenner;
	int lastDecorViewHeight = 0;
	int lastBannerHeight = 0;
	/**
	 * Static maps keyed by message id last across instances for the life of the process. init
	 * clears both.
	 */
	public static HashMap<String, Boolean> isAlreadyShowBannerMap = new HashMap<String, Boolean>();
	public static HashMap<String, Boolean> iscloseBannerClickMap = new HashMap<String, Boolean>();
	private int currentIndex;
	private static final int ANIMATION_DURATION = 1000;

	public static void setAlreadyShowBanner(String msgid, boolean isShown) {
		isAlreadyShowBannerMap.put(msgid, isShown);
	}

	/**
	 * Unknown ids return false, because get would return a null Boolean and unboxing it would
	 * throw.
	 */
	public static boolean getAlreadyShowBanner(String msgid) {
		if (isAlreadyShowBannerMap.containsKey(msgid)) {
			return isAlreadyShowBannerMap.get(msgid);
		} else {
			return false;
		}
	}

	public static void setcloseBannerClicked(String msgid, boolean isclicked) {
		iscloseBannerClickMap.put(msgid, isclicked);
	}

	public static boolean getcloseBannerClicked(String msgid) {
		if (iscloseBannerClickMap.containsKey(msgid)) {
			return iscloseBannerClickMap.get(msgid);
		} else {
			return false;
		}
	}

	public static void init() {
		isAlreadyShowBannerMap.clear();
		iscloseBannerClickMap.clear();
	}

	public OperateBannerImageView(@NonNull Context context) {
		super(context);
		mWeakContext = new WeakReference<Context>(context);
		activity = (Activity) mWeakContext.get();
		initView(activity);
	}

	public OperateBannerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mWeakContext = new WeakReference<Context>(context);

		// The Activity is kept only when the context is one. Otherwise activity stays null and
		// show returns without attaching.
		if (context instanceof Activity) {
			activity = (Activity) mWeakContext.get();
		}
		initView(mWeakContext.get());
	}

	public void setImgClickListener(OperatePopListener ImgClickListenner) {
		this.mImgClickListenner = ImgClickListenner;
	}

	public boolean isShowing() {
		return showing;
	}

	public View contentView;

	private void initView(Context context) {
		try {
			displayMetrics = AHBaseApplication.getContext().getResources().getDisplayMetrics();
			margin = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 10);
			contentView = getContentView();
			operateBannerView = (AHPictureView) contentView.findViewById(R.id.operate_banner_iv);
			// 6.25 is the reciprocal of the 0.16 factor in getBannerHeight, so the picture ratio
			// matches the height used for positioning.
			operateBannerView.setAspectRatio(6.25f);
			operateBannerView.setOnClickListener(this);
			closeView = (ImageView) contentView.findViewById(R.id.banner_close_iv);
			closeView.setOnClickListener(this);

			// Worked example: with a 1920 px screen, 72 px status bar and 150 px bottom layout,
			// startY is 1698. On a 1080 px wide screen with a 30 px margin, the banner height is
			// (1080 - 60) * 0.16 = 163, so destY is 1535.
			startY = getStartY();
			destY = getDestY();
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.leftMargin = margin;
			flp.rightMargin = margin;
			// The margin is the banner's top edge in container coordinates. It is shifted by the
			// status bar offset helper, then by any amount the container is taller than the
			// screen.
			flp.topMargin = destY + AppBarThemeHelper.getStatusBarHeightOffset(activity);
			fixMarginTopOnSamS8(flp);
			addView(contentView, flp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered on the content container in attachView, so v is that container and its height is
	 * compared across layout passes.
	 */
	View.OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
								   int oldRight, int oldBottom) {
			int decorViewHeight = v.getHeight();
			FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			int bannerHeight = getBannerHeight();
			// Seeding on the first call keeps that pass from counting as a banner height change.
			// lastDecorViewHeight starts at 0, so the first laid-out container still triggers a
			// recompute.
			if (lastBannerHeight == 0) {
				lastBannerHeight = bannerHeight;
			}
			boolean decorViewHeightChange = vlp != null && decorViewHeight != lastDecorViewHeight;
			boolean bannerHeightChange = lastBannerHeight != bannerHeight;
			if (decorViewHeightChange || bannerHeightChange) {
				lastBannerHeight = bannerHeight;
				lastDecorViewHeight = decorViewHeight;

				destY = getDestY();
				vlp.topMargin = destY;
				// Repeats the fixMarginTopOnSamS8 step inline, before the status bar offset, in
				// the same order as initView. A 2000 px container on a 1920 px screen adds 80 px.
				ViewGroup window = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
				int screentHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
				if (screentHeight < window.getHeight()) {
					int diff = window.getHeight() - screentHeight;
					vlp.topMargin = vlp.topMargin + diff;
				}

				vlp.topMargin = vlp.topMargin + AppBarThemeHelper.getStatusBarHeightOffset(activity);
				contentView.setLayoutParams(vlp);
			}
		}
	};

	/**
	 * 内容区域高度超过屏幕高度时，将差值补到topMargin上
	 */
	private void fixMarginTopOnSamS8(FrameLayout.LayoutParams vlp) {
		// Reads the container's current height, which is 0 before its first layout pass; in that
		// case no shift is applied.
		ViewGroup window = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		int screentHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
		if (screentHeight < window.getHeight()) {
			int diff = window.getHeight() - screentHeight;
			vlp.topMargin = vlp.topMargin + diff;
		}
	}

	private void attachView() {
		ViewGroup window = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		// The banner is appended last, so it draws above the activity's existing content. The
		// listener is added at the same time so that hide can remove both.
		window.addView(this);
		window.addOnLayoutChangeListener(onLayoutChangeListener);
	}

	public View getContentView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.operate_banner_layout, null);
		return view;
	}

	public void show(OperatePropaBean mOperatePropaBean, int currentIndex) {
		this.currentIndex = currentIndex;
		// Without an Activity nothing is attached, but currentIndex is still stored for later
		// analytics.
		if (activity == null) {
			return;
		}
		try {
			showing = true;
			// A parent means an earlier show already attached this view. Repeat calls then only
			// swap the data and report again, without adding the view twice.
			if (getParent() == null) {
				attachView();
			}
			setOperatePropaData(mOperatePropaBean);// 初始化后赋值一次
			// typeid is 1-based, so index 0 is reported as 1.
			UmsAnalytics.postEventWithShowParams("app_bottom_page_collect",
					generatePvForOperateBannerView((currentIndex + 1), mOperatePropaBean.getTitle()));
			OperatePvUtil.reportShowEvent(mOperatePropaBean);
		} catch (Exception e) {
			// Any failure while attaching or reporting resets the flag, so isShowing returns
			// false.
			showing = false;
			e.printStackTrace();
		}
	}

	private int getStartY() {
		int statusBarHeight = ScreenUtils.getStatusBarHeight(AHBaseApplication.getContext());
		return ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) - statusBarHeight
				- MainActivity.getBottomLayoutHeight();
	}

	private int getDestY() {
		return getStartY() - getBannerHeight();
	}

	private int getBannerHeight() {
		double height = (ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) - margin * 2) * 0.16;
		return (int) height;
	}

	/**
	 * @param picType 运营类型
	 * @param type    位置
	 * @param weburl  图片url
	 * @return
	 * @Title: analyticsImgExtrainfo
	 * @Description: 统计图片的加载报文
	 */
	public ImageInfo analyticsImgExtrainfo(String picType, String type, String weburl) {
		// Builds {sourceurl, pluginname, operationtype, extjson:{location}}. If a put fails, the
		// error is printed and the partial object is still used.
		JSONObject extrainfo = new JSONObject();
		try {
			extrainfo.put("sourceurl", weburl);
			extrainfo.put("pluginname", "opeartionplugin");
			extrainfo.put("operationtype", picType);
			JSONObject extJson = new JSONObject();
			extJson.put("location", type);
			extrainfo.put("extjson", extJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ImageInfo(extrainfo.toString(), weburl);
	}


	private void setOperatePropaData(OperatePropaBean mOprateEntity) {
		this.mOprateEntity = mOprateEntity;

		// A null entity is stored as it is, so the banner-tap branch does nothing and no picture
		// is requested.
		if (this.mOprateEntity == null) {
			return;
		}
		String picUrl = this.mOprateEntity.getPicurl();
		if (!TextUtils.isEmpty(picUrl)) {
			// Location is concatenated into a string, so a null or numeric value is passed as its
			// text.
			ImageInfo bgImgInfo = analyticsImgExtrainfo("banner",
					this.mOprateEntity.getLocation() + "",
					picUrl);
			operateBannerView.setPictureUrl(picUrl, bgImgInfo);
		}
	}

	/**
	 * After removal getParent is null, so a later show attaches the view again.
	 */
	public void hide() {
		ViewGroup window = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		window.removeView(this);
		window.removeOnLayoutChangeListener(onLayoutChangeListener);
		showing = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.operate_banner_iv:
				if (mOprateEntity != null) {
					try {
						String url = mOprateEntity.getTargeturl();
						if (!TextUtils.isEmpty(url)) {
							Intent intent = new Intent();
							if (url.startsWith("http")) {
								if (UserHelper.isLogin() && OperateUtil.isOwnHost(url)) {
									url = url + (url.contains("?") ? "&" : "?") + "auth=" + UserHelper.getUser().getUserToken();
								}
								url = URLEncoder.encode(url, "UTF-8");
								intent.setData(Uri.parse("autohome://insidebrowser?url=" + url));
								IntentHelper.startActivity(activity, intent);
							} else {
								// Non-web targets are opened as their own URI, without the token.
								intent.setData(Uri.parse(url));
								IntentHelper.startActivity(activity, intent);
							}
							//设置点击记录
							AHSpOperateHelper.commitClick_Banner(mOprateEntity.getMsgid() + "", true);
							UmsAnalytics.postEventWithParams("app_bottom_page_collect",
									generatePvForOperateBannerView((currentIndex + 1), mOprateEntity.getTitle()));
							OperatePvUtil.reportClicEvent(mOprateEntity);
							setAlreadyShowBanner(mOprateEntity.getMsgid() + "", true);
							hide();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// Runs whenever an entity is set, even when the URL was empty and the banner
					// stayed visible.
					if (mImgClickListenner != null) {
						mImgClickListenner.operateDialogExitClick(true);
					}
				}
				break;
			case R.id.banner_close_iv:
				// Close sets both the shown and the closed flag, while a banner tap sets only the
				// shown flag in these maps.
				setAlreadyShowBanner(mOprateEntity.getMsgid() + "", true);
				UmsAnalytics.postEventWithParams("app_bottom_page_collect_close",
						generatePvForOperateBannerView((currentIndex + 1), mOprateEntity.getTitle()));
				setcloseBannerClicked(mOprateEntity.getMsgid() + "", true);
				hide();
				if (mImgClickListenner != null) {
					mImgClickListenner.operateDialogExitClick(false);
				}
				break;
		}
	}

	/**
	 * Parameters carry positional indices 1 to 4. url comes from the current entity, or is an
	 * empty string when none is set; title comes from the caller.
	 */
	public UmsParams generatePvForOperateBannerView(int typeId, String title) {
		UmsParams eventParam = new UmsParams();
		eventParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
		if (mOprateEntity != null) {
			eventParam.put("url", mOprateEntity.getTargeturl(), 2);
		} else {
			eventParam.put("url", "", 2);
		}

		eventParam.put("typeid", typeId + "", 3);
		eventParam.put("title", title, 4);
		return eventParam;
	}
}
