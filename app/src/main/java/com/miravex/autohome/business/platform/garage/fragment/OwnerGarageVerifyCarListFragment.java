/*
 * Shows the user's cars under verification in a pull-to-refresh list, with an add-car layout as
 * the empty view. loadData reads the last cached response for "OwnerVerifyCarListServant" from
 * HttpCacheDb. fillUI renders it when its return code is 0, so content appears before the network
 * answers. onUpdate cancels any running request and fetches afresh; success renders the list and
 * clears the static needRefreshVerifyCarList. Failure keeps the rows on screen, or switches the
 * error layout when there are none. The flag is set on first inflation and by the spec-supply
 * fragment after a successful submit. setMenuVisibility and insertData refetch only while the flag
 * is set and the adapter exists.
 */
package com.miravex.autohome.business.platform.garage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.garage.adapter.OwnerVerifyCarListAdapter;
import com.miravex.autohome.business.platform.garage.bean.OwnerVerifyCarListResult;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.request.OwnerVerifyCarListServant;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OwnerGarageVerifyCarListFragment extends BaseFragment implements
		View.OnClickListener, AHPullView.UpdateHandle {
	/**
	 * Shared across instances and written from other fragments. It stays true until a fetch
	 * succeeds, so a failed fetch is retried the next time the page becomes visible.
	 */
	public static boolean needRefreshVerifyCarList = false;

	private View mRootView;
	private OwnerVerifyCarListServant mServant;
	private Activity mActivity;
	/**
	 * Response parsed from the HTTP cache in loadData, held until fillUI can show it.
	 */
	private OwnerVerifyCarListResult mCatcheEntity;
	private OwnerVerifyCarListAdapter mAdapter;
	private AHPullView mAHPullView;
	private ListView mListView;
	private AHErrorLayout mInfoLayout;
	private ScrollView mCarNoDataAddCarView;
	private Button mAddVerifyCarButton;
	private TextView mVerifyTipTextView;
	private TextView mVerifyTipSubTextView;
	private TextView mVerifyTipSub02TextView;
	private TextView mVerifyTipSub03TextView;

	// skins
	private int txtColor03;
	private int txtColor04;
	private int txtColor09;

	private int bgColor33;
	private int bgColor31;
	private int bgColor02;
	private int bgColor04;
	private int bgColor01;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		createPVParam();
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		openThread = true;
		if (mRootView == null) {
			// Setting the flag on first inflation means the first visibility change after setup
			// triggers a network fetch on top of the cached data.
			needRefreshVerifyCarList = true;
			mRootView = inflater.inflate(
					R.layout.activity_owner_verify_car_list_fragment, null);
		}
		ViewGroup parent = ((ViewGroup) mRootView.getParent());
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
		String[] carListCatchs = HttpCacheDb.getInstance().search(
				"OwnerVerifyCarListServant");
		// The payload is taken from index 1, so at least two entries are required. An empty string
		// leaves mCatcheEntity null and nothing is drawn from cache.
		if (carListCatchs != null && carListCatchs.length > 1) {
		String carListCatch = carListCatchs[1];
			if (!TextUtils.isEmpty(carListCatch)) {
				mCatcheEntity = OwnerVerifyCarListServant
						.parseResult(carListCatch);
			}
		}
	}

	@Override
	public void fillUI() {
		super.fillUI();
		// mInfoLayout is looked up in fillStaticUIData, which must have run before this. A usable
		// cache hides the loading layout at once.
		if (mCatcheEntity != null && mCatcheEntity.returncode == 0) {
			mInfoLayout.setVisibility(View.GONE);
			onSuccessFul(mCatcheEntity);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// skins
		txtColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
		txtColor04 = SkinsUtil.getColor(mActivity, "textcolor04");
		txtColor09 = SkinsUtil.getColor(mActivity, "textcolor09");

		// Colours are read before super so they are in the fields when changeBgColorAndDrawable
		// runs during view setup.
		bgColor33 = SkinsUtil.getColor(mActivity, "bgcolor03");
		bgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");
		bgColor02 = SkinsUtil.getColor(mActivity, "bgcolor02");
		bgColor04 = SkinsUtil.getColor(mActivity, "bgcolor04");
		bgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		LogUtil.d("OwnerGarageVerifyCarListFragment",
				"OwnerGarageVerifyCarListFragment   " + menuVisible);
		addPvForMenuVisible(mPvParams);
		// mAdapter is non-null only after fillStaticUIData, so this also keeps a refresh from
		// starting before the views exist.
		if (menuVisible && needRefreshVerifyCarList && mAdapter != null) {
			mAHPullView.update();
			onUpdate();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void fillStaticUIData() {

		mListView = (ListView) mRootView.findViewById(R.id.car_list);
		View v = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.owner_garage_bot_line_layout, null, false);
		mListView.addFooterView(v);

		mAHPullView = (AHPullView) mRootView.findViewById(R.id.pulllayout);
		mAHPullView.setUpdateHandle(this);
		mAdapter = new OwnerVerifyCarListAdapter(mActivity);
		mListView.setAdapter(mAdapter);

		mInfoLayout = (AHErrorLayout) mRootView.findViewById(R.id.infoLayout);
		// The layout starts visible with error type 2 and is hidden once data arrives. It switches
		// to type 1 only after a failed fetch with no rows, and tapping it retries through
		// onUpdate.
		mInfoLayout.setErrorType(2);
		mInfoLayout.setVisibility(View.VISIBLE);
		mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpdate();
			}
		});

		mCarNoDataAddCarView = (ScrollView) mRootView
				.findViewById(R.id.not_exist_verify_car_layout);
		mAddVerifyCarButton = (Button) mRootView
				.findViewById(R.id.add_verify_car);
		mAddVerifyCarButton.setOnClickListener(this);
		mVerifyTipTextView = (TextView) mRootView
				.findViewById(R.id.verify_tip_textview);
		mVerifyTipSubTextView = (TextView) mRootView
				.findViewById(R.id.verify_tip_sub_textview);
		mVerifyTipSub02TextView = (TextView) mRootView
				.findViewById(R.id.verify_tip_sub02_textview);
		mVerifyTipSub03TextView = (TextView) mRootView
				.findViewById(R.id.verify_tip_sub03_textview);

		changeBgColorAndDrawable();

		super.fillStaticUIData();
	}

	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(bgColor31);
		mAHPullView.setBackgroundColor(bgColor31);
		mListView.setBackgroundColor(bgColor31);

		mVerifyTipTextView.setTextColor(txtColor09);
		mVerifyTipSubTextView.setTextColor(txtColor09);
		mVerifyTipSub02TextView.setTextColor(txtColor04);
		mVerifyTipSub03TextView.setTextColor(txtColor03);

		mCarNoDataAddCarView.setBackgroundColor(bgColor01);
		mAddVerifyCarButton.setTextColor(txtColor09);
	}

	@Override
	public void onSkinChangedFragment() {
		// Re-reads only the five colours that changeBgColorAndDrawable applies; the other cached
		// colour fields are left unchanged.
		txtColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
		txtColor04 = SkinsUtil.getColor(mActivity, "textcolor04");
		txtColor09 = SkinsUtil.getColor(mActivity, "textcolor09");
		bgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");
		bgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_verify_car:
			OwnerGarageActivity mOwnerGarageActivity = (OwnerGarageActivity) getActivity();
			if (mOwnerGarageActivity != null) {
				mOwnerGarageActivity.addCarEvent();
			}
			break;

		default:
			break;
		}
	}

	public void onSuccessFul(OwnerVerifyCarListResult data) {
		if (data != null) {
			List<VerifyCarEntity> adapterData = data.getmList();
			if (adapterData != null && !adapterData.isEmpty()) {
				// Non-empty data refills the existing adapter, and clearing the empty view keeps
				// the add-car layout from covering the list.
				mAdapter.initData(adapterData);
				mListView.setEmptyView(null);
			} else {
				// For a missing or empty list a fresh adapter replaces the old one, so rows from
				// an earlier response disappear. The add-car layout is then shown as the
				// ListView's empty view.
				mAdapter = new OwnerVerifyCarListAdapter(mActivity);
				mListView.setAdapter(mAdapter);
				mListView.setEmptyView(mCarNoDataAddCarView);
			}
		}
	}

	private void onFailed(AHError error) {
		DebugServantDataChecker.commmonFailedTips(error, mActivity);
	}

	@SuppressLint("SimpleDateFormat")
	private void refreshComplete() {

		// The 100 ms delay postpones ending the pull animation briefly after the data is bound.
		// The time label uses "MM-dd HH:mm", or "yyyy-MM-dd HH:mm:ss" when the pull view asks for
		// the Chinese-style date.
		_handler.postDelayed(new Runnable() {
			public void run() {

				try {
					SimpleDateFormat format = new SimpleDateFormat(
							"MM-dd HH:mm", Locale.CHINESE);
					Date currentDate = new Date();
					String mLastRefreshTime = format.format(currentDate);
					if (mAHPullView.getChineseDateFormat()) {
						SimpleDateFormat formatForChinese = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
						String mLastChineseRefreshTime = formatForChinese
								.format(currentDate);
						mAHPullView
								.setDateForChineseFormat(mLastChineseRefreshTime);
					} else {
						mAHPullView.endUpdate(mLastRefreshTime);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, 100);
	}

	@Override
	public void onUpdate() {
		// While the flag is set, setMenuVisibility has just recorded a page view before calling
		// here, so recording again would count it twice.
		if (!needRefreshVerifyCarList) {
			addPvForMenuVisible(mPvParams);
		}
		// Scrolls back to the first item so new results are seen from the top.
		mListView.setSelectionAfterHeaderView();

		if (mServant != null) {
			// Cancelling the previous servant stops an older, slower response from overwriting the
			// newer one.
			mServant.cancel();
		}
		mServant = new OwnerVerifyCarListServant();
		// Retries are turned off, so a failure reaches onFailure after a single attempt.
		mServant.setRetryPolicyEnable(false);
		mServant.getVerifyCarList(new ResponseListener<OwnerVerifyCarListResult>() {

			@Override
			public void onReceiveData(OwnerVerifyCarListResult data,
					EDataFrom dataFrom, Object tag) {
				mInfoLayout.setVisibility(View.GONE);
				onSuccessFul(data);

				// The flag is cleared only here, so a failed fetch leaves it set.
				needRefreshVerifyCarList = false;
				refreshComplete();
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);

				// When rows are still shown, the error is reported by toast and the list stays.
				// With no rows, the full-page error layout takes over.
				if (mAdapter.getCount() > 0) {
					mInfoLayout.setVisibility(View.GONE);
				} else {
					mInfoLayout.setErrorType(1);
				}
				ToastUtils.showMessage(mActivity, "当前网络错误", false);

				onFailed(error);
				refreshComplete();
			}

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
			}
		});
	}

	public void insertData(VerifyCarEntity mVerifyCarEntity) {
		// Refetches the whole list rather than inserting the given entity, and only when the
		// shared flag asks for it.
		if (mAdapter != null && needRefreshVerifyCarList) {
			mAHPullView.update();
			onUpdate();
		}
	}

	/**
	 * Rebuilt on every onResume before super, so the page-view record carries the current user id.
	 */
	private void createPVParam() {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
				1);
		mPvParams = params;
		setPvLabel("owner_verify_car_list_page");

	}
}
