package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;

/**
 * The picture under the avatar screen's square crop box: mainlib's CropImageView holds it. The box
 * is the view's width less the horizontal padding on each side, centred vertically.
 */
public class CropImageView extends com.calbedor.mainlib.common.view.CropImageView {
	private int mHorizontalPadding;

	public CropImageView(Context context) {
		super(context);
	}

	@Override
	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
		super.setHorizontalPadding(horizontalPadding);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		setVerticalPadding((bottom - top - (right - left - 2 * mHorizontalPadding)) / 2);
		super.onLayout(changed, left, top, right, bottom);
	}
}
