/*
 * Shows an operation banner card that slides up and fades in above the bottom area of the host
 * activity's content container. show adds the view only when it is not already showing, sets the
 * picture, then animates translationY from a start offset to a destination offset. The close
 * button ends any running animation and removes the view, so show can run again. Tapping the card
 * opens its target in the in-app browser, appending the user token on the app's own host when
 * logged in; for showType 4 it also stores the show count and today's date for the message.
 */
package com.miravex.autohome.business.popup.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.ui.selectimg.view.FixedScaleRemoteImageView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OperateBannerInfoView extends FrameLayout implements View.OnClickListener {

	private FixedScaleRemoteImageView operateBannerView;
	private ImageView closeView;
	private boolean showing = false;
	private Activity activity;
	private AnimatorSet animatorSet;
	private Context mContext;
	private int bannerHeight = 0;
	private int margin = 0;
	private OperatePropaBean mOprateEntity;
	private static final int ANIMATION_DURATION = 1000;
	private TextView mMainTitle;
	private TextView mSubTitle;

	public OperateBannerInfoView(@NonNull Context context) {
		super(context);
		// This constructor casts without checking, so it requires an Activity.
		this.activity = (Activity) context;
		initView(context);
	}

	public OperateBannerInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		View contenttView = getContentView();
		if (contenttView == null) {
			return;
		}
		// Navigation in onClick reacts only to the rl_bannerinfo id, so this listener acts only if
		// the inflated root has that id.
		contenttView.setOnClickListener(this);
		margin = ScreenUtils.dpToPxInt(this.mContext, 10);
		operateBannerView = (FixedScaleRemoteImageView) contenttView.findViewById(R.id
				.operate_bannerinfo_iv);
		operateBannerView.setRatio(1f);
		closeView = (ImageView) contenttView.findViewById(R.id.bannerinfo_close_iv);
		closeView.setOnClickListener(this);

		mMainTitle = (TextView) contenttView.findViewById(R.id.bannerinfo_maintitle);
		mSubTitle = (TextView) contenttView.findViewById(R.id.bannerinfo_subtitle);

		addView(contenttView);
	}

	public View getContentView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.operate_bannerinfo_layout,
				null);
		return view;
	}


	public void show(OperatePropaBean mOprateEntity, int currentIndex) {
		// Repeat calls while the card is showing, or with no Activity, are ignored.
		if (!showing && activity != null) {
			try {
				ViewGroup window = (ViewGroup) activity.getWindow().getDecorView().findViewById
						(android.R.id.content);
				LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = margin;
				lp.leftMargin = margin;
				setLayoutParams(lp);
				// Data is bound before the view is added. showing is set before the animation
				// starts, so a second show during it is ignored.
				setOperatePropaData(mOprateEntity);
				window.addView(this);
				showing = true;
				// Worked example: at density 3 on a 1920 px screen with a 72 px status bar, startY
				// is 1920 - 72 - 147 = 1701 and destY is 1701 - (180 + 30) = 1491, so the card
				// rises 210 px while fading in.
				startAnimation(getStartY(), getDestY());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startAnimation(float fromY, float toY) {
		animatorSet = new AnimatorSet();
		LogUtil.d("jing", "startAnimation" + Thread.currentThread() + "fromY : " + fromY + " toY " +
				": " + toY);
		Animator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", fromY, toY);
		// The 2.5 factor slows the slide sharply toward its end. The alpha animator keeps its
		// default interpolator.
		translationAnimator.setInterpolator(new DecelerateInterpolator(2.5f));
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1);

		// The listener only logs positions; the card's final placement comes from the animated
		// values themselves.
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				LogUtil.d("jing", "onAnimationStart" + Thread.currentThread() + " Y : " + OperateBannerInfoView.this.getY());

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LogUtil.d("jing", "onAnimationEnd" + Thread.currentThread() + " Y : " +
						OperateBannerInfoView.this.getY() + " height : " + OperateBannerInfoView.this.getMeasuredHeight());

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.playTogether(translationAnimator, alphaAnimator);
		// The set duration applies to both animators, so the slide and the fade both last 1000 ms.
		animatorSet.setDuration(ANIMATION_DURATION);
		animatorSet.start();

	}


	private int getStartY() {
		int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
		return ScreenUtils.getScreenHeight(mContext) - statusBarHeight - ScreenUtils.dpToPxInt
				(mContext, 49);
	}

	private int getDestY() {
		// Adding the margin leaves a gap between the card and the bottom area.
		return getStartY() - (getBannerHeight() + margin);
	}

	private int getBannerHeight() {
		return ScreenUtils.dpToPxInt(mContext, 60);
	}

	private void setOperatePropaData(OperatePropaBean mOprateEntity) {
		this.mOprateEntity = mOprateEntity;
		String picUrl = this.mOprateEntity.getPicurl();
		operateBannerView.setImageUrl(picUrl);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_bannerinfo:
				if (mOprateEntity != null) {
					try {
						String targetUrl = mOprateEntity.getTargeturl();
						// Unlike the image banner, every target is wrapped as an insidebrowser
						// URL, whether it is a web URL or not. On the app's own host, a logged-in
						// user's token is appended after ? or &, depending on whether a query
						// already exists.
						if (UserHelper.isLogin() && OperateUtil.isOwnHost(targetUrl)) {
							targetUrl = targetUrl + (targetUrl.contains("?") ? "&" : "?") + "auth=" + UserHelper.getUser().getUserToken();
						}
						String url = URLEncoder.encode(targetUrl, "UTF-8");
						Intent intent = new Intent();
						intent.setData(Uri.parse("autohome://insidebrowser?url=" + url));
						IntentHelper.startActivity(mContext, intent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Banner records are cleared first. Then the count is stored under the message
					// id, and the day under the key from buildTimeTag. The tap itself does not
					// remove the card.
					if (mOprateEntity.getShowType() == 4) {//showType为4时，点击后记录次数和当天日期
						AHSpOperateHelper.clearData_Banner();
						AHSpOperateHelper.commitInt_Banner(mOprateEntity.getMsgid() + "", mOprateEntity.getShowcount());
						//当前时间按天存储
						AHSpOperateHelper.commitString_Banner(AHOperateDialogManager.buildTimeTag(mOprateEntity.getMsgid() + ""), AHOperateDialogManager.getTodayTime(System.currentTimeMillis()));
					}
				}
				break;
			case R.id.bannerinfo_close_iv:
				// Ending a running set jumps both properties to their final values before the view
				// is removed.
				if (animatorSet != null && animatorSet.isRunning()) {
					animatorSet.end();
				}

				ViewGroup window = (ViewGroup) activity.getWindow().getDecorView().findViewById
						(android.R.id.content);
				window.removeView(this);
				// Resetting the flag lets a later show attach and animate again.
				showing = false;
				break;
		}
	}
}
