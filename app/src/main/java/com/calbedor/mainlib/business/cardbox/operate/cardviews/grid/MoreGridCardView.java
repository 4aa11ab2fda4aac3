/*
 * A grid card that shows at most three items while collapsed and at most six once expanded, and
 * switches its footer between an expand control ("other") and a "more" control. initFooterView
 * registers this view as the footer's listener, binds the entity and runs switchContent, which
 * recomputes mChildSize and then runs the inherited item and footer display steps. An expand click
 * sets isOpen on the shared entity, forwards the click to the outer listener, rebinds the footer
 * and recomputes. A "more" click is only forwarded.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityFooterListener;

public class MoreGridCardView extends GridCardView implements ActivityFooterListener {
	private ActivityFooterListener mActivityFooterListener;

	public MoreGridCardView(Context context, String cardtype, int localIcon) {
		super(context, cardtype, localIcon);
	}

	public MoreGridCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initFooterView() {
		// Without data the method returns before switchContent, so setChildSize and showFooterView
		// never read the size of a null or empty list.
		if (mBaseCardEntity == null || mBaseCardEntity.data == null || mBaseCardEntity.data.size() == 0) {
			return;
		}

		if (mFooterView != null) {
			mFooterView.setActivityFooterListener(this);
			mFooterView.bindData(mBaseCardEntity);
		}
		switchContent();
	}

	public void setActivityFooterListener(ActivityFooterListener listener) {
		mActivityFooterListener = listener;
	}

	@Override
	public void onFooterOtherClick() { // 展开后显示更多条目
		// The expanded state is stored on the entity, so later rebinds of the same entity stay
		// expanded.
		mBaseCardEntity.isOpen = true;
		if (mActivityFooterListener != null) {
			mActivityFooterListener.onFooterOtherClick();
		}
		if (mFooterView != null) {
			mFooterView.bindData(mBaseCardEntity);
		}
		switchContent();
	}

	@Override
	public void onFooterMoreClick() { // 底部自己点击“更多”
		if (mActivityFooterListener != null) {
			mActivityFooterListener.onFooterMoreClick();
		}
	}

	private void switchContent() {
		setChildSize();
		showItemViews();
		showFooterView();
	}

	/**
	 * Example: with 8 items the count is 3 collapsed and 6 open; with 2 items it is 2 either way.
	 */
	private void setChildSize() {
		int datasize = mBaseCardEntity.data.size();
		mChildSize = datasize;
		int datemaxsize = 6;
		if (mBaseCardEntity.isOpen) {
			if (datasize > datemaxsize) {
				mChildSize = datemaxsize;
			}
		} else {
			if (datasize > 3) {
				mChildSize = 3;
			}
		}
	}

	private void showFooterView() {
		int datasize = mBaseCardEntity.data.size();
		if (mBaseCardEntity.isOpen) {
			mFooterView.showOtherView(false);
			mFooterView.showMoreView(true);
		} else {
			// When collapsed with 1 to 3 items, every item is already shown, so the "more" view
			// takes the place of the expand control.
			boolean floaderState = datasize >= 1 && datasize <= 3;
			if (floaderState) {
				mFooterView.showOtherView(false);
				mFooterView.showMoreView(true);
			} else {
				mFooterView.showOtherView(true);
				mFooterView.showMoreView(false);
			}
		}
	}
}
