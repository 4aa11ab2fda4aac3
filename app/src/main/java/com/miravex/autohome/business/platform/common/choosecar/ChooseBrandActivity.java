/*
 * Shows a letter-indexed list of car brands fetched by a remote list request and returns the
 * picked brand to the caller. refreshData fills the adapter and the side letter index. The shared
 * loading layout shows the start, empty and failure states, and a tap on it retries. A brand pick
 * writes brandId and brandName into the "allData" bundle of the incoming intent. With chooseDeep 1
 * that intent is returned at once; otherwise it is forwarded to the series chooser, and that
 * screen's OK result is passed back unchanged.
 */
package com.miravex.autohome.business.platform.common.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.garage.request.OwnerBrandListServant;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.pinnedheader.LetterListView;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseBrandActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * TopBar BLK [START]
	 */
	private RelativeLayout mTopbarLayout;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;

	private RelativeLayout stubViewForDrawer; // 为把popup作用到table流程图上面所建立的一个空的viewgroup，作用是可居中

	/**
	 * TopBar BLK [END]
	 */

	/**
	 * Loading BLK [START]
	 */
	private AHErrorLayout loadingOrError; // 正在加载或错误提示栏
	/**
	 * Loading BLK [END]
	 */

	/**
	 * CONTENT BODY BLK [START]
	 */
	private QuickIndexListView mBrandsLV; // 品牌列表
	private ChooseBrandAdapter mBrandAdapter;

	/**
	 * Reused as the outgoing intent. Picked values accumulate in its "allData" bundle, so whatever
	 * the caller put there travels on to the series chooser and comes back in the result.
	 */
	private Intent requestIntent; // 请求该界面的intent，包含所有汽车信息
	/**
	 * 1 ends the flow at the brand; any other value continues to ChooseSeriesActivity.
	 */
	private int chooseDeep = 1; // 选车的深度
	/**
	 * CONTENT BODY BLK [END]
	 */

	private OwnerBrandListServant mBrandListServant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.view_car_chooseall_indexlist);
		refreshData(); // 刷新界面视图
		requestIntent = getIntent();

		// 设置选车的传递的线索
		if (requestIntent.getBundleExtra("allData") == null) {
			// Guarantees that dumpToBundle finds a bundle to write into; without it, bundle.putInt
			// there would be called on null.
			requestIntent.putExtra("allData", new Bundle());
		}
		chooseDeep = requestIntent.getIntExtra("chooseDeep", 1);
		UMengConstants.addUMengCount("v490_garage_love_car_list",
				"\u8f66\u5e93-\u7231\u8f66-\u6dfb\u52a0\u8f66\u8f86-\u54c1\u724c\u5217\u8868");
	}

	/**
	 * 获取视图控件并显示数据
	 */
	@Override
	public void fillStaticUIData() {
		// 顶部Bar控件
		/**
		 * TopBar BLK [START]
		 */
		mTopbarLayout = (RelativeLayout) findViewById(R.id.rl_all_choose_topbar);
		mBackTextView = (AHDrawableLeftCenterTextView) findViewById(R.id.ibtn_platform_common_back);
		mBackTextView.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.tv_platform_common_title_name_second);
		mTitleTextView.setText(R.string.platform_topbar_mycar_choose_brand);

		stubViewForDrawer = (RelativeLayout) findViewById(R.id.v_all_choose_stub_popup);
		/**
		 * TopBar BLK [END]
		 */

		/**
		 * Loading BLK [START]
		 */
		loadingOrError = (AHErrorLayout) findViewById(R.id.ahel_stub_view_loading_indicator_main);
		loadingOrError.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		/**
		 * Loading BLK [END]
		 */

		/**
		 * CONTENT BODY BLK [START]
		 */
		mBrandsLV = (QuickIndexListView) findViewById(R.id.mlv_all_choose_model_listview);
		// 初始化放大的气泡显示字母
		mBrandsLV.initOverlay(this, stubViewForDrawer);

		// 品牌列表
		mBrandAdapter = new ChooseBrandAdapter(ChooseBrandActivity.this);
		mBrandsLV.setAdapter(mBrandAdapter);
		mBrandsLV.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
				// Items are looked up by section and row; anything that is not a brand entity is
				// ignored, so a tap on it does nothing.
				Object object = mBrandsLV.getItem(section, position);
				if (object instanceof QuickIndexBaseEntity) {// 品牌选择
					UMengConstants.addUMengCount("v490_garage_love_car_list",
							"\u8f66\u5e93-\u7231\u8f66-\u6dfb\u52a0\u8f66\u8f86-\u54c1\u724c\u9009\u4e2d");
					QuickIndexBaseEntity chooseBrand = (QuickIndexBaseEntity) object;
					// 构建返回该activity的数据
					requestIntent = dumpToBundle(requestIntent, chooseBrand);
					// 选择完成设置返回的Intent
					if (chooseDeep == 1) {
						setResult(RESULT_OK, requestIntent);
						finish();
					} else {
						requestIntent.setClass(ChooseBrandActivity.this, ChooseSeriesActivity.class);
						startActivityForResult(requestIntent, 256);
					}
				}
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
			}
		});
		/**
		 * CONTENT BODY BLK [END]
		 */
		changedSkin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the series screen (request 256) closes this one, handing its data
		// straight up. A cancel there leaves the brand list open for another pick.
		if (requestCode == 256 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 返回选车结果的Intent构造
	 */
	private Intent dumpToBundle(Intent intent, QuickIndexBaseEntity chooseBrand) {
		Bundle bundle = intent.getBundleExtra("allData");
		// 品牌
		bundle.putInt("brandId", Integer.parseInt(chooseBrand.getBaseId()));
		bundle.putString("brandName", chooseBrand.getBaseName());
		// 设置返回的内容
		intent.putExtra("allData", bundle);
		return intent;
	}

	/**
	 * 切换皮肤调用的方法
	 */
	private void changedSkin() {
		mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		mBackTextView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
	}

	/**
	 * 请求远程数据去加载界面内容
	 */
	public void refreshData() {
		// A new request object is made on every call, including each retry from the error layout.
		mBrandListServant = new OwnerBrandListServant();
		mBrandListServant.getBrandListData(new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {
			@Override
			public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> result, EDataFrom from, Object tag) {
				// An empty map gets the same error type as a non-network failure instead of an
				// empty list.
				if (result.isEmpty()) {
					loadingOrError.setErrorType(3);
				} else {
					loadingOrError.dismiss();
					mBrandAdapter.setData(result);
					// The letter index is derived from the same map that was just handed to the
					// adapter.
					mBrandsLV.setLetters(extractLetters(result));
					mBrandAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				DebugServantDataChecker.commmonFailedTips(error, ChooseBrandActivity.this);
				LogUtil.e("Servant return error :" + error.errorcode + ",msg:" + error.errorMsg);
				// Network and timeout errors get type 1, kept apart from every other failure,
				// which gets type 3.
				if ((error.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0)
						|| (error.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0)) {
					loadingOrError.setErrorType(1);
				} else {
					loadingOrError.setErrorType(3);
				}
			}

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
				// Type 2 is set when the request starts, before either result callback replaces
				// it.
				loadingOrError.setErrorType(2);
			}

		});
	}

	/**
	 * Builds one side-index entry per brand group that has at least one brand, using the first
	 * character of the group key as the letter, and returns null for a null or empty map. The
	 * section is the entry's position in the map's iteration order, counted over all entries, so a
	 * skipped empty group still uses up a number: keys "A", "B", "C" with "B" empty give A at
	 * section 0 and C at section 2.
	 */
	private ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<QuickIndexBaseEntity>> brands) {
		ArrayList<LetterListView.LetterEntity> letters = null;
		if (brands != null && brands.size() > 0) {
			letters = new ArrayList<LetterListView.LetterEntity>();
			List<Map.Entry<String, List<QuickIndexBaseEntity>>> listBrandMaps = new ArrayList<Map.Entry<String, List<QuickIndexBaseEntity>>>(brands.entrySet()); // 搞这个东东 [仅仅是转换的关系，其他无任何意义]
			for (int i = 0; i < listBrandMaps.size(); i++) {
				Map.Entry<String, List<QuickIndexBaseEntity>> entity = listBrandMaps.get(i);
				// An empty key would make substring(0, 1) throw StringIndexOutOfBoundsException.
				String letter = entity.getKey().substring(0, 1);
				// Values must be ArrayList instances; otherwise this cast throws
				// ClassCastException.
				ArrayList<QuickIndexBaseEntity> carlist = (ArrayList<QuickIndexBaseEntity>) entity.getValue();
				if (carlist != null && carlist.size() > 0) {
					LetterListView.LetterEntity le = new LetterListView.LetterEntity();
					le.letter = letter;
					le.data = entity.getKey();
					le.section = i;
					letters.add(le);
				}
			}
		}
		return letters;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the enlarged letter overlay while the screen is paused. The null check covers a
		// pause that comes before the list view was found.
		if (mBrandsLV != null) {
			mBrandsLV.dismissPopup();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSkinChangedActivity() {
		changedSkin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_platform_common_back:
			// Back yields RESULT_CANCELED, so the caller gets no brand data.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
