/*
 * Hosts the owners' price detail fragment under a header with a return button and a divider. All
 * of these are recolored from the current skin at creation and on each skin change.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.business.car.ui.fragment.OwnersPricesDetailFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class OwnersPricesDetailActivity extends BaseFragmentActivity {
	private OwnersPricesDetailFragment ownersPricesFag;
	private RelativeLayout mContainer;
	private TextView mReturn, mTxtSTitle;
	private ImageView mLinr1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903426);
		mContainer = (RelativeLayout) findViewById(2131364260);
		mReturn = (TextView) findViewById(2131363039);
		mTxtSTitle = (TextView) findViewById(2131363040);
		mLinr1 = (ImageView) findViewById(2131362061);
		// The return button closes the activity directly.
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On re-creation the fragment manager restores the fragment, so a second one is not added.
		// ownersPricesFag then stays null.
		if (savedInstanceState == null) {
			ownersPricesFag = new OwnersPricesDetailFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(2131363041, ownersPricesFag)
					.addToBackStack(null).commit();
		}
		// Runs after every view lookup above, since it recolors those views.
		changeUIMode();
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changeUIMode();
	}

	private void changeUIMode() {
		mContainer.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		mLinr1.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));
		mReturn.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		mTxtSTitle.setTextColor(SkinsUtil.getColor(this, "textcolor06"));
	}
}
