/*
 * Header view for the pull-to-refresh layout that shows a looping frame animation and a status
 * text. The layout drives it through the Pull2RefreshUiHandler callbacks. Reset shows the pull
 * hint and stops the animation. Prepare builds a new animation drawable and starts it. Position
 * changes switch the text between pull, release and refreshing. The animation drawable is created
 * lazily, so the start and stop calls do nothing until the first prepare.
 */
package com.calbedor.mainlib.common.view.pullrefreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.view.AHTextGradientView;
import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.mainlib.R;

/**
 * 刷新样式：转圈
 */
public class Pull2RefreshRingHeader extends FrameLayout implements Pull2RefreshUiHandler {

	/** 旧样式 ：0，新样式：1 */
	public static final int STYLE_RING_OLD = 0;
	public static final int STYLE_RING_NEW = 1;
	
	private ImageView vLoadIcon;
	private AHTextGradientView tvLoadText;// 水平渐变txt
	/**
	 * Stays null until onUIRefreshPrepare runs initAnimation; each prepare then replaces it with a
	 * new instance.
	 */
	private CustomAnimationDrawable mAnimDrawable;// 加载动画

	private static final String PULL_2_REFRESH	= "  下拉刷新…";
	private static final String REFRESHING 		= "  刷新中…";
	private static final String LOOSEN_2_REFRESH= "松开刷新";

	public Pull2RefreshRingHeader(Context context) {
		super(context);
		initViews(context);
	}

	public Pull2RefreshRingHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public Pull2RefreshRingHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 初始化头部view
	 */
	protected void initViews(Context context) {
		// Inflates with this as the root, so the returned view is the header itself and the two
		// ids below must exist in that layout.
		View view = LayoutInflater.from(context).inflate(R.layout.ahlib_refresh_ring_anim_view, this);
		vLoadIcon = (ImageView) view.findViewById(R.id.iv_pull_refresh_header_load_image);
		tvLoadText = (AHTextGradientView) view.findViewById(R.id.tv_pull_refresh_header_load_text);
	}

	/**
	 * Only STYLE_RING_NEW turns on the gradient text; every other value, STYLE_RING_OLD included,
	 * turns it off.
	 */
	public void setStyle(int style) {
		if (style == STYLE_RING_NEW) {
			tvLoadText.setGradientStyle(true);
		} else {
			tvLoadText.setGradientStyle(false);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the animation and rewinds it to frame 0, so a header that is attached again does
		// not resume in the middle of a cycle.
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
			mAnimDrawable.selectDrawable(0);
		}
	}

	/**
	 * RefreshView状态重置
	 */
	@Override
	public void onUIReset(Pull2RefreshFrameLayout frame) {
		// The plain setText is used here, while the release and refreshing texts go through
		// setGradientText.
		tvLoadText.setText(PULL_2_REFRESH);
		stopAnimation();
	}

	/**
	 * RefreshView准备刷新
	 */
	@Override
	public void onUIRefreshPrepare(Pull2RefreshFrameLayout frame) {
		initAnimation();
		startAnimation();
	}

	/**
	 * RefreshView开始刷新
	 */
	@Override
	public void onUIRefreshBegin(Pull2RefreshFrameLayout frame) {
		startAnimation();
	}

	/**
	 * RefreshView刷新完毕
	 */
	@Override
	public void onUIRefreshComplete(Pull2RefreshFrameLayout frame) {
        stopAnimation();
	}

	/**
	 * RefreshView位置发生改变
	 */
	@Override
	public void onUIPositionChange(Pull2RefreshFrameLayout frame, boolean isUnderTouch, byte status, Pull2RefreshIndicator mPtrIndicator) {
		// Status 2 is handled as the prepare state and status 3 as the refreshing state; any other
		// status leaves the text unchanged.
		final float currentPercent = mPtrIndicator.getCurrentPercent();
		switch (status) {
		case 2: // 准备刷新
			// The release text appears once the pull percent reaches the layout's refresh ratio.
			// For example, with a ratio of 1.2, a percent of 1.3 shows the release text and 1.0
			// shows the pull text again.
			if (currentPercent >= frame.getRatioOfHeaderToHeightRefresh() ) {
				tvLoadText.setGradientText(LOOSEN_2_REFRESH);
			} else {
				tvLoadText.setText(PULL_2_REFRESH);
			}
			break;
		case 3: // 刷新中
			// While the finger is still down during a refresh, the release text stays; after
			// release, the refreshing text appears and the animation is started.
			if (isUnderTouch) {
				tvLoadText.setGradientText(LOOSEN_2_REFRESH);
			} else {
				tvLoadText.setGradientText(REFRESHING);
				startAnimation();
			}
			break;
		}
	}

	/**
	 * 初始化动画 ，并将动画设置给ImageView显示
	 */
	private void initAnimation() {
		// Wraps the frame animation resource in a CustomAnimationDrawable and shows it in the icon
		// view.
		mAnimDrawable = new CustomAnimationDrawable((AnimationDrawable) this.getResources().getDrawable(R.drawable.pull_refresh_anim_drawable));
		vLoadIcon.setImageDrawable(mAnimDrawable);
	}

	/**
	 * 开始动画
	 */
	public void startAnimation() {
		if (mAnimDrawable != null) {
			mAnimDrawable.start();
			// Set after start so the drawable loops instead of stopping on its last frame.
			mAnimDrawable.setOneShot(false);
		}
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
			// Rewinds to the first frame so the next start begins from the same image.
			mAnimDrawable.selectDrawable(0);
		}
	}

	/**
	 * 是否显示文字
	 */
	public void showRefreshText(boolean isShow) {
	    // GONE rather than INVISIBLE, so a hidden text takes no space in the header.
	    if (tvLoadText != null) {
	        tvLoadText.setVisibility(isShow? View.VISIBLE : View.GONE);
	    }
	}
}
