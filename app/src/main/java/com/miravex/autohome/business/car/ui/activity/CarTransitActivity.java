/*
 * Hosts one fragment chosen by the "TRANSIT_FROM" intent value, so several screens share this
 * single activity. Values 0 to 3 and 5 to 10 each map to one fragment. Any other value, including
 * 4 and the missing-extra default of -1, closes the activity at once. invoke is the entry for
 * value 9, the spec configuration fragment, and packs the series and spec ids and names as extras.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.fragment.KoubeiSeriesSpecFragment;
import com.miravex.autohome.business.car.ui.fragment.OwnersPricesFragment;
import com.miravex.autohome.business.car.ui.fragment.SeriesArticleFragment;
import com.miravex.autohome.business.car.ui.fragment.SeriesDealerFragment;
import com.miravex.autohome.business.car.ui.fragment.SeriesDetailFragment;
import com.miravex.autohome.business.car.ui.fragment.SeriesPicFragment;
import com.miravex.autohome.business.car.ui.fragment.SeriesVideoFragment;
import com.miravex.autohome.business.car.ui.fragment.SpecConfigFragment;
import com.miravex.autohome.business.club.ui.fragment.TopicListFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleRankingFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 按来源值承载对应Fragment的中转页面
 *
 */
public class CarTransitActivity extends BaseFragmentActivity {

	/** 口碑 经销商 报价 话题 综合 资讯 视频 详解 图库 配表 车主帮底 **/
	private int mTransitValue = -1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.car_transit_activity);
		mTransitValue = getIntent().getIntExtra("TRANSIT_FROM", -1);
		Fragment mFragment = null;
		switch (mTransitValue) {
		case 0:
			mFragment = new KoubeiSeriesSpecFragment();
			break;
		case 1:
			mFragment = new SeriesDealerFragment();
			break;
		case 2:
			// Only the ranking case receives arguments, taken from the "SPEC_SALE_BUNDLE" extra;
			// if that extra is missing, the fragment gets null arguments.
			mFragment = new SaleRankingFragment();
			mFragment.setArguments(getIntent().getBundleExtra(
					"SPEC_SALE_BUNDLE"));
			break;
		case 3:
			mFragment = new TopicListFragment();
			break;
		case 5:
			mFragment = new SeriesArticleFragment();
			break;
		case 6:
			mFragment = new SeriesVideoFragment();
			break;
		case 7:
			mFragment = new SeriesDetailFragment();
			break;
		case 8:
			mFragment = new SeriesPicFragment();
			break;
		case 9:
			mFragment = new SpecConfigFragment();
			break;
		case 10:
			mFragment = new OwnersPricesFragment();
			break;
		default:
			break;
		}
		if (null == mFragment) {
			finish();
		} else {
			// commitAllowingStateLoss lets the transaction run even after state has been saved, at
			// the cost that the change may be lost on restore.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(2131362421, mFragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}

	/**
	 * 车系-配表
	 */
	public static void invoke(Context context, int seriesId, int specId,
			String specName, String seriesName) {
		Intent mIntent = new Intent(context, CarTransitActivity.class);
		mIntent.putExtra("TRANSIT_FROM",
				9);
		mIntent.putExtra("M_SPEC_SERIESID_KEY", seriesId);
		mIntent.putExtra("M_SPEC_SPECID_KEY", specId);
		mIntent.putExtra("M_SPEC_SPECNAME_KEY", specName);
		mIntent.putExtra("M_SPEC_SERIESNAME_KEY", seriesName);
		mIntent.putExtra("M_SPEC_CONFIG_ISSHOW_KEY", true);
		mIntent.putExtra("M_FROM_SPEC_CONFIG_KEY",
				2);
		context.startActivity(mIntent);
	}

	@Override
	public void onBackPressed() {
		// The back key runs the default action only when no listener is set or the listener
		// returns false, which lets the registered listener consume the press.
		if (null == mOnBackPressedListener
				|| !mOnBackPressedListener.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
