/*
 * Wraps AdvertCreativeLayout as a list item holder: the constructor builds it as a vertical,
 * full-width, wrap-content layout and returns it as the custom view. bindData ignores null items,
 * sends items without ad data to onViewNoData, and unbinds the layout when binding throws. The
 * setters forward to the layout, so call them before bindData.
 */
package com.calbedor.advertsdk.business.view.creative;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.advertsdk.business.view.common.AbsExpandableLayout;
import com.calbedor.advertsdk.business.view.common.OnAdvertClickCallback;
import com.calbedor.advertsdk.business.view.creative.subholder.AbsVideoViewHolder;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

public class AdvertCreativeLayoutHolder extends AdvertItemLayoutBaseHolder {

	/**
	 * Passed to OnAdvertClickCallback.onAdvertClick to say whether a click jumped, showed the
	 * popup, or expanded or collapsed the content.
	 */
	public static final int CLICK_TYPE_JUMP = 0;
	public static final int CLICK_TYPE_FLOAT_POPUP = 1;
	public static final int CLICK_TYPE_EXPAND_COLLAPSE = 2;

	private AdvertCreativeLayout advertCreativeLayout;

	public AdvertCreativeLayoutHolder(Context context) {
		super(context);
		advertCreativeLayout = new AdvertCreativeLayout(getContext());
		LinearLayout.LayoutParams homePageVideoLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		advertCreativeLayout.setOrientation(LinearLayout.VERTICAL);
		advertCreativeLayout.setLayoutParams(homePageVideoLp);
	}

	@Override
	public void bindData(AdvertItemBean advertItemBean, int position) {
		if (advertItemBean != null) {
			if (advertItemBean.addata == null) {
				this.onViewNoData(advertItemBean);
			} else {
				try {
					advertCreativeLayout.bindData(advertItemBean);
				} catch (Exception e) {
					L.w("ad-sdk", e);
					// Drops holders that a failed bind may have left half built.
					advertCreativeLayout.onUnbindData();
				}
			}
		}
	}

	@Override
	protected View getCustomView() {
		return advertCreativeLayout;
	}

	public void setOnCloseListener(OnAdvertCloseListener closeListener) {
		advertCreativeLayout.setOnCloseListener(closeListener);
	}

	public void setOnAdvertClickCallback(OnAdvertClickCallback callback) {
		advertCreativeLayout.setOnAdvertClickCallback(callback);
	}

	public void setAdvertVideoView(AbsVideoViewHolder videoView) {
		advertCreativeLayout.setAdvertVideoView(videoView);
	}
	
	public void setOuterExpandListener(AbsExpandableLayout.ExpandListener listener){
		advertCreativeLayout.setOuterExpandListener(listener);
	}

	/** 设置是否显示关闭按钮 */
	public void setShowCloseBtn(boolean isShow) {
		advertCreativeLayout.setShowCloseBtn(isShow);
	}
	
	/**
	 * Reads the content height from the layout's base class.
	 */
	public int getExpContentHeight() {
		return advertCreativeLayout.getContentHeight();
	}
}
