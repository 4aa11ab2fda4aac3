/*
 * A carousel built on BaseBanner that turns each IBannerData in the inherited list into an image
 * page and shows a square dot indicator. The constructor builds the indicator inside a full-size
 * RelativeLayout, and onCreateIndicator returns that same layout after syncing the dot count and
 * current dot. onCreateItemView builds one ratio-locked image per position and forwards its load
 * start, completion and failure, with that position, to the banner's load listener.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.AHSquareFlowIndicator;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.IBannerData;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

/**
 * 默认实现的轮播
 * 
 * @param <E>
 * 
 */
public class BannerView<E extends IBannerData> extends BaseBanner{

	/**
	 * Returned by getPageScale and also set as each page image's ratio, so pages and images share
	 * one proportion.
	 */
	private static final float PAGE_SCALE = 0.56F;
	private Context mContext;
	private AHSquareFlowIndicator indicator;
	private RelativeLayout mIndicatorLayout;
	/**
	 * The constructor adds no alignment rule, so this value only takes effect once
	 * setIndicatorPosition is called.
	 */
	private IndicatorPosition indicatorPosition = IndicatorPosition.RIGHT;

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		// 指示器布局
		mIndicatorLayout = new RelativeLayout(context);
		// The holder fills its parent, so the alignment rules added later position the indicator
		// across the whole banner width.
		mIndicatorLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// 指示器
		indicator = new AHSquareFlowIndicator(context);
		indicator.setPadding(dp2px(6), 0, 0, 0);
		indicator.setInactiveSquareSize(4);
		indicator.setActiveSquareSize(6);
		// These RelativeLayout params are what setIndicatorPosition later casts and edits.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mIndicatorLayout.addView(indicator, params);
	}
	
	/**
	 * 设置当前轮播图
	 * @param currentIndex
	 */
	public void setCurrentIndex(int currentIndex){
		if(currentIndex<0) currentIndex = 0;
		currentIndex = currentIndex%vp.getAdapter().getCount();
		currentIndex = currentIndex+1;
		vp.setCurrentItem(currentIndex);
	}

	/**
	 * 设置指示器位置
	 * @param indicatorPosition
	 */
	public void setIndicatorPosition(IndicatorPosition indicatorPosition) {
		this.indicatorPosition = indicatorPosition;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
		// A subject of 0 clears each rule, so only the rule for the chosen position remains.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		if (this.indicatorPosition == IndicatorPosition.RIGHT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (this.indicatorPosition == IndicatorPosition.CENTER) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (this.indicatorPosition == IndicatorPosition.LEFT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		indicator.setLayoutParams(params);
		indicator.invalidate();
	}

	/**
	 * 指示器位置
	 */
	public enum IndicatorPosition {
		RIGHT, CENTER, LEFT
	}

	@Override
	public View onCreateIndicator() {
		// This keeps the dot count equal to the list size, toggling visibility only when the count
		// changes, and selects the dot for the real current item. The same layout instance is
		// returned on every call.
		int oldCount = indicator.getCount();
		indicator.setCount(list.size());
		if (oldCount != list.size()) {
			indicator.setVisibility(View.GONE);
			indicator.setVisibility(View.VISIBLE);
		}

		setCurrentIndicator(getRealCurrentItem());

		return mIndicatorLayout;
	}

	@Override
	protected void setCurrentIndicator(int index) {
		indicator.setCurrentIndex(index);
	}

	@Override
	public float getPageScale() {
		return PAGE_SCALE;
	}

	@Override
	public long getInterval() {
		return 3000;
	}

	@Override
	public View onCreateItemView(final int position) {
		EqualRatioImageView iv = null;
		if (list != null && list.size() - 1 >= position) {
			iv = new EqualRatioImageView(mContext);
			// An unchecked cast; the list is assumed to hold elements of type E.
			E t = (E) list.get(position);
			iv.setBackgroundResource(R.drawable.ahlib_logo_default_big);
			iv.setRatio(PAGE_SCALE);
			iv.setImageUrl(t.getImageUrl());
			if(getOnBannerImageItemLoadListener() != null){
				iv.setImageLoadStartListener(new AHImageView.ImageLoadStartListener() {
					@Override
					public void onLoadStarted() {
						getOnBannerImageItemLoadListener().onLoadImageStarted(position);
					}
				});
				iv.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
					@Override
					public void onLoadCompleted(Bitmap bitmap) {
						getOnBannerImageItemLoadListener().onLoadImageCompleted(position);
					}
				});
				iv.setImageLoadFailListener(new AHImageView.ImageLoadFailListener() {
					@Override
					public void onLoadFail() {
						getOnBannerImageItemLoadListener().onLoadImageFailListener(position);
					}
				});
			}
		}
		return iv;
	}

	@Override
	public int getBarPaddingBottom() {
		return dp2px(10);
	}

	@Override
	public int getBarPaddingRight() {
		return dp2px(10);
	}

}
