/*
 * Shows a province/city/county picker screen and returns the chosen location to the caller. The
 * static invoke overloads fill in defaults and start it for a result. onCreate reads intent extras
 * and, when the activity is opened by a URI, that URI's query parameters, then builds the fragment
 * with those settings. When the fragment reports a selection, the activity sets its result, either
 * as a JSON string for URI launches flagged fromH5 or as entity extras. It also broadcasts a copy
 * of that intent inside its own package and finishes. Back presses go to the fragment first.
 */
package com.calbedor.mainlib.business.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.view.locationlistview.LocationProvinceCityFragment;
import com.calbedor.mainlib.core.BaseCustomAnimFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationProvinceCityActivity extends BaseCustomAnimFragmentActivity {
	public static final String NEEDALLCOUNTRYFLAG = "needAllCountryFlag";
	public static final String NEEDSEARCHPANELFLAG = "needSearchPanelFlag";
	public static final String NEEDLOCATPANELFLAG = "needLocatPanelFlag";
	public static final String NEEDRNVIEWPANELFLAG = "needRNViewPanelFlag";
	public static final String CUSTOMDATAFLAG = "customDataFlag";
	public static final String CUSTOMDATA = "customData";
	public static final String FROMH5 = "fromH5";
	public static final String RNCUSTOMVIEWHEIGHT = "rnCustomViewHeight";
	public static final String RNCUSTOMVIEWTITLE = "rNCustomViewTitle";

	/**
	 * Request code passed to startActivityForResult, so the caller matches it in onActivityResult;
	 * it is a non-final static, so any reassignment affects every later launch.
	 */
	public static int CODE_LOACTION = 2015;
	public static String INTENT_LOCATION_ENTITY = "intent_location_entity";
	public static String INTENT_CITY_ENTITY = "intent_city_entity";
	public static String INTENT_COUNTRY_ENTITY = "intent_country_entity";
	public static String ACTION_RESULT = "autohome.location.result";

	/**
	 * Replaced in onCreate by the NEEDALLCOUNTRYFLAG extra, and then by the needallcountry URL
	 * parameter if that is present.
	 */
	private boolean allCountryFlag = true;// 默认显示全国
	private boolean searchFlag = true;
	private boolean locateFlag = true;
	private String customView;
	private boolean customDataFlag;
	/** 是否打开区县页面. false为打开城市页 */
	private boolean isNeedShowCountry;
	private String customData;
	private boolean formH5Invoke;

	private LocationProvinceCityFragment mProvinceCityFragment;

	/**
	 * Shortest entry point: isAll is true, and the chained overloads set hide_all_province true,
	 * all_country false and province_only false.
	 */
	public static void invoke(Activity activity, String currCity) {
		invoke(activity, currCity, true);
	}

	/**
	 * 
	 * @param activity
	 * @param currCity
	 * @param isAll
	 *            true 城市显示全国 false 只显示中国
	 */
	public static void invoke(Activity activity, String currCity,
			boolean isAll) {
		invoke(activity, currCity, isAll, true);
	}

	/**
	 * 
	 * @param activity
	 * @param currCity
	 * @param isAll
	 *            true 城市显示全国 false 只显示中国
	 * @param hide_all_province
	 */
	public static void invoke(Activity activity, String currCity,
			boolean isAll, boolean hide_all_province) {
		invoke(activity, currCity, isAll, hide_all_province, false);
	}

	/**
	 * 
	 * @param activity
	 * @param currCity
	 * @param isAll
	 *            true 城市显示全国 false 只显示中国
	 * @param hide_all_province
	 * @param all_country
	 */
	public static void invoke(Activity activity, String currCity,
			boolean isAll, boolean hide_all_province, boolean all_country) {
		invoke(activity, currCity, isAll, hide_all_province, all_country, false);
	}

	/**
	 * 
	 * @param activity
	 * @param currCity
	 * @param isAll
	 *            true 城市显示全国 false 只显示中国
	 * @param hide_all_province
	 * @param all_country
	 * @param province_only
	 *            true 只显示到省份选择
	 */
	public static void invoke(Activity activity, String currCity,
			boolean isAll, boolean hide_all_province, boolean all_country ,boolean province_only) {
		// NEEDALLCOUNTRYFLAG and is_china both carry isAll; the three titles are fixed strings.
		Intent intent = new Intent(activity, LocationProvinceCityActivity.class);
		intent.putExtra("is_gps", true);
		intent.putExtra(NEEDALLCOUNTRYFLAG, isAll);
		intent.putExtra("is_china", isAll);
		intent.putExtra("gps_city", currCity);
		intent.putExtra("province_title", "省份选择");
		intent.putExtra("city_title", "城市选择");
		intent.putExtra("country_title", "区县选择");
		intent.putExtra("hide_all_province", hide_all_province);
		intent.putExtra("all_country", all_country);
		intent.putExtra("province_only", province_only);
		// The caller gets the selection in onActivityResult under CODE_LOACTION.
		activity.startActivityForResult(intent, CODE_LOACTION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahlib_location_province_city);
		// Defaults apply when an extra is absent: all-country, search and locate panels on, custom
		// data off, custom view and data null. The invoke path sets only NEEDALLCOUNTRYFLAG of
		// these.
		allCountryFlag = getIntent().getBooleanExtra(NEEDALLCOUNTRYFLAG, true);
		searchFlag = getIntent().getBooleanExtra(NEEDSEARCHPANELFLAG, true);
		locateFlag = getIntent().getBooleanExtra(NEEDLOCATPANELFLAG, true);
		customView = getIntent().getStringExtra(NEEDRNVIEWPANELFLAG);
		customDataFlag = getIntent().getBooleanExtra(CUSTOMDATAFLAG, false);
		customData = getIntent().getStringExtra(CUSTOMDATA);
		
		// Non-null only when the activity was started with a data URI; launches through invoke
		// skip this block.
		Uri data = getIntent().getData();
		if (data != null) {
			formH5Invoke = data.getBooleanQueryParameter(FROMH5, false);
			// 解析参数
			String query = data.getQuery();
			// The check is a substring test on the raw query, and the URL value overrides the
			// extra. For example, needallcountry=1 gives allCountryFlag false, while
			// needallcountry=0 gives true. The is_china extra is dropped whenever the parameter
			// appears, whatever its value.
			if (query != null && query.contains("needallcountry")) {// url中needallcountry为1时不显示全国车市
				allCountryFlag = !"1".equals(
						data.getQueryParameter("needallcountry"));
				getIntent().removeExtra("is_china");
			}
			// Only the exact value "1" turns on the county page; any other value leaves the flag
			// false.
			if (query != null && query.contains("showcountiespage") && "1".equals(data.getQueryParameter("showcountiespage"))) {
				isNeedShowCountry = true;
			}
		}
		// Must run after every flag above is read, since the fragment copies the values when it is
		// built.
		setDefaultFragment();
	}
	
	/**
	 * The flag is set only from the URI query in onCreate, so it stays false for invoke launches.
	 */
	public boolean isNeedShowCountry() {
		return isNeedShowCountry;
	}

	@Override
	public void onSkinChangedFragmentActivity() {

	}

	/**
	 * All settings are pushed into the fragment before it is attached; the search panel flag is
	 * applied later, in onStart.
	 */
	private void setDefaultFragment() {
		mProvinceCityFragment = new LocationProvinceCityFragment();
		mProvinceCityFragment.setAllFlag(allCountryFlag);
		mProvinceCityFragment.setData(customDataFlag, customData);
		mProvinceCityFragment.setCustomView(customView);
		mProvinceCityFragment.showLocationView(locateFlag);
		mProvinceCityFragment
				.setProvinceCityCountyOnItemClickListener(new LocationProvinceCityFragment.ProvinceCityCountyOnItemClickListener() {
					@Override
					public void onProvinceCityCountyOnItem(LocationEntity e,
							CityEntity entity, DistrictEntity districtEntity) {
						Intent mIntent = new Intent();
						// JSONObject.putOpt skips null values, so the JSON holds only the levels
						// that are present. A province-only pick yields just provinceId and
						// provinceName.
						if(formH5Invoke){
							JSONObject json = new JSONObject();
							try {
								if(e!=null){
									json.putOpt("provinceId", e.getId());
									json.putOpt("provinceName", e.getName());
								}
								if(entity!=null){
									json.putOpt("cityId", entity.getId());
									json.putOpt("cityName", entity.getName());
								}
								if(districtEntity!=null){
									json.putOpt("countyId", districtEntity.getId());
									json.putOpt("countyName", districtEntity.getName());
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							mIntent.putExtra("native_async_dat", json.toString());
							setResult(Activity.RESULT_OK, mIntent);
						}else{
							// A null city or district goes in as a null extra, so the receiver
							// must check each level.
							mIntent.putExtra(INTENT_LOCATION_ENTITY, e)
							.putExtra(INTENT_CITY_ENTITY, (Parcelable) entity)
							.putExtra(INTENT_COUNTRY_ENTITY, (Parcelable) districtEntity);
							setResult(Activity.RESULT_OK, mIntent);
						}
						// The copy keeps the same extras as the result but gets ACTION_RESULT and
						// this app's package, so in-app receivers get the same payload as the
						// caller.
						Intent intent = new Intent(mIntent);
						intent.setAction(ACTION_RESULT);
						intent.setPackage(getPackageName());
						LocationProvinceCityActivity.this.sendBroadcast(intent);
						// setResult is called before finish so the result reaches the caller.
						finish();
					}
				});
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_fragment, mProvinceCityFragment);
		// commitAllowingStateLoss lets the replace go ahead even after state has been saved; in
		// that case the fragment is not restored on recreation.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onStart() {
		// Runs on every start, so the search panel setting is reapplied each time the activity
		// comes back. It relies on the fragment created in onCreate.
		super.onStart();
		// 设置是否显示搜索面板
		mProvinceCityFragment.showSearchView(searchFlag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is offered to the fragment first; if the fragment consumes it, the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mProvinceCityFragment.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
