/*
 * Hosts the review detail fragment under a header with a return button. The header and container
 * are recolored from the current skin at creation and again on each skin change. Every touch on
 * the screen goes to the fragment's mDetector first and then through normal dispatch.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.business.car.ui.fragment.KoubeiDetailFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class KoubeiDetailMainActivity extends BaseFragmentActivity {
	private KoubeiDetailFragment koubeiFag;
	private RelativeLayout mContainer;
	private TextView mReturn, mTxtSTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903277);
		mContainer = (RelativeLayout) findViewById(2131363037);
		mReturn = (TextView) findViewById(2131363039);
		mTxtSTitle = (TextView) findViewById(2131363040);
		// The header's return button closes the activity directly, without touching the fragment
		// back stack.
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		koubeiFag = new KoubeiDetailFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(2131363041, koubeiFag).addToBackStack(null)
				.commit();
		changeUIMode();
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changeUIMode();
	}

	private void changeUIMode() {
		mContainer.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		mReturn.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		mTxtSTitle.setTextColor(SkinsUtil.getColor(this, "textcolor06"));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// koubeiFag is set in onCreate before any touch can reach the window. The detector's
		// return value is ignored, so it sees each touch, even over child views that consume it,
		// and never blocks normal dispatch.
		koubeiFag.mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
