package com.miravex.autohome.business.platform.violation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.business.platform.violation.fragment.VioDetailMapFragment;
import com.miravex.autohome.business.platform.violation.fragment.VioDetailPicFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * Shows one violation: on the map when the violation itself is given, or as the picture of the
 * city's violation page when only its address is.
 */
public class VioTransitActivity extends BaseFragmentActivity {
	private static final String KEY_VIOLATION = "viodata";
	private static final String KEY_URL = "imgurl";
	private static final String KEY_CONTAINER_ID = "containerid";

	private int mContainerId;

	public static void invoke(Context context, VioViolationEntity violation) {
		Intent intent = new Intent(context, VioTransitActivity.class);
		intent.putExtra(KEY_VIOLATION, violation);
		context.startActivity(intent);
	}

	public static void invoke(Context context, String url) {
		Intent intent = new Intent(context, VioTransitActivity.class);
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		FrameLayout container = new FrameLayout(this);
		mContainerId = bundle != null ? bundle.getInt(KEY_CONTAINER_ID, View.generateViewId()) : View.generateViewId();
		container.setId(mContainerId);
		setContentView(container);
		if (bundle != null) {
			return;
		}
		VioViolationEntity violation = (VioViolationEntity) getIntent().getSerializableExtra(KEY_VIOLATION);
		Fragment fragment = violation != null ? VioDetailMapFragment.newInstance(violation)
				: VioDetailPicFragment.newInstance(getIntent().getStringExtra(KEY_URL));
		getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTAINER_ID, mContainerId);
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}
}
