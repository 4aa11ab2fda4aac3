/*
 * Shows a full-width popup below an anchor view and dims the host activity's window while it is
 * open. Height is the host frame height minus a bottom margin, and it is recomputed in the
 * constructor and again on each show(). A dismiss handler installed in the constructor restores
 * the window and then calls any listener given through setOnDismissListener.
 */
package com.miravex.autohome.business.car.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class AHShadePopup extends PopupWindow {
	private Activity mMainActivity;
	private int bottomHeight = -1;
	private int hostFrameHeight = 700;
	private int DefaultBottomheight = 80;
	private PopupWindow.OnDismissListener dismissListener;
	private View showAtLocation;

	public AHShadePopup(Activity activity, View view, View attachztlocat) {
		super(activity);
		// The anchor given here is the view that show() drops the popup below.
		showAtLocation = attachztlocat;
		mMainActivity = activity;
		this.setContentView(view);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(countHeight());
		this.setAnimationStyle(2131296299);
		this.update();
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		// This goes to super so the handler that restores the window stays installed, because the
		// override below only stores the caller's listener.
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = null;
				lp = mMainActivity.getWindow().getAttributes();
				lp = mMainActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				// Sets the alpha and dim back to 1f after show() lowered them to 0.6f.
				lp.dimAmount = 1f;
				mMainActivity.getWindow().setAttributes(lp);
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}

			}
		});
	}

	public void setHostFrameHeight(int hostFrameHeight) {
		// Takes effect on the next show(), since show() recomputes the height.
		this.hostFrameHeight = hostFrameHeight;
	}

	@Override
	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void show() {
		WindowManager.LayoutParams lp;
		this.setHeight(countHeight());
		this.showAsDropDown(showAtLocation);
		lp = mMainActivity.getWindow().getAttributes();
		lp.alpha = 0.6f;
		lp.dimAmount = 0.6f;
		mMainActivity.getWindow().setAttributes(lp);
	}

	private int countHeight() {
		int bottomhosthieght;
		if (bottomHeight == -1) {
			bottomhosthieght = DefaultBottomheight;
		} else {
			bottomhosthieght = bottomHeight;
		}
		// With bottomHeight at -1 the default 80 is subtracted, so a host height of 700 gives a
		// 620-pixel popup.
		int popwindowHeight = hostFrameHeight - bottomhosthieght;
		return popwindowHeight;
	}
}
