package com.miravex.autohome.business.user.owner.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.miravex.autohome.business.user.owner.ui.fragment.OwnerContrastGoFragmentPlus;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * The side-by-side comparison of the specs handed over under "specList". Its scroll views reach
 * the comparison through mOwnerContrastGoFragmentPlus, set before the page is shown.
 */
public class OwnerContrastGoListActivity extends BaseFragmentActivity {
	public OwnerContrastGoFragmentPlus mOwnerContrastGoFragmentPlus;
	private static final String KEY_CONTAINER_ID = "containerId";
	private int mContainerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		mContainerId = savedInstanceState != null
				? savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId())
				: View.generateViewId();
		container.setId(mContainerId);
		setContentView(container);
		mOwnerContrastGoFragmentPlus = new OwnerContrastGoFragmentPlus();
		getSupportFragmentManager().beginTransaction()
				.replace(container.getId(), mOwnerContrastGoFragmentPlus).commit();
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
