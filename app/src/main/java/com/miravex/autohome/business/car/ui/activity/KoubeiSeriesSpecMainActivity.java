/*
 * Shows the series and model picker fragment for review publishing in a bare container. Skin
 * changes need no work here, since this activity paints nothing itself.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.os.Bundle;

import com.miravex.autohome.business.car.ui.fragment.KoubeiSeriesSpecFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 口碑发布的车系、车款选择
 * 
 */
public class KoubeiSeriesSpecMainActivity extends BaseFragmentActivity {
	private KoubeiSeriesSpecFragment koubeiFag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903295);
		koubeiFag = new KoubeiSeriesSpecFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(2131363203, koubeiFag).addToBackStack(null)
				.commit();
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}
}
