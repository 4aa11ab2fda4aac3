/*
 * Hosts the owners' prices fragment in a bare container and does nothing on skin changes.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.os.Bundle;

import com.miravex.autohome.business.car.ui.fragment.OwnersPricesFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class OwnersPricesActivity extends BaseFragmentActivity {
	private OwnersPricesFragment opFag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903433);
		// After re-creation the fragment manager restores the fragment itself, so it is added only
		// on first creation. opFag stays null in that case.
		if (savedInstanceState == null) {
			opFag = new OwnersPricesFragment();
			getSupportFragmentManager()
					.beginTransaction().replace(2131363203, opFag)
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}

}
