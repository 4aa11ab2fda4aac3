/*
 * A Toast with a custom view: a single centered text bubble inside a full-width row, shifted
 * horizontally by a value scaled from the screen width and a maximum time. The constructor
 * measures the screen and computes perPixel before init builds the view, because init uses
 * perPixel for the x offset. setText swaps the message later and falls back to a fixed text when
 * the new text is empty.
 */
package com.miravex.autohome.business.club.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;

public class AHProgressToast extends Toast {
	private LinearLayout ll;
	private TextView view;
	private View visableView;
	private Context context;
	private String warnText;
	private int perPixel;

	@SuppressWarnings("deprecation")
	public AHProgressToast(Context context, String warText, View visableView,
		int maxTime) {
		super(context);
		this.context = context;
		this.warnText = warText;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The multiply runs before the integer division, so the division does not drop the
		// fraction first.
		perPixel = screenWidth * 10000 / maxTime;
		this.visableView = visableView;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		ll = new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ScreenUtils.dpToPxInt(context, 40));
		lp.setMargins(ScreenUtils.dpToPxInt(context, 12), 0,
				ScreenUtils.dpToPxInt(context, 12), 0);
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER);
		view.setText(TextUtils.isEmpty(warnText) ? "最少拍到这里" : warnText);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			view.setAlpha(0.96f);
		view.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.club_bg_toast));
		view.setTextColor(context.getResources().getColor(
				R.color.autohome_color_white));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		ll.addView(view);
		setView(ll);
		// With an anchor view, the toast sits at the bottom, raised by the anchor's measured
		// height plus 6dp; that height is 0 if the anchor has not been measured yet. Without an
		// anchor, it is centered and pushed 100dp down. Both cases shift x by perPixel minus 60dp.
		if (visableView != null) {
			setGravity(Gravity.BOTTOM, perPixel
					- ScreenUtils.dpToPxInt(context, 60),
					visableView.getMeasuredHeight()
							+ ScreenUtils.dpToPxInt(context, 6));
		} else {
			setGravity(Gravity.CENTER, perPixel
					- ScreenUtils.dpToPxInt(context, 60),
					ScreenUtils.dpToPxInt(context, 100));
		}
	}

	public void setText(String text) {
		warnText = text;
		view.setText(TextUtils.isEmpty(warnText) ? "当前网络不可用，请检查网络设置" : warnText);
	}

}
