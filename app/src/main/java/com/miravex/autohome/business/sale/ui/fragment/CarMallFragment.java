/*
 * Shows two price sections, each a header row (image, title, "more" link) over a grid of cars,
 * filled from a list of PriceEntity. Data comes from the servant's cache in loadData and later
 * from the network response in requestCarMall. Both store the list in priceEntities, and
 * initCarmallData binds it. The first entity's entityType decides which section gets which adapter
 * and tag. Click handlers map a view's tag back to the entity with the same entityType, open its
 * URL in BuiltinActivity and record analytics, while a broadcast receiver reshows one divider line
 * when two other sections report no data.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.CarEntity;
import com.miravex.autohome.business.sale.bean.PriceEntity;
import com.miravex.autohome.business.sale.dataService.request.DiscoveryCarMallServant;
import com.miravex.autohome.business.sale.ui.activity.DiscoveryActivity;
import com.miravex.autohome.business.sale.ui.adapter.CarMallAdapter;
import com.miravex.autohome.business.user.owner.ui.view.CommonUsedGridView;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.util.List;

/**
 * ClassName: CarMallFragment 降价列表
 */
public class CarMallFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * View references assigned in initView; the "yikoujia_" ones belong to the top section and the
	 * "sale_" ones to the bottom section, whatever entity type each ends up showing.
	 */
	private View mainView;
	/**
	 * The host activity, captured in onCreate so that onCreateView, onDestroyView and changeSkin
	 * can use it.
	 */
	Activity context;
	private CommonUsedGridView yikoujia_gridview, sale_gridview;
	private RemoteImageView yikoujia_img, sale_img;
	private TextView yikoujia_title, yikoujia_more_, sale_title, sale_more_;
	private LinearLayout yikoujia_lay, carmall_container, sale_lay;
	/**
	 * Created anew on each initCarmallData call; onResume refreshes them only when they are
	 * non-null, that is, after data has been bound at least once.
	 */
	CarMallAdapter yikoujiaAdapter, saleAdapter;
	/**
	 * Divider lines: 5, 2 and 1 are hidden or shown with the top section, and 4 and 3 with the
	 * bottom section.
	 */
	private View titlebar_line_1, titlebar_line_2, titlebar_line_3,
			titlebar_line_4, titlebar_line_5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		openThread = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered against the activity, so broadcasts arrive for as long as the view lives.
		// It is released in onDestroyView.
		context.registerReceiver(carmall, new IntentFilter(
				"com.calbedor.carmall.hide"));
		// With a null parent the layout's root gets no layout params from a container; the
		// fragment framework attaches the returned view itself.
		mainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.carmall_list, null);
		return mainView;
	}

	@Override
	public void fillStaticUIData() {
		super.fillStaticUIData();
		// initView must run before changeSkin and initCarmallData, because both dereference the
		// view fields it assigns.
		initView(mainView);
		changeSkin();
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
		// A null cache result leaves priceEntities as it was, so fillUI then binds whatever list
		// was already held.
		Result<List<PriceEntity>> result = mServant.getCacheDb();
		if (result != null) {
			priceEntities = result.getResult();
		}

	}

	@Override
	public void fillUI() {
		super.fillUI();
		initCarmallData();
	}

	/**
	 * Looks up every view and wires this fragment as the click listener for both header rows and
	 * the item listener for both grids.
	 */
	private void initView(View mainView) {
		carmall_container = (LinearLayout) mainView
				.findViewById(R.id.carmall_container);
		yikoujia_lay = (LinearLayout) mainView.findViewById(R.id.yikoujia_lay);
		sale_lay = (LinearLayout) mainView.findViewById(R.id.sale_lay);
		yikoujia_img = (RemoteImageView) mainView
				.findViewById(R.id.yikoujia_img);
		yikoujia_title = (TextView) mainView.findViewById(R.id.yikoujia_title);
		yikoujia_more_ = (TextView) mainView.findViewById(R.id.yikoujia_more_);
		sale_img = (RemoteImageView) mainView.findViewById(R.id.sale_img);
		sale_title = (TextView) mainView.findViewById(R.id.sale_title);
		sale_more_ = (TextView) mainView.findViewById(R.id.sale_more_);
		titlebar_line_5 = mainView.findViewById(R.id.titlebar_line_5);
		titlebar_line_4 = mainView.findViewById(R.id.titlebar_line_4);
		titlebar_line_3 = mainView.findViewById(R.id.titlebar_line_3);
		titlebar_line_2 = mainView.findViewById(R.id.titlebar_line_2);
		titlebar_line_1 = mainView.findViewById(R.id.titlebar_line_1);

		// setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set to
		// its minimum size first; the same drawable instance is shared by both "more" labels.
		Drawable drawable = getResources().getDrawable(
				R.drawable.small_arrow_pressed_bg);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		yikoujia_more_.setCompoundDrawables(null, null, drawable, null);
		sale_more_.setCompoundDrawables(null, null, drawable, null);
		sale_more_.setCompoundDrawablePadding(10);
		yikoujia_more_.setCompoundDrawablePadding(10);
		yikoujia_gridview = (CommonUsedGridView) mainView
				.findViewById(R.id.yikoujia_gridview);
		sale_gridview = (CommonUsedGridView) mainView
				.findViewById(R.id.sale_gridview);
		sale_gridview.setOnItemClickListener(this);
		yikoujia_gridview.setOnItemClickListener(this);
		yikoujia_lay.setOnClickListener(this);
		sale_lay.setOnClickListener(this);
	}

	private void initCarmallData() {
		// Does nothing on a null or empty list, leaving any adapters bound earlier in place.
		if (priceEntities != null && priceEntities.size() != 0) {
			// Position decides the section: entity 0 always fills the top grid and entity 1 the
			// bottom grid, whatever their types.
			PriceEntity picentity = priceEntities.get(0); // price
			PriceEntity saleEntity = priceEntities.get(1); // sale
			List<CarEntity> cars = picentity.getCarEntities();
			List<CarEntity> sales = saleEntity.getCarEntities();
			// Chooses the adapter type and view tags from the first entity's type. For example,
			// with types ["sale", "yikoujia"], the else branch runs, so the top grid gets a "sale"
			// adapter and tag and the bottom grid gets a "yikoujia" adapter and tag.
			if (picentity.entityType.equals("yikoujia")) {
				yikoujiaAdapter = new CarMallAdapter(getActivity(), "yikoujia");
				yikoujia_gridview.setAdapter(yikoujiaAdapter);
				yikoujia_gridview.setTag("yikoujia");
				// An empty car list hides the whole section, including its header and its
				// dividers, instead of showing an empty grid.
				if (cars.size() == 0) {
					yikoujia_lay.setVisibility(View.GONE);
					titlebar_line_5.setVisibility(View.GONE);
					titlebar_line_2.setVisibility(View.GONE);
					titlebar_line_1.setVisibility(View.GONE);
					yikoujia_gridview.setVisibility(View.GONE);
				} else {
					yikoujia_lay.setVisibility(View.VISIBLE);
					titlebar_line_5.setVisibility(View.VISIBLE);
					titlebar_line_2.setVisibility(View.VISIBLE);
					titlebar_line_1.setVisibility(View.VISIBLE);
					yikoujia_gridview.setVisibility(View.VISIBLE);
					
					yikoujia_title.setText(picentity.getPriceTitle());
					yikoujia_img.setImageUrl(picentity.getPriceImgUrl());
					// The tag set here is what onClick matches against entityType to find the URL
					// behind "more".
					yikoujia_lay.setTag("yikoujia");
					// The flag limits the show count to once per network response: requestCarMall
					// clears it and this sets it again.
					if (!bgYikoujiaPv) {
						LogUtil.d("AUTOHOME", "发现-一口价-模块展示");
						UMengConstants.addUMengCount("v470_discovery",
								"发现-一口价-模块展示");
						bgYikoujiaPv = true;
					}
				}
				// Runs even for an empty list, so the adapter is always given the current cars.
				yikoujiaAdapter.initData(cars);
				saleAdapter = new CarMallAdapter(getActivity(), "sale");
				sale_gridview.setAdapter(saleAdapter);
				sale_gridview.setTag("sale");
				if (sales.size() == 0) {
					sale_lay.setVisibility(View.GONE);
					titlebar_line_4.setVisibility(View.GONE);
					titlebar_line_3.setVisibility(View.GONE);
					sale_gridview.setVisibility(View.GONE);
				} else {
					sale_lay.setVisibility(View.VISIBLE);
					titlebar_line_4.setVisibility(View.VISIBLE);
					titlebar_line_3.setVisibility(View.VISIBLE);
					sale_gridview.setVisibility(View.VISIBLE);

					sale_img.setImageUrl(saleEntity.getPriceImgUrl());
					sale_title.setText(saleEntity.getPriceTitle());
					sale_lay.setTag("sale");
					if (!bgSalePv) {
						LogUtil.d("AUTOHOME", "发现-折扣券-模块展示");
						UMengConstants.addUMengCount("v470_discovery",
								"发现-折扣券-模块展示");
						bgSalePv = true;
					}
				}
				saleAdapter.initData(sales);
			} else {
				saleAdapter = new CarMallAdapter(getActivity(), "sale");
				yikoujia_gridview.setAdapter(saleAdapter);
				yikoujia_gridview.setTag("sale");
				if (cars.size() == 0) {
					yikoujia_lay.setVisibility(View.GONE);
					titlebar_line_5.setVisibility(View.GONE);
					titlebar_line_2.setVisibility(View.GONE);
					titlebar_line_1.setVisibility(View.GONE);
					yikoujia_gridview.setVisibility(View.GONE);
				} else {
					yikoujia_title.setText(picentity.getPriceTitle());
					yikoujia_img.setImageUrl(picentity.getPriceImgUrl());
					// The tag is the literal "sale" rather than the first entity's own type, so
					// onClick looks up the entity whose type is "sale".
					yikoujia_lay.setTag("sale");
					
					yikoujia_lay.setVisibility(View.VISIBLE);
					titlebar_line_5.setVisibility(View.VISIBLE);
					titlebar_line_2.setVisibility(View.VISIBLE);
					titlebar_line_1.setVisibility(View.VISIBLE);
					yikoujia_gridview.setVisibility(View.VISIBLE);
					
					if (!bgSalePv) {
						LogUtil.d("AUTOHOME", "发现-折扣券-模块展示");
						UMengConstants.addUMengCount("v470_discovery",
								"发现-折扣券-模块展示");
						bgSalePv = true;
					}
				}
				// Uses the first entity's cars, matching the position rule, although this adapter
				// is the "sale" one.
				saleAdapter.initData(cars);

				yikoujiaAdapter = new CarMallAdapter(getActivity(), "yikoujia");
				sale_gridview.setAdapter(yikoujiaAdapter);
				sale_gridview.setTag("yikoujia");
				if (sales.size() == 0) {
					sale_lay.setVisibility(View.GONE);
					titlebar_line_4.setVisibility(View.GONE);
					titlebar_line_3.setVisibility(View.GONE);
					sale_gridview.setVisibility(View.GONE);
				} else {
					sale_lay.setVisibility(View.VISIBLE);
					titlebar_line_4.setVisibility(View.VISIBLE);
					titlebar_line_3.setVisibility(View.VISIBLE);
					sale_gridview.setVisibility(View.VISIBLE);

					sale_img.setImageUrl(saleEntity.getPriceImgUrl());
					sale_title.setText(saleEntity.getPriceTitle());
					sale_lay.setTag("yikoujia");
					if (!bgYikoujiaPv) {
						LogUtil.d("AUTOHOME", "发现-一口价-模块展示");
						UMengConstants.addUMengCount("v470_discovery",
								"发现-一口价-模块展示");
						bgYikoujiaPv = true;
					}
				}
				yikoujiaAdapter.initData(sales);
			}
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changeSkin();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes the grids rebind their item views when the fragment returns to the foreground.
		if (yikoujiaAdapter != null) {
			yikoujiaAdapter.notifyDataSetChanged();
		}
		if (saleAdapter != null) {
			saleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Supplies both the cached list read in loadData and the network list fetched in
	 * requestCarMall.
	 */
	private DiscoveryCarMallServant mServant = new DiscoveryCarMallServant();
	private List<PriceEntity> priceEntities;
	/**
	 * Start true so the cache-based binding in fillUI records no show count; only a network
	 * response clears them.
	 */
	public boolean bgYikoujiaPv = true;
	public boolean bgSalePv = true;

	/**
	 * 获取降价市场数据
	 */
	public void requestCarMall() {
		// Fetches the list from the network and rebinds the UI with it on success; a failure is
		// only logged, and the current UI stays as it is.
		mServant.setRetryPolicyEnable(false);
		mServant.getCarMallList(new ResponseListener<Result<List<PriceEntity>>>() {

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				LogUtil.e("HH", "requestCarMall-AHError-" + error.errorMsg);
			}

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
			}

			@Override
			public void onReceiveData(Result<List<PriceEntity>> data,
					EDataFrom eDataFrom, Object tag) {
				// Cleared before rebinding, so initCarmallData records each visible section's show
				// count once for this response.
				bgYikoujiaPv = false;
				bgSalePv = false;
				if (data != null) {
					priceEntities = data.getResult();
					initCarmallData();
				}
				// Both show events are posted on every response, even when data is null or a
				// section ends up hidden; each carries the stored latitude, longitude and current
				// city id.
				addSalePv(SpHelper.getLocalLa(), SpHelper.getLocalLo(),
						MyApplication.getInstance().getmCurrentCityId());
				addYikoujiaPV(SpHelper.getLocalLa(), SpHelper.getLocalLo(),
						MyApplication.getInstance().getmCurrentCityId());
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's tag, set in initCarmallData, names the entity type behind that grid; the loop
		// opens a car from each entity whose entityType equals it.
		String tag = (String) parent.getTag();
		for (int x = 0; x < priceEntities.size(); x++) {
			PriceEntity priceEntity = priceEntities.get(x);
			if (tag.equals(priceEntity.entityType)) {
				// Grid position indexes the entity's car list directly, because the adapter was
				// filled from that same list.
				CarEntity carEntity = priceEntity.getCarEntities().get(position);
				if (tag.equals("yikoujia")) {
					BuiltinActivity.invoke(getActivity(), carEntity.getCarUrl());
					UMengConstants.addUMengCount("v470_discovery",
							"发现-一口价-内容点击");
					// Reports a 1-based position, so the first cell is sent as 1; the car id is
					// turned into text by string concatenation.
					addYikokujiaItemClickPv(position + 1,
							carEntity.getCarTag(),
							carEntity.getCarseriesid(), carEntity.getCarSecId(),
							carEntity.getCarId() + "", SpHelper.getLocalLa(),
							SpHelper.getLocalLo(), MyApplication.getInstance()
									.getmCurrentCityId());
				} else {
					BuiltinActivity.invoke(getActivity(), carEntity.getCarUrl());
					UMengConstants.addUMengCount("v470_discovery",
							"发现-折扣券-内容点击");
					addSaleItemClickPv(position + 1, carEntity.getCarTag(),
							carEntity.getCarseriesid(), carEntity.getCarSecId(),
							carEntity.getCarId() + "", SpHelper.getLocalLa(),
							SpHelper.getLocalLo(), MyApplication.getInstance()
									.getmCurrentCityId());

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The header row's tag gives the entity type; each entity of that type has its list-page
		// URL opened, and a "more" count is recorded for it.
		String tag = (String) v.getTag();
		for (int x = 0; x < priceEntities.size(); x++) {
			PriceEntity priceEntity = priceEntities.get(x);
			if (tag.equals(priceEntity.entityType)) {
				BuiltinActivity.invoke(getActivity(), priceEntity.getPriceUrl());
				if (tag.equals("yikoujia")) {
					UMengConstants.addUMengCount("v470_discovery",
							"发现-一口价-查看更多");
				} else {
					UMengConstants.addUMengCount("v470_discovery",
							"发现-折扣券-查看更多");
				}

			}
		}
	}

	/**
	 * 皮肤更换
	 */
	private void changeSkin() {
		carmall_container.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor31"));
		yikoujia_lay.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		sale_lay.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		yikoujia_title.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor03"));
		sale_title.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		yikoujia_more_.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		sale_more_.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		titlebar_line_5.setBackgroundColor(SkinsUtil.getColor(context,
				"bgcolor33"));
		titlebar_line_4.setBackgroundColor(SkinsUtil.getColor(context,
				"bgcolor33"));
		titlebar_line_3.setBackgroundColor(SkinsUtil.getColor(context,
				"bgcolor33"));
		titlebar_line_2.setBackgroundColor(SkinsUtil.getColor(context,
				"bgcolor33"));
		titlebar_line_1.setBackgroundColor(SkinsUtil.getColor(context,
				"bgcolor33"));
	}

	/**
	 * Posts the yikoujia show event with latitude, longitude and city id, numbered 1 to 3 in the
	 * order they are added.
	 */
	private void addYikoujiaPV(String latid, String lonid, String cityid) {
		UmsParams params = new UmsParams();
		params.put("lat", latid, 1);
		params.put("lot", lonid, 2);
		params.put("c_cityId", cityid, 3);
		UmsAnalytics.postEventWithShowParams("discovery_yikoujia", params);
	}

	/**
	 * Same fields as addYikoujiaPV under the event name "discovery_sale"; appending "" turns a
	 * null argument into the text "null".
	 */
	private void addSalePv(String latid, String lonid, String cityid) {
		UmsParams params = new UmsParams();
		params.put("lat", latid + "", 1);
		params.put("lot", lonid + "", 2);
		params.put("c_cityId", cityid + "", 3);
		UmsAnalytics.postEventWithShowParams("discovery_sale", params);
	}

	/**
	 * Posts a click event for the sale type with eight fields numbered 1 to 8: position, car tag,
	 * series, spec and product ids, then the location and city values.
	 */
	private void addSaleItemClickPv(int position, String tag, String seriesid,
			String specid, String productid, String latid, String lonid,
			String cityid) {
		UmsParams params = new UmsParams();
		params.put("position", position + "", 1);
		params.put("tally", tag, 2);
		params.put("seriesid", seriesid, 3);
		params.put("specid", specid, 4);
		params.put("productid", productid, 5);
		params.put("lat", latid + "", 6);
		params.put("lot", lonid + "", 7);
		params.put("c_cityId", cityid, 8);
		UmsAnalytics.postEventWithParams("discovery_sale", params);
	}

	/**
	 * Same eight fields as addSaleItemClickPv, posted under the event name "discovery_yikoujia".
	 */
	private void addYikokujiaItemClickPv(int position, String tag,
			String seriesid, String specid, String productid, String latid,
			String lonid, String cityid) {
		UmsParams params = new UmsParams();
		params.put("position", position + "", 1);
		params.put("tally", tag, 2);
		params.put("seriesid", seriesid, 3);
		params.put("specid", specid, 4);
		params.put("productid", productid, 5);
		params.put("lat", latid + "", 6);
		params.put("lot", lonid + "", 7);
		params.put("c_cityId", cityid, 8);
		UmsAnalytics.postEventWithParams("discovery_yikoujia", params);
	}

	@Override
	public void onDestroyView() {
		// Unregisters through the same activity it was registered on in onCreateView; an unmatched
		// call to unregisterReceiver throws, so the two calls must stay paired.
		super.onDestroyView();
		// Releases the receiver registered in onCreateView. The receiver touches view fields, so it
		// must not fire after the view is gone.
		context.unregisterReceiver(carmall);
	}

	/**
	 * Reacts to the hide broadcast by reading two static no-data flags from other screens; the
	 * receiver does nothing unless both are true.
	 */
	BroadcastReceiver carmall = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DiscoveryActivity.BANNER_NODATA && FunctionFragment.FUNCTION_NODATA) {
				LogUtil.e("HH","----------------carmall--hide----------------------");
				// Replaces the divider's layout params with full-width, wrap-height, zero-margin
				// ones, then shows it, so it stays visible even if initCarmallData hid it along
				// with an empty top section.
				LinearLayout.LayoutParams layoutParam =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.setMargins(0, 0, 0, 0);
				titlebar_line_5.setLayoutParams(layoutParam);
				titlebar_line_5.setVisibility(View.VISIBLE);
			}
		}
	};
}
