/*
 * Shows an inflated layout in a focusable, wrap-content PopupWindow placed at an anchor view's
 * screen position plus an offset. The layout is inflated once in the constructor, and callers
 * reach its children through findViewById to fill them in. setOffset changes the position used by
 * the next showStatusPopup call.
 */
package com.miravex.autohome.business.article.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowManager {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private View mWindowView;

	private int OFFSET_X = 0;
	private int OFFSET_Y = 0;

	public PopupWindowManager(Context context, int reslayout, int offset_x, int offset_y) {
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mContext = context;
		OFFSET_X = offset_x;
		OFFSET_Y = offset_y;
		mWindowView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(reslayout, null);
	}

	public void showStatusPopup(View anchorView) {
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		Point point = new Point(location[0], location[1]);
		// The content view is set again on each show, always with the same inflated view.
		mPopupWindow.setContentView(mWindowView);
		// Gravity 0 applies no gravity flags, so the position is measured from the screen's
		// top-left. For example, an anchor at (100, 400) with offsets (0, -50) puts the popup at
		// (100, 350).
		mPopupWindow.showAtLocation(anchorView, 0, point.x + OFFSET_X, point.y + OFFSET_Y);
	}

	public void setOffset(int x, int y) {
		OFFSET_X = x;
		OFFSET_Y = y;
	}

	public View findViewById(int resId) {
		return mWindowView.findViewById(resId);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

}
