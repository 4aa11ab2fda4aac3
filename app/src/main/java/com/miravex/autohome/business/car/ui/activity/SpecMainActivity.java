/*
 * Shows the dealer fragment for a car model. invoke is the static entry point that packs the
 * model's ids, names and the tab to open into the launching intent. It can also finish the caller.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.ui.fragment.SpecDealerFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 车款相关信息
 * 
 */
public class SpecMainActivity extends BaseFragmentActivity {

	/**
	 * Told by a page of the car screens whether the page's own header should show.
	 */
	public interface IFragmentSwitchLisener {
		void setIsVisibleSpecifyView(boolean visible);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903163);
		SpecDealerFragment mSpecDealerFragment = new SpecDealerFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(2131362421, mSpecDealerFragment).commit();
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}

	/**
	 * @param context
	 *            context
	 * @param spec
	 *            车款信息
	 * @param isFinishTop
	 *            是否需要finish当前的Activity
	 * @param jumpTo
	 *            跳转的tab
	 */
	public static void invoke(Context context, final SpecEntity spec,
			final boolean isFinishTop, final int jumpTo) {
		// The keys here must match those read by the screens that open in this activity.
		Intent specintent = new Intent();
		specintent.putExtra("M_SPEC_SPECID_KEY", spec.getId());
		specintent.putExtra("M_SPEC_SERIESID_KEY", spec.getSeriesId());
		specintent.putExtra("M_SPEC_SPECNAME_KEY", spec.getName());
		specintent.putExtra("M_SPEC_SERIESJUMP_KEY", jumpTo);
		specintent.putExtra("M_SPEC_SERIESNAME_KEY", spec.getSeriesName());
		// Only the series id is set on this entity, so a reader of "seriesentity" gets nothing
		// else from it.
		SeriesEntity mSeriesEntity = new SeriesEntity();
		mSeriesEntity.setSeriesId(spec.getSeriesId());
		specintent.putExtra("seriesentity", mSeriesEntity);
		specintent.setClass(context, SpecMainActivity.class);
		context.startActivity(specintent);
		// When isFinishTop is true, context must be an Activity, or the cast throws
		// ClassCastException. The caller is finished only after the new activity has been started.
		if (isFinishTop) {
			((Activity) context).finish();
		}
	}
}
