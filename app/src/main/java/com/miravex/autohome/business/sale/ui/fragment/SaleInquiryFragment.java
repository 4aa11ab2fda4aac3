/*
 * Collects a buyer's name, phone and car spec, lists the dealers that sell that spec in the chosen
 * city, and sends a price inquiry either to the checked dealers or without a dealer list. onCreate
 * reads the intent extras, the cached city id and the stored coordinates. fillStaticUIData binds
 * the header form and title bar. loadData fetches specs and provinces, and fillUI turns the specs
 * into selectable rows, picks a default spec and starts the first dealer reload. The fields
 * spec_id and cityId are shared by the dealer list refresh and the commit calls, so changing
 * either reloads the list. Inquiry type 3 skips location and the dealer list, and type 1 locks the
 * spec field to the series name.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.AskPriceEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.bean.SpecForAskPriceEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.sale.bean.AskPriceCommitEntity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.view.InquiryPublicAdapter;
import com.miravex.autohome.business.sale.ui.view.InquirySpecDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the refresh callback for the dealer list and as the listener for both side drawers,
 * which is why it has empty drawer page-view hooks and empty load-more hooks.
 */
public class SaleInquiryFragment extends BaseFragment implements AHListView.IRefeshListData, AHMainDrawer.IMainDrawerListener {
	private View mainView;
	private AHPullView dealerListPullview;
	private AHListView dealerListView;
	private InquiryPublicAdapter inquiryPublicAdapter;
	private View sale_inquiry_all_header;
	private LinearLayout sale_inquiry_top;
	private View sale_inquiry_top_line;
	private ImageView ivNameClear, ivPhoneClear;
	private TextView mLowPriceHint;

	private EditText sale_inquiry_name, sale_inquiry_phone;
	private RelativeLayout sale_inquiry_name_layout, sale_inquiry_phone_layout;
	// 询价类型 1、车系综述 3、车型综述询价
	private int mInquiryType;
	// 询价来源
	private int mInquiryFrom;
	/**
	 * Only read when the commit button is tapped, and only for sources 4 and 5, where it picks
	 * between analytics labels.
	 */
	private String mArgFromTag = "";

	private TextView sale_inquiry_line1, sale_inquiry_line2,
			sale_inquiry_line3, sale_inquiry_line4, sale_inquiry_line5;
	private TextView tvLocation, tvOption, sale_inquiry_spec, sale_inquiry_commit;
	private LocationDrawer locationDrawer;
	
	/**
	 * Backs the dealer adapter. Each refresh clears and refills this same list instead of
	 * replacing it, so the adapter keeps its reference.
	 */
	private ArrayList<ChooseEntity> dealerList = new ArrayList<ChooseEntity>();
	/**
	 * Filled by loadData for every type except 3. The location dialog matches the located city
	 * name against it to find province and city ids, so until loadData runs that match finds
	 * nothing.
	 */
	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
	/**
	 * Set once a location result arrives. onNetSuccess checks it so that locating is retried after
	 * a network recovery only if no result has come yet.
	 */
	private boolean locationOk = false;
	// 纬度
	private String mLatitude = "";
	// 经度
	private String mLongitude = "";
	/**
	 * Sent as the site parameter in both commit calls. onCreate may override it based on
	 * mInquiryFrom.
	 */
	private int siteId = 21; //来源
	/**
	 * String form of the cached city id. It is passed to the dealer list request and to both
	 * commit calls, and it changes when the user picks a city or accepts the located city.
	 */
	private String cityId; //城市id

	//询价车系参数
	private String series_id, series_name;
	//询价车型参数
	private String spec_id, spec_name;
	//询价经销商参数
	private String dealer_id, eid;
	/**
	 * Filled by loadData only when the intent carried no spec_list. The dealer branch replaces
	 * this list object entirely, while the series branch appends to it.
	 */
	private List<SpecForAskPriceEntity> inquirySpecList = new ArrayList<SpecForAskPriceEntity>();
	private AskPriceEntity askPriceEntities;
	/**
	 * Spec list passed in through the intent. When it is non-empty, loadData skips fetching specs
	 * and fillUI builds the rows from it directly.
	 */
	private List<SpecEntity> specList;
	private InquirySpecDrawer inquirySpecDrawer;
	/**
	 * Rows shown in the spec drawer. mItemClickListener indexes it by the clicked position, so its
	 * order must match the drawer's order.
	 */
	private ArrayList<ChooseEntity> chooseEntityList = new ArrayList<ChooseEntity>();
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra is read from the hosting activity's intent, not from fragment arguments. The
		// string extras are null when absent.
		mArgFromTag = getActivity().getIntent().getStringExtra("bundle_arg_from");
		mInquiryType = getActivity().getIntent().getIntExtra("inquiry_type", 0);
		mInquiryFrom = getActivity().getIntent().getIntExtra("inquiry_from", 0);
		LogUtil.d("SaleInquiryFragment", String.format("mInquiryType:%s mInquiryFrom:%s mArgFromTag:%s", mInquiryType, mInquiryFrom, mArgFromTag));

		series_id = getActivity().getIntent().getStringExtra("series_id");
		series_name = getActivity().getIntent().getStringExtra("series_name");
		spec_id = getActivity().getIntent().getStringExtra("spec_id");
		spec_name = getActivity().getIntent().getStringExtra("spec_name");
		dealer_id = getActivity().getIntent().getStringExtra("dealer_id");
		// Unchecked cast. It yields null when the extra is missing, which loadData treats the same
		// as an empty list.
		specList = (List<SpecEntity>) getActivity().getIntent().getSerializableExtra("spec_list");
		eid = getActivity().getIntent().getStringExtra("EID");

		//设定的默认城市id
		int selectedCityId = DataCache.getMycityid();
		// A cached value of -1 means no city has been chosen yet, so a fixed fallback id is used.
		// Any other value is turned into a string.
		if(-1 == selectedCityId){
			cityId = "110100";
		}else{
			cityId = selectedCityId + "";
		}

		userId = UmsAnalytics.getUserId();
		// Both coordinates are copied only when a latitude was stored. Otherwise both stay empty
		// strings in the commit requests.
		if(!TextUtils.isEmpty(SpHelper.getLocalLa())){
            mLatitude = SpHelper.getLocalLa();
            mLongitude = SpHelper.getLocalLo();
        }
		// Maps the source to a site id: source 1 gives 25, sources 9, 13 and 14 give 115, and
		// every other source keeps the default 21.
		switch (mInquiryFrom) {
			case 1:
				siteId = 25;
		        break;
			case 9:
			case 13:
			case 14:
				siteId = 115;
		        break;
		}
	}

	/**
	 * Builds the page-view parameters in fixed slots 1 to 4, stores them in the inherited
	 * mPvParams and sets the page label. The series id comes from the field, not from an argument.
	 */
	private void createPvParams(int userId, String specId, String dealerId){
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		params.put("specid", specId, 2);
		params.put("dealerid", dealerId, 3);
		params.put("seriesid", series_id, 4);
		mPvParams = params;
		setPvLabel("car_enquiry_page");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout's own layout params are not applied
		// until the view is attached.
		mainView = inflater.inflate(R.layout.activity_sale_inquiry_main, null);
		openThread = true;
		return mainView;
	}

	@Override
	protected void onNetSuccess() {
		if (!locationOk && mInquiryType != 3) {
			initLocationClient();
		}
	}

	/**
	 * Registers the result listener and then requests a position. The same key, this fragment's
	 * hashCode as a string, is passed here, in startLocating and in onDestroy, so all three calls
	 * ask the factory for the same key.
	 */
	private void initLocationClient() {
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(
				String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {
			//定位回调
			@Override
			public void onError(AHLocation location) {
			}
			@Override
			public void onComplete(AHLocation location) {
				// Marks location as done before the checks below, so a later onNetSuccess will not
				// start locating again.
				locationOk = true;
				if (mInquiryType != 3) {
					locationDrawer.setLocationCity(location.getCity());
				}

				final String cCityName = location.getCity();
				if(!TextUtils.isEmpty(cCityName)){
					// The match is a substring test. A located name of "Xcity" counts as the same
					// place as a cached name of "X", so no dialog appears.
					if(!cCityName.contains(DataCache.getMycityname())){
						// The dialog is suppressed once the user has picked a city by hand. Both
						// the title city tap and the city drawer set this flag.
						if(!SpHelper.getIsSwitchFlag()){
							if(getActivity() != null){
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle("提示").setMessage("当前城市与定位城市不一样,是否选择定位城市?")
								.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Scans every province and city and accepts any city whose
										// name is a prefix of the located name.
										for (ProvinceEntity provinceEntity : provinceList) {
											List<CityEntity> cityList = provinceEntity.getCityList();
											
											for (CityEntity cityEntity : cityList) {
												
												//判断定位城市是否为该城市
												if(cCityName.startsWith(cityEntity.getName())){
													//判断cache城市是否有值，如果有值获取新的值
													if(DataCache.getMycityid() > 0 && DataCache.getMycityid() != Integer.parseInt(cityEntity.getId())){
														String provinceId = provinceEntity.getId();
														DataCache.setMyProvinceId(provinceId);
														DataCache.setMycityname(cityEntity.getName());
														DataCache.setMycityid(Integer.parseInt(cityEntity.getId()));
														tvLocation.setText(DataCache.getMycityname());
														cityId = DataCache.getMycityid() + "";
														// The new cityId feeds the dealer request, so the
														// list is reloaded right after it changes.
														dealerListView.doReload();
													}
												}
											}
										}
									}
								}).setNegativeButton("取消", null).show();
							}
						}
						
					}
				}
			}
		});
		startLocating();
	}

	/**
	 * Requests one position in low-accuracy mode. It is called both on setup and whenever the
	 * title city is tapped.
	 */
	private void startLocating() {
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(
				String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.setHightAccuracyMode(false);
		iahMapLocation.locationRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 结束定位
		IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(hashCode()), false,
						getActivity());
		if(iahMapLocation != null){
			iahMapLocation.locationRelease();
		}
		
	}

	/**
	 * Reapplies all colours and drawables from the current skin keys. It is called at the end of
	 * fillStaticUIData and again whenever the skin changes, so every view it touches must already
	 * be bound.
	 */
	public void changedSkin() {
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		dealerListPullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		sale_inquiry_all_header.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		sale_inquiry_top.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		sale_inquiry_top_line.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

		// Type 1 shows a disabled, fixed series name and gets a different background from the
		// selectable spec field.
		if(mInquiryType == 1){
			sale_inquiry_spec.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		}else{
			sale_inquiry_spec.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		}
		sale_inquiry_name_layout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		sale_inquiry_phone_layout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		sale_inquiry_line1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		sale_inquiry_line2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		sale_inquiry_line3.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		sale_inquiry_line4.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		sale_inquiry_line5.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));

		//文字描述
		sale_inquiry_name.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		sale_inquiry_phone.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		sale_inquiry_spec.setTextColor(SkinsUtil.getColorStateList(getActivity(), "dir_drawer_txt"));
		// The trailing indicator drawable is added only when the spec field opens the drawer, that
		// is, for any type except 1.
		if(mInquiryType != 1){
		    sale_inquiry_spec.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(2130837653), null);
		}
		sale_inquiry_commit.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "main_commit"));
		
		tvLocation.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor12"));
		
		//Listview
		dealerListView.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(), "bgcolor33")));
		dealerListView.setDividerHeight(1);
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	public void fillStaticUIData() {
		// Pull-down is turned off, so the list reloads only through doReload calls in this class.
		dealerListPullview = (AHPullView) mainView.findViewById(R.id.saleinquiry_sv_main);
		dealerListPullview.setCanPullDown(false);
		dealerListView = (AHListView) mainView.findViewById(R.id.saleinquiry_lv_main);
		dealerListView.setHeaderShowProgressBar(false);
		
        sale_inquiry_all_header = View.inflate(getActivity(), R.layout.sale_inquiry_all_header, null);
        // The form is added as a non-selectable list header. This shifts dealer row positions by
        // one, which the item click handler in onRefreshListDataComplete undoes.
        dealerListView.addHeaderView(sale_inquiry_all_header, null, false);
        
		//经销商列表
        inquiryPublicAdapter = new InquiryPublicAdapter(getActivity());
        inquiryPublicAdapter.setList(dealerList);
        dealerListView.setAdapter(inquiryPublicAdapter);
        dealerListView.setNoDataWords("当前地区暂无经销商");
        dealerListView.showFooterView(false);
        dealerListView.setShowFooter(false);
        // Registers this fragment for the refresh callbacks, so doReload ends up calling
        // onRefreshListData and then onRefreshListDataComplete.
        dealerListView.setRefeshListListener(this, 0, dealerListPullview);
        
		//titlebar
		tvLocation = (TextView) getActivity().findViewById(R.id.sale_main_curcity);
		tvOption = (TextView) getActivity().findViewById(R.id.sale_main_curcity_text);
		tvOption.setVisibility(View.GONE);
		
		//头部
		sale_inquiry_top_line = sale_inquiry_all_header.findViewById(R.id.sale_inquiry_top_line);
		sale_inquiry_top = (LinearLayout) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_top);
		sale_inquiry_spec = (TextView) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_spec);
		sale_inquiry_commit = (TextView) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_commit);
		sale_inquiry_name = (EditText) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_name);
		sale_inquiry_phone = (EditText) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_phone);
		sale_inquiry_name_layout = (RelativeLayout) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_name_layout);
		sale_inquiry_phone_layout = (RelativeLayout) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_phone_layout);
		sale_inquiry_line1 = (TextView) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_line1);
		sale_inquiry_line2 = (TextView) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_line2);
		sale_inquiry_line3 = (TextView) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_line3);
		sale_inquiry_line4 = (TextView) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_line4);
		sale_inquiry_line5 = (TextView) sale_inquiry_all_header.findViewById(R.id.sale_inquiry_line5);
		ivNameClear = (ImageView) sale_inquiry_all_header.findViewById(R.id.ivNameClear);
		ivPhoneClear = (ImageView) sale_inquiry_all_header.findViewById(R.id.ivPhoneClear);
		
		mLowPriceHint = (TextView) sale_inquiry_all_header.findViewById(R.id.low_price_hint);
		
		ivNameClear.setOnClickListener(mOnClickListener);
		ivPhoneClear.setOnClickListener(mOnClickListener);
		tvLocation.setOnClickListener(mOnClickListener);
		sale_inquiry_spec.setOnClickListener(mOnClickListener);
		sale_inquiry_commit.setOnClickListener(mOnClickListener);

		// Type 3 centres a larger message under the form. Other types left-align a smaller
		// dealer-limit hint with a left margin of 20 pixels, and updateHintTip controls its
		// visibility later.
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams)mLowPriceHint.getLayoutParams();
		if(mInquiryType == 3){
			mLowPriceHint.setText("提交询价后会立即收到底价短信");
			mLowPriceHint.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			mLowPriceHint.setVisibility(View.VISIBLE);
		}else{
			mLowPriceHint.setText("您最多可询问3家经销商");
			mLowPriceHint.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			mLayoutParams.leftMargin = 20;
			mLowPriceHint.setGravity(Gravity.LEFT);
		}
		mLowPriceHint.setLayoutParams(mLayoutParams);

		// The commit button starts disabled. The watchers are attached before the name and phone
		// are prefilled below, so those setText calls trigger them and can enable the button when
		// both values are present.
		sale_inquiry_commit.setEnabled(false);
		sale_inquiry_name.addTextChangedListener(inquiryNameTextWatcher);
		sale_inquiry_phone.addTextChangedListener(inquiryPhoneTextWatcher);
		
		// Only non-type-3 screens get the city drawer and a visible city label. Type 3 uses
		// INVISIBLE so the title bar keeps its layout space.
		if(mInquiryType != 3){
			locationDrawer = new LocationDrawer(getActivity());
			locationDrawer.initOverlay(getActivity(), mainView);
			locationDrawer.setOnDrawerListener(this);
			locationDrawer.setOnItemClickListener(mItemClickCityLinstener);
			tvLocation.setBackgroundDrawable(null);
			tvLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(DataCache.getMycityname());
		}else{
			tvLocation.setVisibility(View.INVISIBLE);
		}
		
		// Prefills the form from the last inquiry, falling back to the logged-in user's details.
		String name = getInquiryUserName();
		String phone = getInquiryUserPhone();
		if (!TextUtils.isEmpty(name)) {
			sale_inquiry_name.setText(name);
		}

		if (!TextUtils.isEmpty(phone)) {
			sale_inquiry_phone.setText(phone);
		}

		//车系综述
		if(mInquiryType == 1){
			sale_inquiry_spec.setEnabled(false);
			sale_inquiry_top_line.setVisibility(View.GONE);
			sale_inquiry_spec.setText(series_name);
		}else{
			sale_inquiry_spec.setEnabled(true);
			sale_inquiry_top_line.setVisibility(View.VISIBLE);
			// Keeps the layout's default text when no spec name was passed in. fillUI may fill it
			// once the default spec is known.
			if(!TextUtils.isEmpty(spec_name)){
				sale_inquiry_spec.setText(spec_name);
			}
		}
		
		//隐藏底部栏
        LinearLayout salesub_main_bottom = (LinearLayout) getActivity().findViewById(R.id.salesub_main_bottom);
        TextView salesub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.salesub_main_bottom_seg);
        salesub_main_bottom.setVisibility(View.GONE);
        salesub_main_bottom_seg.setVisibility(View.GONE);
        
        // Cleared here. fillUI rebuilds it through createPvParams unless the source is 6.
        mPvParams = null;
		//皮肤
		changedSkin();
	}

	/**
	 * Prefers the name saved at the last commit and falls back to the login name. The result may
	 * still be empty.
	 */
	private String getInquiryUserName() {
		String name = SpHelper.getInquiryUserName();
		if (TextUtils.isEmpty(name)) {
			name = SpHelper.getLoginUserName();
		}
		return name;
	}

	/**
	 * Same fallback order as for the name: the last committed phone, then the login phone.
	 */
	private String getInquiryUserPhone() {
		String phone = SpHelper.getInquiryUserPhone();
		if (TextUtils.isEmpty(phone)) {
			phone = SpHelper.getLoginUserPhone();
		}
		return phone;
	}

	@Override
	public void loadData() throws ApiException {
		// Specs are fetched only when the intent supplied none. A passed-in list is used unchanged
		// by fillUI.
		if(specList == null || specList.size() == 0){
			// Without a dealer, all in-sale specs of the series are loaded. With a dealer, only
			// that dealer's inquiry specs are loaded, and these carry low prices.
			if(TextUtils.isEmpty(dealer_id)){
				//车系下的车型
				Map<String,List<QuickIndexBaseEntity>> specsMap = CarRequestManager.getInstance().
						getInSaleSpecList(MyApplication.getInstance(), "", "0x000c", series_id, false, 0, null);
				if(specsMap != null){
		            // Flattens the grouped map into one list in the map's iteration order. Each
		            // item is cast to SpecEntity and copied into a new row with only its id and
		            // name.
		            Iterator<Map.Entry<String, List<QuickIndexBaseEntity>>> iterator = specsMap.entrySet().iterator();

		            while (iterator.hasNext()) {
		                Map.Entry<String, List<QuickIndexBaseEntity>> entry = iterator.next();
		                List<QuickIndexBaseEntity> specList = entry.getValue();

		                for (QuickIndexBaseEntity item : specList) {
		                	SpecEntity specEntity = (SpecEntity) item;
		                	SpecForAskPriceEntity specForAskPriceEntity = new SpecForAskPriceEntity();
		                	specForAskPriceEntity.setId(specEntity.getId());
		                	specForAskPriceEntity.setName(specEntity.getName());
		                	inquirySpecList.add(specForAskPriceEntity);
		                }
		            }
				}
			}else{
				//经销商下的询价车型
				askPriceEntities = CarRequestManager.getInstance().getAskPriceSpecList(getActivity(), dealer_id, series_id, null);
				inquirySpecList = askPriceEntities.getSpecList();
			}
		}
		
		// Provinces are needed only by the location dialog, so type 3 skips this request.
		if(mInquiryType != 3){
			provinceList = SaleRequestManager.getInstance().getProvinceList(getActivity(), true, false);
		}
	}

	@Override
	public void fillUI() {
		// Rows built from intent specs keep the default type. Fetched rows get type "0" when the
		// low price is empty or "0", and "1" otherwise.
		if(specList != null && specList.size() > 0){
			for (int i = 0; i < specList.size(); i++) {
				SpecEntity specEntity = specList.get(i);
				chooseEntityList.add(new ChooseEntity(specEntity.getId()+"", specEntity.getName()));
			}
			
		}else{
			if(inquirySpecList != null && inquirySpecList.size() > 0){
				for (int i = 0; i < inquirySpecList.size(); i++) {
					SpecForAskPriceEntity specForAskEntity = inquirySpecList.get(i);
					ChooseEntity chEntity = new ChooseEntity(specForAskEntity.getId() + "", specForAskEntity.getName());
					if (TextUtils.isEmpty(specForAskEntity.getLowPrice())
							|| specForAskEntity.getLowPrice().equals("0")) {
						chEntity.setType("0");
					} else {
						chEntity.setType("1");
					}
					chooseEntityList.add(chEntity);
				}
			}
		}
		
		// A missing spec id, or the value "0", defaults to the first row. For example, with rows
		// 101 and 102 and no spec_id, spec_id becomes "101" and the dealer reload uses it.
		if ((TextUtils.isEmpty(spec_id) || "0".equals(spec_id))
				&& chooseEntityList != null && chooseEntityList.size() > 0) {
			spec_id = chooseEntityList.get(0).getSid();
		}
		
		// Resolves the display name from the chosen id. Type 1 keeps showing the series name, so
		// the field text is left alone there.
		if(TextUtils.isEmpty(spec_name) && chooseEntityList != null && chooseEntityList.size() > 0){
			for (int i = 0; i < chooseEntityList.size(); i++) {
				ChooseEntity chooseEntity = chooseEntityList.get(i);
				if(chooseEntity.getSid().equals(spec_id)){
					spec_name = chooseEntity.getName();
					if(mInquiryType != 1){
						sale_inquiry_spec.setText(spec_name);
					}
				}
			}
		}
        
		//车型选择抽屉
		if(mInquiryType != 1){
			inquirySpecDrawer = new InquirySpecDrawer(getActivity());
			inquirySpecDrawer.setOnDrawerListener(this);
			inquirySpecDrawer.setOnItemClickListener(mItemClickListener);
			for (ChooseEntity ce : chooseEntityList) {
				if(spec_id.equals(ce.getSid())){
					ce.setChecked(true);
				}else{
					ce.setChecked(false);
				}
			}
			inquirySpecDrawer.setList(chooseEntityList);
		}
		//车型综述不用初始化定位
		if(mInquiryType != 3){
			initLocationClient();
		}
		// First dealer load, made only after spec_id has its default, because onRefreshListData
		// skips the request while spec_id is empty.
		dealerListView.doReload();

		// Source 6 gets no page view from this screen.
		if (mInquiryFrom != 6) {
			createPvParams(userId, spec_id,dealer_id);
			endCurrentDataBeginPv(mPvParams);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(android.view.View v) {
			switch (v.getId()) {
			case R.id.ivNameClear:
				sale_inquiry_name.setText("");
				break;
			case R.id.ivPhoneClear:
				sale_inquiry_phone.setText("");
				break;
			case R.id.sale_main_curcity:
				// Setting the flag stops the located-city dialog from overriding a city the user
				// is about to pick by hand.
				SpHelper.setIsSwitchedFlag(true);
				//先选城市
				locationDrawer.openDrawer();
				startLocating();
				UmsAnalytics.postEventWithUserIdParams("market_clue_private_enquiry_modify_dealer_area");
				break;
			case R.id.sale_inquiry_spec:
				// Null for type 1 and before fillUI runs, in which case the tap does nothing.
				if(inquirySpecDrawer != null){
					//选择车型
					inquirySpecDrawer.openDrawer();
					if (mInquiryFrom == 1) {
						UmsAnalytics.postEventWithUserIdParams("market_clue_private_enquiry_modify_spec");
		                UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-修改车型");
		            }
				}
				break;
			case R.id.sale_inquiry_commit:
				// Appending "" turns the Editable into a String.
				String userName = sale_inquiry_name.getText() + "";
				String phone = sale_inquiry_phone.getText() + "";
				// Only the phone is validated here. An empty name cannot reach this point because
				// the watchers keep the button disabled.
				if (!validatePhoneNo(phone)) {
					ToastUtils.showMessage(getActivity(), "手机号码不正确", true);
					return;
				}
				// Records one analytics event per inquiry source. Sources 4 and 5 also branch on
				// the caller tag. Source 0 and unknown sources record nothing.
				switch (mInquiryFrom) {
		        case 1:
		            UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车系综述");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_series_overview");
		        	break;
		        case 2:
		            UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车系经销商");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_series_dealer");
		        	break;
		        case 3:
		        	if(mInquiryType == 2){
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车型报价（不定经销商）");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_send_root_spec_overview_public");
		        	}else{
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车型综述");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_spec_overview");
		        	}
		        	break;
		        case 4:
		        	if("SeriesOverViewFragment".equals(mArgFromTag)){
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车系降价列表");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_series_sale_list");
		        	}else if("SpecMainActivity".equals(mArgFromTag)){
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车型降价列表");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_spec_sale_list");
		        	}else if("SaleDetailFragment".equals(mArgFromTag)){
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-降价列表");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_sale_list");
		        	}else{
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-降价列表");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_sale_list");
		        	}
		        	break;
		        case 5:
		        	if("SeriesOverViewFragment".equals(mArgFromTag)){
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车系降价详情");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_series_sale_detail");
		        	}else if("SpecMainActivity".equals(mArgFromTag)){
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车型降价详情");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_spec_sale_detail");
		        	}else{
		        		UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-降价详情");
		        		UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_sale_detail");
		        	}
		            break;
		        case 6:
		            UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-文章行情");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_article_price");
					break;
                case 7:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-综合搜索降价内容");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_composite_search");
                	break;
                case 8:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-帖子页车系内容");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_askprice_club_detail");
                	break;
                case 9:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车系口碑列表");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_series_evaluate");
                	break;
                case 10:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车型口碑列表");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_spec_evaluate");
                	break;
                case 11:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车型对比");
                	UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_send_root_spec_contrast");
                	break;
                case 12:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-参数配置");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_send_root_spec_config");
                	break;
                case 13:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-快报关联车系");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_express_detail");
                	break;
                case 14:
                	UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车系综述（全系）");
		            UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_series_overview_all");
                	break;
				case 15:
					UMengConstants.addUMengCount("v400_other_saleKey","询价发送来源-车主价格详情");
					UmsAnalytics.postEventWithUserIdParams("market_clue_send_enquiry_root_carowner_price_detail");
					break;
				default:
		        	break;
		        }

				String deviceid = PhoneHelper.getIMEI();
				// The values are saved before sending, so the next visit prefills them even if the
				// request fails.
				SpHelper.saveInquiryUserName(userName);
				SpHelper.saveInquiryUserPhone(phone);

				// Type 3 always sends the inquiry without a dealer list, using the dealer_id from
				// the intent.
				if(mInquiryType == 3){
					askPriceCommit(userName, phone, deviceid);
					return;
				}

				// With no dealer checked, the inquiry goes through the same call as type 3 instead
				// of to selected dealers.
				if(0 == inquiryPublicAdapter.getCheckCount()){
					askPriceCommit(userName, phone, deviceid);
					UmsAnalytics.postEventWithUserIdParams("market_clue_private_enquiry_cancel_all_check");
					UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-取消所有勾选");
					UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-修改勾选");
				}else{
					// Joins the ids of the checked rows with commas. For example, checked rows
					// with ids 11 and 23 give "11,23".
					StringBuilder sbDealerids = new StringBuilder();
					for (ChooseEntity ce : inquiryPublicAdapter.getList()) {
						if(ce.isChecked()){
							if(sbDealerids.length() > 0){
								sbDealerids.append(",");
							}
							sbDealerids.append(ce.getSid());
						}
					}
					String dealerids = sbDealerids.toString();
					askDealersPriceCommit(dealerids, userName, phone, deviceid);

					// Row 0 is checked by default after each refresh, so a checked first row is
					// logged as keeping the default.
					if(!dealerList.isEmpty()){
						if(dealerList.get(0).isChecked()){
							UmsAnalytics.postEventWithUserIdParams("market_clue_private_enquiry_default_check");
							UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-保持默认勾选");
						}else{
							UmsAnalytics.postEventWithUserIdParams("market_clue_private_enquiry_modify_check");
							UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-修改勾选");
						}
					}
					// Only counts of 1 to 3 are logged, and any other count records nothing here.
					if(1 == inquiryPublicAdapter.getCheckCount()){
						UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-勾选1个经销商");
					}else if(2 == inquiryPublicAdapter.getCheckCount()){
						UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-勾选2个经销商");
					}else if(3 == inquiryPublicAdapter.getCheckCount()){
						UMengConstants.addUMengCount("v400_other_saleKey","询价私有化-勾选3个经销商");
					}
				}
				break;
			}
		}
	};

	/**
	 * 车型选择对话项
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {  
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is used directly as an index into chooseEntityList, so the drawer's
			// list must have no header rows.
			ChooseEntity entity = chooseEntityList.get(position);
			//只选中点击的车型
			for (ChooseEntity ce : chooseEntityList) {
				if(entity.getSid().equals(ce.getSid())){
					ce.setChecked(true);
				}else{
					ce.setChecked(false);
				}
			}
				
			sale_inquiry_spec.setText(entity.getName());
			inquirySpecDrawer.closeDrawer();
			// The dealer list depends on the spec, so the id is updated before the reload.
			spec_id = entity.getSid();
			dealerListView.doReload();
		}
	};
	
	/**
	 * 城市选择
	 */
	private LocationDrawer.ItemClickCity mItemClickCityLinstener = new LocationDrawer.ItemClickCity() {

		@Override
		public void onItemClick(boolean isAllCity, int _provinceId, CityEntity result) {
			// An "all cities" choice is ignored, leaving the drawer open and the city unchanged.
			if (!isAllCity) {
				String provinceId = _provinceId + "";
				DataCache.setMyProvinceId(provinceId);
				cityId = result.getId();
				// Parses the same id string that is stored in cityId, so the cache and the request
				// parameter stay in step.
				DataCache.setMycityid(Integer.parseInt(result.getId()));
				DataCache.setMycityname(result.getName());
				locationDrawer.closeDrawer();
				
				tvLocation.setText(DataCache.getMycityname());
		        //切换城市重新加载列表
				dealerListView.doReload();
				// Marks the city as chosen by hand, which suppresses the located-city dialog from
				// then on.
				SpHelper.setIsSwitchedFlag(true);
			}
		}
	};

	private TextWatcher inquiryNameTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String name = s.toString();
			String phone = sale_inquiry_phone.getText() + "";

			if("".equals(name.trim())){
				ivNameClear.setVisibility(View.GONE);
			}else{
				ivNameClear.setVisibility(View.VISIBLE);
			}
			
			if ("".equals(phone.trim()) || "".equals(name.trim())) {
				sale_inquiry_commit.setEnabled(false);
			} else {
				sale_inquiry_commit.setEnabled(true);
			}
		}
	};

	private TextWatcher inquiryPhoneTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String phone = s.toString();
			String name = sale_inquiry_name.getText() + "";

			if("".equals(phone.trim())){
				ivPhoneClear.setVisibility(View.GONE);
			}else{
				ivPhoneClear.setVisibility(View.VISIBLE);
			}
			
			if ("".equals(phone.trim()) || "".equals(name.trim())) {
				sale_inquiry_commit.setEnabled(false);
			} else {
				sale_inquiry_commit.setEnabled(true);
			}
		}
	};

	/**
	 * Sends the inquiry without a dealer list. An ApiException is reported inside the background
	 * step and yields null, so onPostExecute does nothing in that case.
	 */
	private void askPriceCommit(final String name, final String phone, final String deviceid) {
		doAsyncTask(getActivity(), "", new DoInBackground() {
			@Override
			public Object doInBackground() {
				AskPriceCommitEntity entity = null;
				try {
					entity = SaleRequestManager.getInstance().askPriceCommit(getActivity(), cityId, DataCache.getMyprovinceId(), dealer_id, series_id, spec_id, name, phone, siteId+"", "", deviceid, eid, mLongitude, mLatitude, null);
				} catch (ApiException e) {
					e.printStackTrace();
					showException(e);
				}
				return entity;
			}
		}, new OnPreExecute() {
			@Override
			public void onPreExecute() {
			}
		}, new OnPostExecute() {
			@Override
			public void onPostExecute(Object data) {
				if (data != null) {
					AskPriceCommitEntity result = (AskPriceCommitEntity) data;
					// A return code of 0 means success: one conversion event is sent, a toast is
					// shown, and the activity is closed 2500 ms later if the fragment is still
					// attached. Any other code shows a failure message.
					if (result.getReturncode() == 0) {
						TalkingDataAppCpa.onCustEvent1();
						ToastUtils.showMessage(getActivity(), "询价成功", true);
						new Handler().postDelayed(new Runnable(){
						    public void run() {
						    	if(getActivity() != null){
									getActivity().finish();
								}
						    }
						}, 2500);
					} else {
						showException("询价失败");
					}
				}
			}
		});
	}
	
	/**
	 * Same flow as askPriceCommit, but the comma-joined dealer ids replace the single dealer id.
	 */
	private void askDealersPriceCommit(final String dealerids, final String name, final String phone, final String deviceid) {
	    doAsyncTask(getActivity(), "", new DoInBackground() {
	        @Override
	        public Object doInBackground() {
	            AskPriceCommitEntity entity = null;
	            try {
	                entity = SaleRequestManager.getInstance().askDealersPriceCommit(getActivity(), cityId, DataCache.getMyprovinceId(), dealerids, series_id, spec_id, name, phone, siteId+"", "", deviceid, eid, mLongitude, mLatitude, null);
	            } catch (ApiException e) {
	                e.printStackTrace();
	                showException(e);
	            }
	            return entity;
	        }
	    }, new OnPreExecute() {
	        @Override
	        public void onPreExecute() {
	        }
	    }, new OnPostExecute() {
	        @Override
	        public void onPostExecute(Object data) {
	            if (data != null) {
	                AskPriceCommitEntity result = (AskPriceCommitEntity) data;
	                if (result.getReturncode() == 0) {
	                    //每个询价经销商上报一次
	                	int dealeridsCount = dealerids.split(",").length;
	                	for (int i = 0; i < dealeridsCount; i++) {
	                		TalkingDataAppCpa.onCustEvent1();
						}
	                	
	                    ToastUtils.showMessage(getActivity(), "询价成功", true);
	                    new Handler().postDelayed(new Runnable(){
	                        public void run() {
	                            if(getActivity() != null){
	                                getActivity().finish();
	                            }
	                        }
	                    }, 2500);
	                } else {
	                    showException("询价失败");
	                }
	            }
	        }
	    });
	}
	
	//默认选中第一个
	private void setDefaultSelected(){
		// Clears all checks and then checks index 0. It runs after each non-empty refresh, so any
		// earlier checks are lost when the list reloads.
		if (inquiryPublicAdapter != null) {
			inquiryPublicAdapter.clearSelect();
			inquiryPublicAdapter.toggetChecked(0);
		}
	}
	
	private boolean validatePhoneNo(String phoneNo) {
		// Checks only the length and the first character. For example, "10000000000" passes, while
		// a 10-character value or one starting with "2" fails.
		if (phoneNo.length() == 11 && phoneNo.startsWith("1")) {
			return true;
		}
		return false;
	}

	/**
	 * Drawer page-view hooks required by the interface; this screen does nothing on drawer open or
	 * close.
	 */
	@Override
	public void beginPvInDrawer() {}

	@Override
	public void endPvInDrawer() {}

	@Override
	public void beginListData(AHListView lv) {
	}

	@Override
	public void onRefreshListData(AHListView lv) {
		try {
			lv.page = 1;
			if (mInquiryType != 3 && !TextUtils.isEmpty(spec_id)) {
				lv.temp =SaleRequestManager.getInstance().getInquiryDealerList(getActivity(), cityId, spec_id, false, false, null);
			}
		} catch (ApiException e) {
			// Nulling the result makes the completion step keep the current list unchanged after
			// an error.
			lv.temp = null;
			showException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// A null result changes nothing. A non-empty result replaces the rows, re-checks row 0 and
		// shows the hint. An empty result clears the list and hides the hint.
		if (lv.temp != null) {
			if (lv.temp.size() > 0) {
				dealerList.clear();
				dealerList.addAll(lv.temp);
				inquiryPublicAdapter.notifyDataSetChanged();
				//默认第一个选中
				setDefaultSelected();
				// The click listener is set again on every non-empty refresh, each time replacing
				// the previous one.
				dealerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//跳过列表头部
						if(position >= 1){
							inquiryPublicAdapter.toggetChecked(position - 1);
						}
					}
				});
				updateHintTip(true);
			} else {
				dealerList.clear();
				inquiryPublicAdapter.notifyDataSetChanged();
				updateHintTip(false);
			}
		}
	}

	/**
	 * The hint uses INVISIBLE so the header keeps its height, while the bottom separator uses GONE
	 * and collapses.
	 */
	private void updateHintTip(Boolean isShow){
		//设置"您最多可询问3家经销商"
		mLowPriceHint.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		//底部分割线
		sale_inquiry_line5.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
	}
}
