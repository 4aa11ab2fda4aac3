/*
 * Hosts one garage fragment chosen by the TRANSIT_TO extra, so a single activity can open the car
 * detail, certification, certification-success or spec-supplement screens. Values 0 to 5 each pick
 * a fragment, and 1 and 2 build the same certify fragment with different arguments. A missing
 * extra falls back to -1, which, like any other unknown value, leaves no fragment and finishes the
 * activity.
 */
package com.miravex.autohome.business.platform.garage.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.garage.fragment.OwnerGarageCarCertifyFragment;
import com.miravex.autohome.business.platform.garage.fragment.OwnerGarageCarCertifySuccFragment;
import com.miravex.autohome.business.platform.garage.fragment.OwnerGarageCarDetailFragment;
import com.miravex.autohome.business.platform.garage.fragment.OwnerGarageSupplyMyCarSpecFragment;
import com.miravex.autohome.business.platform.garage.fragment.OwnerGarageSupplyVerifyCarSpecFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 车库中转Activity,负责车库相关跳转的中转。
 */
public class OwnerGarageTransitActivity extends BaseFragmentActivity {

	private FragmentManager mFragmentManager;
	private Fragment mFragment;
	private int mTransitValue = -1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mFragmentManager = getSupportFragmentManager();
		setContentView(2130903581);
		mTransitValue = getIntent().getIntExtra(
				"TRANSIT_TO",
				-1);
		switch (mTransitValue) {
		case 0: // 跳转到车详情页面
			mFragment = new OwnerGarageCarDetailFragment();
			break;
		case 1: // 跳转到车辆认证页
			mFragment = OwnerGarageCarCertifyFragment.newInstance(2448);
			break;
		case 2: // 跳转到车辆认证页（补录）
			mFragment = OwnerGarageCarCertifyFragment.newInstance(1107);
			break;
		case 3: // 认证成功页面
			mFragment = new OwnerGarageCarCertifySuccFragment();
			break;
		case 4: // 认证车辆车型补录
			mFragment = new OwnerGarageSupplyVerifyCarSpecFragment();
			break;
		case 5: // 我的爱车车型补录
			mFragment = new OwnerGarageSupplyMyCarSpecFragment();
			break;
		default:
			break;
		}
		// replace keeps the container holding exactly the one chosen fragment.
		if (mFragment == null) {
			finish();
		} else {
			mFragmentManager.beginTransaction()
					.replace(R.id.ownergarage_transit_container, mFragment)
					.commit();
		}
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}

	/**
	 * Empty and never calls super, so the superclass's own saving into outState is skipped here
	 * too.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

}
