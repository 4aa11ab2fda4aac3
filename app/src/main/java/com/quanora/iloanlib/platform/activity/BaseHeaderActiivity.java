/*
 * Abstract activity base that inflates the layout a subclass names and binds the header view whose
 * id it supplies, then tints that header from the title bar color held by PageUIInfo. The setters
 * only forward to that header, so they work once initView has run. It also offers a one-second
 * guard against repeated taps.
 */
package com.quanora.iloanlib.platform.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanora.iloanlib.api.PageUIInfo;
import com.quanora.iloanlib.platform.view.HeadView;

/**
 * 带标题栏的基类
 */
public abstract class BaseHeaderActiivity extends PABaseActivity{

	protected HeadView headView;
	/**
	 * Time of the last tap that isFastDoubleClick accepted; it starts at 0, so the first tap is
	 * accepted.
	 */
	private long lastClickTime;

	protected abstract int getLayoutResID();

	protected abstract int getHeadViewID();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 子类共用的標題欄UI初始化
	 */
	protected void initView() {
		try {
			// An inflation failure is only printed, and the method still goes on to look up the
			// header.
			setContentView(getLayoutResID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		headView = (HeadView) findViewById(getHeadViewID());

		try {
			// An empty color is skipped, and any exception, such as a string Color.parseColor
			// cannot read, is printed and leaves the header's default background.
			String titleBarColor = PageUIInfo.getInstance().getTitleBarColor();
			if(!TextUtils.isEmpty(titleBarColor)) {
				headView.setBackgroundColor(Color.parseColor(titleBarColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置title字段
	 */
	protected void setHeaderTitle(String title) {
		headView.setTitle(title);
	}

	/**
	 * 设置title字段
	 */
	protected void setHeaderTitle(int resId) {
		headView.setTitle(getString(resId));
	}

	/**
	 * 设置标题栏的title图标
	 * @param resImgId
	 */
	protected void setHeaderTitleImg(int resImgId) {
		headView.setTitleImg(resImgId);
	}

	/**
	 * 设置header左边图标
	 * @param iconResId
	 */
	public void setHeaderLeftIcon(int iconResId) {
		headView.setLeftIcon(iconResId);
	}

	/**
	 * 设置header左边文字
	 * @param leftText
	 */
	public void setHeaderLeftText(String leftText) {
		headView.setLeftText(leftText);
	}

	public void setHeaderLeftText(int resId) {
		headView.setLeftText(getString(resId));
	}

	/**
	 * 标题栏左按钮不可用
	 */
	public void setHeaderLeftInvisiable() {
		headView.setLeftInvisiable();
	}

	/**
	 * 设置header右边图标
	 * @param iconResId
	 */
	public void setHeaderRightIcon(int iconResId) {
		headView.setRightIcon(iconResId);
	}

	/**
	 * 设置header右边文字
	 * @param rightText
	 */
	public void setHeaderRightText(String rightText) {
		headView.setRightText(rightText);
	}
	/**
	 * 设置header右边文字
	 * @param resId
	 */
	public void setHeaderRightText(int resId) {
		headView.setRightText(getString(resId));
	}

	public void setHeaderRightInvisiable() {
		headView.setRightInvisiable();
	}

	public void setHeaderClickedListener(HeadView.OnTitleBarClickListener onTitleBarClickListener) {
		headView.setOnTitleBarClickListener(onTitleBarClickListener);
	}

	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A tap within 1000 ms of the last accepted one is rejected and does not move
		// lastClickTime. With taps at 0, 500 and 1000 ms, the second returns true and the third is
		// accepted. A zero or negative gap, as from a clock set back, is accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
