/*
 * Runs a car purchase calculator screen. It reads a spec, series and bare price from the host
 * activity's intent, builds a BuyCarPriceEntity from stored config values, and asks a tax/fee
 * service for that spec's charges. The reply, or defaults on failure, is merged into the entity,
 * and setRequirePrice renders the totals from it. The user switches between a full-payment view
 * (2) and a loan view (1), edits the price through a debounced handler, picks the down-payment
 * share and repayment years in one list drawer, and picks brand, series and spec in a second
 * drawer that repeats the fee request. The necessary-fee and insurance screens receive the entity
 * and hand back an edited copy through onActivityResult, while page-view analytics are ended and
 * restarted as the visible page or drawer changes.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.user.owner.bean.BuyCarPriceEntity;
import com.miravex.autohome.business.user.owner.bean.CalculateTaxFeeEntity;
import com.miravex.autohome.business.user.owner.dataService.request.BuyCarCalculateTaxFeeServant;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailAboutActivity;
import com.miravex.autohome.business.user.owner.ui.view.BrandBuyCarDrawer;
import com.miravex.autohome.business.user.owner.ui.view.UsedCarsFilterOptsDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.LinkedHashMap;

/**
 * 购车计算器
 */
public class OwnerBuyCarCalculateFragment extends BaseFragment implements
		View.OnClickListener {

	/** 规格编号 */
	private String seriesId = "", specId = "";

	/** 规格名称 */
	private String specName;

	/** 现在选择状态 */
	private int currentView = 2;

	/** 规格输入价格 */
	private long inputPrice;

	/** 当前选择项 */
	private int selectType;
	/** 记录页面状态 */
	private int mViewType = 0;
	/** 用户ID */
	private int userId = 0;

	/** 计税费用实体 */
	CalculateTaxFeeEntity mCalculateTaxFeeEntity = new CalculateTaxFeeEntity();

	/** 购车必要费Fragment 理否可以点击, 当错误情况点击，不做任何动作 */
	boolean isBuyCarNecessaryFragmentClickable = true;

	/**
	 * True while a fee request is in flight (set in onStart and onProgress), so setRequirePrice
	 * blanks every result field instead of showing totals from an entity without fees; both the
	 * reply and the failure path clear it.
	 */
	boolean emptyDataLock = true;

	/** 购车计算Entity */
	BuyCarPriceEntity buyCarPriceEntity;

	private View mainView;
	/**
	 * Brand, series and spec picker; picking a spec updates seriesId and specId, sets the price
	 * and runs a new fee request.
	 */
	private BrandBuyCarDrawer brandBuyCarDrawer;
	/**
	 * One list drawer shared by the down-payment and repayment-period choices; currentDrawer
	 * records which list it is showing.
	 */
	private UsedCarsFilterOptsDrawer commonDrawer;
	private View main_top, main_content;
	/**
	 * Tab labels, divider views and result amount fields; the *_seg dividers are only recolored in
	 * changedSkin, except insure_seg, which switchType also shows or hides.
	 */
	private TextView top_require, top_insure, selspec, selspec_seg,
			priceIn_seg, necessary_seg, proportion_seg, insure_seg,
			necessaryText, insuranceText, proportionText, yearsText,
			content_require_p, insure_shoufu, insure_yuegong, insure_duo,
			content_insure_p;
	private ImageView necessary_arrow, proportion_arrow, years_arrow,
			insurance_arrow;
	private LinearLayout ly_insure;
	private RelativeLayout content_require, content_insure, necessary_ly,
			insurance_ly, proportion_ly, years_ly;
	/** 输入价格 */
	private EditText priceIn;
	/**
	 * Holds R.id.proportion_ly or R.id.years_ly, set in onClick when commonDrawer opens, so
	 * choose() knows which entity position to update; it is 0 until then, which falls to the
	 * default branch.
	 */
	private int currentDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once and reused by every analytics parameter set that createPvParams and
		// createPvParamsForLoadAndBang build.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; fillStaticUIData looks up every view through mainView, so it
		// must be assigned here first.
		mainView = inflater.inflate(2130903327, null);

		specName = getActivity().getIntent().getStringExtra("specName");
		specId = getActivity().getIntent().getStringExtra("specId");
		seriesId = getActivity().getIntent().getStringExtra("seriesId");
		// When the caller gives no price extra this stays 0, and the price field later shows "0".
		inputPrice = getActivity().getIntent().getLongExtra("inputPrice", 0);

		openThread = true;
		return mainView;
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	public void fillStaticUIData() {
		// The back button lives in the host activity's layout, not in mainView, and it routes to
		// onClick's btn_back case.
		getActivity().findViewById(R.id.btn_back).setOnClickListener(this);
		main_top = mainView.findViewById(R.id.main_top);
		main_content = mainView.findViewById(R.id.main_content);
		top_require = (TextView) mainView.findViewById(R.id.top_require);
		top_insure = (TextView) mainView.findViewById(R.id.top_insure);
		selspec = (TextView) mainView.findViewById(R.id.selspec);
		priceIn = (EditText) mainView.findViewById(R.id.priceIn);
		selspec_seg = (TextView) mainView.findViewById(R.id.selspec_seg);
		priceIn_seg = (TextView) mainView.findViewById(R.id.priceIn_seg);
		necessary_seg = (TextView) mainView.findViewById(R.id.necessary_seg);
		proportion_seg = (TextView) mainView.findViewById(R.id.proportion_seg);
		insure_seg = (TextView) mainView.findViewById(R.id.insure_seg);
		necessary_arrow = (ImageView) mainView
				.findViewById(R.id.necessary_arrow);
		insurance_arrow = (ImageView) mainView
				.findViewById(R.id.insurance_arrow);
		proportion_arrow = (ImageView) mainView
				.findViewById(R.id.proportion_arrow);
		years_arrow = (ImageView) mainView.findViewById(R.id.years_arrow);
		ly_insure = (LinearLayout) mainView.findViewById(R.id.ly_insure);
		content_require = (RelativeLayout) mainView
				.findViewById(R.id.content_require);
		content_insure = (RelativeLayout) mainView
				.findViewById(R.id.content_insure);
		necessary_ly = (RelativeLayout) mainView
				.findViewById(R.id.necessary_ly);
		insurance_ly = (RelativeLayout) mainView
				.findViewById(R.id.insurance_ly);
		proportion_ly = (RelativeLayout) mainView
				.findViewById(R.id.proportion_ly);
		years_ly = (RelativeLayout) mainView.findViewById(R.id.years_ly);
		content_require_p = (TextView) mainView
				.findViewById(R.id.content_require_p);
		necessaryText = (TextView) mainView.findViewById(R.id.necessaryText);
		insuranceText = (TextView) mainView.findViewById(R.id.insuranceText);
		content_insure_p = (TextView) mainView
				.findViewById(R.id.content_insure_p);
		insure_shoufu = (TextView) mainView.findViewById(R.id.insure_shoufu);
		insure_yuegong = (TextView) mainView.findViewById(R.id.insure_yuegong);
		insure_duo = (TextView) mainView.findViewById(R.id.insure_duo);
		proportionText = (TextView) mainView.findViewById(R.id.proportionText);
		yearsText = (TextView) mainView.findViewById(R.id.yearsText);

		priceIn.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is debounced through message 10: any pending one is dropped and a new one
				// is posted 200 ms later, so only the last Enter in that window is handled.
				// Returning true consumes the key so the field gets no newline.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					if (handler.hasMessages(10))
						handler.removeMessages(10);

					Message msg = new Message();
					msg.obj = priceIn.getText().toString();
					msg.what = 10;

					handler.sendMessageDelayed(msg, 200);

					return true;
				}
				return false;
			}
		});

		priceIn.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change replaces the pending message 11, so the price is applied only
				// after 200 ms without typing. For example, typing "150000" quickly triggers one
				// recompute with 150000, not six. Calls to priceIn.setText also land here.
				if (handler.hasMessages(11))
					handler.removeMessages(11);

				Message msg = new Message();
				msg.obj = priceIn.getText().toString();
				msg.what = 11;

				handler.sendMessageDelayed(msg, 200);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		priceIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus logs a page view for whichever tab is showing, and on the
				// full-payment tab it also counts a price-edit event.
				if (hasFocus) {
					if (2 == currentView) {
						addPV(2);
						UMengConstants.addUMengCount("v405_calculator",
								"购车计算器-全款-修改裸价");
					} else if (1 == currentView) {
						addPV(1);
					}
				}
			}
		});

		commonDrawer = new UsedCarsFilterOptsDrawer(getActivity());
		commonDrawer.setOnDrawerListener(new AHMainDrawer.IMainDrawerListener() {

			@Override
			public void endPvInDrawer() {
				// Leaving the drawer ends the running page view; selectType 2 or 3 then starts the
				// down-payment or repayment-limit page view, and selectType 1 (spec drawer) starts
				// none.
				endPv();
				switch (selectType) {
				// 首付、月供分期限制打点
				case 2:
					addPvForLoadDown();
					break;
				case 3:
					addPvForLoadRepayment();
					break;
				default:
					break;
				}
			}

			@Override
			public void beginPvInDrawer() {

				// Closing the drawer restarts the result-page view for whichever tab mViewType
				// records.
				if (1 == mViewType) {
					addPvForLoad(specId);
				} else if (2 == mViewType) {
					addPvForBang(specId);
				}
			}
		});
		commonDrawer
				.setOnListItemClickListener(new UsedCarsFilterOptsDrawer.onItemSelectListener() {

					@Override
					public void choose(ChooseEntity entity, int position) {
						// Requires buyCarPriceEntity, which loadData creates. The chosen position
						// is stored on the entity and the label is shown without its unit, for
						// example "30%" becomes "30" and "3年" becomes "3".
						switch (currentDrawer) {
						case R.id.proportion_ly:
							buyCarPriceEntity.setDownPaymentPosition(position);
							proportionText.setText(entity.getName().replace("%",
									""));
							UMengConstants.addUMengCount("v405_calculator",
									"购车计算器-贷款-首付额度");
							break;
						case R.id.years_ly:
							buyCarPriceEntity
									.setRepaymentPeriodPosition(position);
							yearsText.setText(entity.getName().replace("年", ""));
							UMengConstants.addUMengCount("v405_calculator",
									"购车计算器-贷款-还款年限");
							break;
						default:
							break;
						}
						commonDrawer.closeDrawer();
						// Totals are recomputed right away because the new down-payment or period
						// position changes the loan figures.
						setRequirePrice();
					}
				});

		brandBuyCarDrawer = new BrandBuyCarDrawer(getActivity());
		brandBuyCarDrawer.initOverlay(getActivity(), mainView);
		brandBuyCarDrawer.setOnDrawerListener(new AHMainDrawer.IMainDrawerListener() {

			@Override
			public void endPvInDrawer() {
				int select = brandBuyCarDrawer.getCurrentType();
				// 11: 品牌, 21: 车系, 31: 车型
				switch (select) {
				case 11:
					addPvForSelectPage();
					break;
				case 21:
					addpvForSeries();
					break;
				case 31:
					addpvForSpec();
					break;
				default:
					break;
				}
			}

			@Override
			public void beginPvInDrawer() {

				if (1 == mViewType) {
					addPvForLoad(specId);
				} else if (2 == mViewType) {
					addPvForBang(specId);
				}
			}
		});

		brandBuyCarDrawer
				.setOnThirdItemClick(new BrandBuyCarDrawer.ThirdItemClick() {

					@Override
					public void onItemClick(SpecEntity result, String seriesName) {
						// Only a single price with "万" and no "-" range is parsed, in units of
						// 10,000. For example, "12.58万" becomes 12.58 × 10000 = 125799.99…, which
						// Math.round turns into 125800. An empty price or a range such as
						// "10.5-15万" leaves 0, which leads to the toast.
						long specPrice = 0;
						// seriesId and specId change before the price check, so they take the
						// picked spec's values even when the toast is shown instead.
						seriesId = result.getBaseName();
						specId = result.getId() + "";
						if (!TextUtils.isEmpty(result.getPrice())
								&& result.getPrice().contains("万")
								&& !result.getPrice().contains("-")) {
							specPrice = Math.round(Double.parseDouble(result
									.getPrice().replaceAll("万", "").trim()) * 10000);
						}
						if (specPrice != 0) {

							if (!TextUtils.isEmpty(result.getName())) {
								selspec.setText(seriesName + " "
										+ result.getName());

								// Colors the label the same way changedSkin does, by comparing it
								// with the placeholder text.
								if ("选择车型".equals(selspec.getText()
										.toString())) {
									selspec.setTextColor(SkinsUtil
											.getColor(getActivity(),
													"textcolor05"));
								} else {
									selspec.setTextColor(SkinsUtil
											.getColor(getActivity(),
													"textcolor11"));
								}
							}

							// setText also fires the text watcher, which later applies the same
							// price again through message 11.
							priceIn.setText(specPrice + "");
							// Set directly so that a fee reply arriving before the debounced
							// message already computes with the new price.
							buyCarPriceEntity.setOriginalPrice(specPrice);
							// 请求服务
							BuyCarCalculateTaxFeeServant taxfeeServant = new BuyCarCalculateTaxFeeServant(
									getActivity(), specId);
							taxfeeServant.setConnectionTimeOut(3);
							taxfeeServant.setSocketTimeOut(3);
							taxfeeServant
									.getCarCalculateTaxFeeData(new ResponseListener<CalculateTaxFeeEntity>() {

										@Override
										public void onStart(Object tag) {
											super.onStart(tag);
											// Locks the results and clears the server-specified
											// flag until this spec's reply arrives.
											emptyDataLock = true;
											buyCarPriceEntity
													.setIsSpecfied(false);
											isBuyCarNecessaryFragmentClickable = true;
										}

										@Override
										public void onProgress(
												double writeenBytes,
												double totalBytes, Object tag) {
											super.onProgress(writeenBytes,
													totalBytes, tag);
											emptyDataLock = true;
											buyCarPriceEntity
													.setIsSpecfied(false);
											isBuyCarNecessaryFragmentClickable = true;
										}

										@Override
										public void onReceiveData(
												CalculateTaxFeeEntity data,
												EDataFrom dataFrom, Object tag) {

											// Unlocking before setRequirePrice lets the merged
											// fees show instead of blanks.
											emptyDataLock = false;

											mCalculateTaxFeeEntity = data;
											updateBuyCarPriceEntity(mCalculateTaxFeeEntity);
											setRequirePrice();
										}

										@Override
										public void onFailure(AHError error,
												Object tag) {
											super.onFailure(error, tag);

											emptyDataLock = false;

											// Resetting the stored fee entity to defaults keeps
											// the previous spec's fees from being applied to the
											// new spec.
											if (mCalculateTaxFeeEntity == null) {
												mCalculateTaxFeeEntity = new CalculateTaxFeeEntity();
											}
											mCalculateTaxFeeEntity
													.setDefault();
											updateBuyCarPriceEntity(mCalculateTaxFeeEntity);
											// 出现Failure需要将里面的东西清空
											buyCarPriceEntity
													.setIsSpecfied(false);
											isBuyCarNecessaryFragmentClickable = true;
											setRequirePrice();

										}

									});
							// The drawer closes as soon as the request is sent; the result arrives
							// asynchronously through the listener above.
							brandBuyCarDrawer.closeDrawer();
						} else {
							showToast("该车型暂时无法计算");
						}
					}

					@Override
					public void addPv(String pvLabel) {
						// Maps the drawer's page labels to the series and spec page views; other
						// labels and null are ignored.
						if (pvLabel != null) {
							if (pvLabel.equals("car_calculator_series_select_page")) {
								addpvForSeries();
							} else if (pvLabel
									.equals("car_calculator_spec_select_page")) {
								addpvForSpec();
							}
						}

					}
				});

		top_require.setOnClickListener(this);
		top_insure.setOnClickListener(this);
		selspec.setOnClickListener(this);
		necessary_ly.setOnClickListener(this);
		insurance_ly.setOnClickListener(this);
		proportion_ly.setOnClickListener(this);
		years_ly.setOnClickListener(this);

		// Without a spec name the layout's placeholder text stays, which changedSkin checks for
		// its color.
		if (!TextUtils.isEmpty(specName)) {
			selspec.setText(specName);
		}

		// Also queues message 11. If the entity is not built yet, the buyCarPriceEntity null check
		// in that case skips it.
		priceIn.setText(inputPrice + "");

		// 去掉底部按钮
		RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity()
				.findViewById(R.id.ownersub_main_bottom);
		TextView ownersub_main_bottom_seg = (TextView) getActivity()
				.findViewById(R.id.ownersub_main_bottom_seg);
		// Hides the host activity's bottom bar and its divider while this calculator is shown.
		ownersub_main_bottom.setVisibility(View.GONE);
		ownersub_main_bottom_seg.setVisibility(View.GONE);

		UMengConstants.addUMengCount("v405_calculator", "购车计算器-全款");
		changedSkin();
		// 默认为全款
		mViewType = 2;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the result-page view for the tab that was showing, so returning from a detail
		// screen resumes its tracking.
		if (1 == mViewType) {
			addPV(1);
		} else if (2 == mViewType) {
			addPV(2);
		}
	}

	private void addpvForSeries() {
		// Ends the current view before starting the series-selection view, so two views never
		// overlap.
		endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_series_select_page");
		endCurrentDataBeginPv(mPvParams);
	}

	private void addpvForSpec() {
		endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_spec_select_page");
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * Builds the entity from the intent price and stored config values, then requests fees for the
	 * spec from the intent. All result fields stay blank until the listener unlocks them.
	 */
	@Override
	public void loadData() throws ApiException {
		// 对Entity的赋值
		buyCarPriceEntity = new BuyCarPriceEntity(inputPrice,
				AppConfigDb.getInstance().getConfig("vehicletax", 3),
				AppConfigDb.getInstance().getConfig("trafficinsurance", 3),
				AppConfigDb.getInstance().getConfig("thirdinsurance", 3),
				AppConfigDb.getInstance().getConfig("glassinsurance", 3),
				AppConfigDb.getInstance().getConfig("scratchinsurance", 3),
				AppConfigDb.getInstance().getConfig("payment", 3),
				AppConfigDb.getInstance().getConfig("repaymentperiod", 3));

		// 请求服务
		BuyCarCalculateTaxFeeServant taxfeeServant = new BuyCarCalculateTaxFeeServant(
				getActivity(), specId);
		taxfeeServant.setConnectionTimeOut(3);
		taxfeeServant.setSocketTimeOut(3);
		taxfeeServant
				.getCarCalculateTaxFeeData(new ResponseListener<CalculateTaxFeeEntity>() {

					@Override
					public void onStart(Object tag) {
						super.onStart(tag);
						emptyDataLock = true;
						buyCarPriceEntity.setIsSpecfied(false);
						isBuyCarNecessaryFragmentClickable = true;
					}

					@Override
					public void onProgress(double writeenBytes,
							double totalBytes, Object tag) {
						super.onProgress(writeenBytes, totalBytes, tag);
						emptyDataLock = true;
						buyCarPriceEntity.setIsSpecfied(false);
						isBuyCarNecessaryFragmentClickable = true;
					}

					@Override
					public void onReceiveData(CalculateTaxFeeEntity data,
							EDataFrom dataFrom, Object tag) {

						emptyDataLock = false;

						mCalculateTaxFeeEntity = data;
						updateBuyCarPriceEntity(mCalculateTaxFeeEntity);
						setRequirePrice();
					}

					@Override
					public void onFailure(AHError error, Object tag) {
						super.onFailure(error, tag);

						emptyDataLock = false;

						if (mCalculateTaxFeeEntity == null) {
							mCalculateTaxFeeEntity = new CalculateTaxFeeEntity();
						}
						mCalculateTaxFeeEntity.setDefault();
						updateBuyCarPriceEntity(mCalculateTaxFeeEntity);
						// 出现Failure需要将里面的东西清空
						buyCarPriceEntity.setIsSpecfied(false);
						isBuyCarNecessaryFragmentClickable = true;
						setRequirePrice();

					}

				});

	}

	@Override
	public void fillUI() {

		// Depends on loadData having built buyCarPriceEntity. The down-payment and years labels
		// come from the entity's lists at their stored positions, with "%" and "年" stripped.
		setRequirePrice();

		proportionText.setText(buyCarPriceEntity
				.getDownPayment()
				.get(buyCarPriceEntity.getDownPaymentPosition()).getName()
				.replace("%", ""));
		yearsText.setText(buyCarPriceEntity
				.getRepaymentPeriod()
				.get(buyCarPriceEntity.getRepaymentPeriodPosition()).getName()
				.replace("年", ""));
	}

	/**
	 * 统计参数实体
	 */
	private void createPvParams(int userId) {
		// Replaces mPvParams, which endCurrentDataBeginPv then reads.
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
	}

	// PV选择车
	private void addPvForSelectPage() {
		endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_brand_select_page");
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	public void onClick(View v) {
		// The tab cases set currentView before switchType and addPV so later events see the new
		// tab. The drawer cases fill commonDrawer from the entity's list, preselect the stored
		// position and record which list is open.
		switch (v.getId()) {
		case R.id.top_require:
			currentView = 2;
			switchType(2);
			addPV(2);
			UMengConstants.addUMengCount("v405_calculator", "购车计算器-全款");
			break;
		case R.id.top_insure:
			currentView = 1;
			switchType(1);
			addPV(1);
			UMengConstants.addUMengCount("v405_calculator", "购车计算器-贷款");
			break;
		case R.id.selspec:
			selectType = 1;
			brandBuyCarDrawer.openDrawer();
			if (2 == currentView) {
				UMengConstants.addUMengCount("v405_calculator",
						"购车计算器-全款-修改车型");
			} else if (1 == currentView) {
				UMengConstants.addUMengCount("v405_calculator",
						"购车计算器-贷款-修改车型");
			}
			break;
		case R.id.proportion_ly:
			selectType = 2;
			commonDrawer.setList(buyCarPriceEntity.getDownPayment());
			commonDrawer.setSelectionByPosition(buyCarPriceEntity
					.getDownPaymentPosition());
			commonDrawer.setTitleText("选择首付额度");
			commonDrawer.openDrawer();
			currentDrawer = R.id.proportion_ly;
			break;
		case R.id.years_ly:
			selectType = 3;
			commonDrawer.setList(buyCarPriceEntity.getRepaymentPeriod());
			commonDrawer.setSelectionByPosition(buyCarPriceEntity
					.getRepaymentPeriodPosition());
			commonDrawer.setTitleText("选择还款年限");
			commonDrawer.openDrawer();
			currentDrawer = R.id.years_ly;
			break;
		case R.id.necessary_ly:
			Intent intent_necessary = new Intent(getActivity(),
					OwnerSubDetailAboutActivity.class);// 购车必要花费
			// The detail activity gets the whole entity plus the clickable flag, which is false
			// when the server marked the spec's price as specified. Its result returns under
			// request code 10002.
			intent_necessary.putExtra("pageTo", 7);
			intent_necessary.putExtra("bundle_buy_car_necessary_price_entity",
					buyCarPriceEntity);
			intent_necessary.putExtra("bundle_buy_car_necessary_is_clickable",
					isBuyCarNecessaryFragmentClickable);
			startActivityForResult(intent_necessary, 10002);
			if (2 == currentView) {
				UMengConstants.addUMengCount("v405_calculator",
						"购车计算器-全款-必要花费");
			} else if (1 == currentView) {
				UMengConstants.addUMengCount("v405_calculator",
						"购车计算器-贷款-必要花费");
			}
			break;
		case R.id.insurance_ly:
			Intent intent_insurance = new Intent(getActivity(),
					OwnerSubDetailAboutActivity.class);// 保险支出
			// The insurance screen gets the entity under its own key, and its result returns under
			// request code 10003.
			intent_insurance.putExtra("pageTo", 6);
			intent_insurance.putExtra("bundle_buy_car_insurance_price_entity",
					buyCarPriceEntity);
			startActivityForResult(intent_insurance, 10003);
			if (2 == currentView) {
				UMengConstants.addUMengCount("v405_calculator",
						"购车计算器-全款-商业保险");
			} else if (1 == currentView) {
				UMengConstants.addUMengCount("v405_calculator",
						"购车计算器-贷款-商业保险");
			}
			break;
		case R.id.btn_back:
			// Writes the spec label and price as the activity result before finishing.
			finishEvent();
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the whole entity is replaced by the one the detail screen returns, so its
		// edits become this fragment's state. Any other result code leaves the current entity
		// untouched.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10002) {// 购车必要花费
			if (resultCode == getActivity().RESULT_OK) {
				buyCarPriceEntity = (BuyCarPriceEntity) data
						.getSerializableExtra("bundle_buy_car_necessary_price_entity");
				setRequirePrice();
			}
		}
		if (requestCode == 10003) {// 保险支出
			if (resultCode == getActivity().RESULT_OK) {
				buyCarPriceEntity = (BuyCarPriceEntity) data
						.getSerializableExtra("bundle_buy_car_insurance_price_entity");
				setRequirePrice();
			}
		}

	}

	private void setRequirePrice() {
		// There are three states: blanks while a fee request is pending, "0" everywhere when the
		// price is 0, and otherwise the entity's computed amounts, grouped by intervalNo.
		if (emptyDataLock) {
			// 全款价格
			content_require_p.setText("");
			// 一次性支出
			necessaryText.setText("");
			// 保险支出
			insuranceText.setText("");
			// 每月支出
			content_insure_p.setText("");
			// 首付
			insure_shoufu.setText("");
			// 月供
			insure_yuegong.setText("");
			// 多余首付
			insure_duo.setText("");
		} else {
			if (buyCarPriceEntity.getOriginalPrice() == 0) {
				// 全款价格
				content_require_p.setText("0");
				// 一次性支出
				necessaryText.setText("0");
				// 保险支出
				insuranceText.setText("0");
				// 每月支出
				content_insure_p.setText("0");
				// 首付
				insure_shoufu.setText("0");
				// 月供
				insure_yuegong.setText("0");
				// 多余首付
				insure_duo.setText("0");
			} else {
				// 全款价格
				content_require_p.setText(intervalNo(buyCarPriceEntity
						.getTotlaPrice()));
				// 一次性支出
				necessaryText.setText(intervalNo(buyCarPriceEntity
						.getNecessaryCharge()));
				// 保险支出
				insuranceText.setText(intervalNo(buyCarPriceEntity
						.getInsuranceCharge()));
				// 每月支出
				content_insure_p.setText(intervalNo(buyCarPriceEntity
						.getTotlaPriceInsurance()));
				// 首付
				insure_shoufu.setText(intervalNo(buyCarPriceEntity
						.getInsuranceShoufu()));
				// 月供
				insure_yuegong.setText(intervalNo(buyCarPriceEntity
						.getInsuranceYuegong()));
				// 多余首付
				insure_duo.setText(intervalNo(buyCarPriceEntity
						.getInsuranceDuo()));
			}

		}

	}

	/**
	 * 当请求了汽车计算器的服务后回将Entity进行的改变
	 */
	private void updateBuyCarPriceEntity(CalculateTaxFeeEntity taxFeeEntity) {
		// The plate, compulsory-insurance and travel-tax values arrive as strings and are parsed
		// with Integer.parseInt. A null argument applies the defaults from a fresh
		// CalculateTaxFeeEntity instead.
		if (taxFeeEntity != null) {
			// 车船使用税
			buyCarPriceEntity.setTaxes(taxFeeEntity.getTaxes());
			// 工本 ： 工本费
			buyCarPriceEntity.setLicenseCharge(Integer.parseInt(taxFeeEntity
					.getPlates()));
			// 保险 车船税 ： 交强险
			buyCarPriceEntity
					.setTrafficInsuranceCharge(Integer.parseInt(taxFeeEntity
							.getTrafficinsurance()));
			// 保险 年保险费： 车辆购置税
			buyCarPriceEntity
					.setVehicleTaxCharge(Integer.parseInt(taxFeeEntity
							.getTraveltax()));
			// 排量
			buyCarPriceEntity.setEmissions(taxFeeEntity.getEmissions());
			// 座位数
			buyCarPriceEntity.setSeatnum(taxFeeEntity.getSeatnum());
			// 是否由服务端返回车价
			buyCarPriceEntity.setIsSpecfied(taxFeeEntity.getIsspecfied());

			// A server-specified price makes the necessary-fee screen non-clickable; otherwise it
			// stays editable.
			if (taxFeeEntity.getIsspecfied()) {
				isBuyCarNecessaryFragmentClickable = false;
			} else {
				isBuyCarNecessaryFragmentClickable = true;
			}

		} else {
			// A new default instance is used here, so mCalculateTaxFeeEntity is not changed.
			final CalculateTaxFeeEntity defaultTaxFee = new CalculateTaxFeeEntity();
			defaultTaxFee.setDefault();
			// 车船使用税
			buyCarPriceEntity.setTaxes(defaultTaxFee.getTaxes());
			// 工本 ： 工本费
			buyCarPriceEntity.setLicenseCharge(Integer.parseInt(defaultTaxFee
					.getPlates()));
			// 保险 车船税 ： 交强险
			buyCarPriceEntity
					.setTrafficInsuranceCharge(Integer
							.parseInt(defaultTaxFee.getTrafficinsurance()));
			// 保险 年保险费： 车辆购置税
			buyCarPriceEntity.setVehicleTaxCharge(Integer
					.parseInt(defaultTaxFee.getTraveltax()));
			// 排量
			buyCarPriceEntity.setEmissions(defaultTaxFee.getEmissions());
			// 座位数
			buyCarPriceEntity.setSeatnum(defaultTaxFee.getSeatnum());
			// 是否由服务端返回车价
			buyCarPriceEntity.setIsSpecfied(false);

			isBuyCarNecessaryFragmentClickable = true;

		}
	}

	/**
	 * 给金钱做点处理 从右往左按照3位一段分开 并给其添加","
	 */
	private String intervalNo(long value) {

		// Groups digits from the right by working on the reversed string. For 1234567, the
		// reversed form "7654321" yields "765," and "432,", then "1" once 9 > 7, giving
		// "765,432,1", which reverses to "1,234,567". For 123456, the chunks are "654," and
		// "321,", the trailing comma is trimmed, and the result is "123,456".
		String num = value + "";
		num = new StringBuilder(num).reverse().toString();
		String strResult = "";
		for (int i = 0; i < num.length(); i++) {
			if (i * 3 + 3 > num.length()) {
				strResult += num.substring(i * 3, num.length());
				break;
			}
			strResult += num.substring(i * 3, i * 3 + 3) + ",";
		}
		// Needed when the digit count is a multiple of three, because the loop then ends on an
		// empty chunk after a comma.
		if (strResult.endsWith(",")) {
			strResult = strResult.substring(0, strResult.length() - 1);
		}
		return new StringBuilder(strResult).reverse().toString();

	}

	@SuppressWarnings("deprecation")
	private void switchType(int viewType) {
		// Swaps the two tab colors (the pair is inverted in night mode) and their backgrounds, and
		// shows only the matching content block. The loan view (1) also shows ly_insure and its
		// divider.
		if (1 == viewType) {
			if (SkinsUtil.isNightMode()) {
				top_require.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor03"));
				top_insure.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor09"));
			} else {
				top_require.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor09"));
				top_insure.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor03"));
			}

			top_require.setBackgroundDrawable(SkinsUtil.getDrawable(
					getActivity(), "tagbar_bg_unclick"));
			top_insure.setBackgroundDrawable(SkinsUtil.getDrawable(
					getActivity(), "tagbar_bg_arrow"));

			content_require.setVisibility(View.GONE);
			content_insure.setVisibility(View.VISIBLE);
			ly_insure.setVisibility(View.VISIBLE);

			insure_seg.setVisibility(View.VISIBLE);
		} else if (2 == viewType) {
			if (SkinsUtil.isNightMode()) {
				top_require.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor09"));
				top_insure.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor03"));
			} else {
				top_require.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor03"));
				top_insure.setTextColor(SkinsUtil.getColor(getActivity(),
						"textcolor09"));
			}

			top_require.setBackgroundDrawable(SkinsUtil.getDrawable(
					getActivity(), "tagbar_bg_arrow"));
			top_insure.setBackgroundDrawable(SkinsUtil.getDrawable(
					getActivity(), "tagbar_bg_unclick"));

			content_require.setVisibility(View.VISIBLE);
			content_insure.setVisibility(View.GONE);
			ly_insure.setVisibility(View.GONE);

			insure_seg.setVisibility(View.GONE);
		}
	}

	/**
	 * Back writes the result and finishes the activity; true is returned for every key code.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishEvent();
			getActivity().finish();
			break;
		default:
			break;
		}
		return true;
	}

	private void finishEvent() {
		Intent data = new Intent();
		data.putExtra("specName", selspec.getText().toString());
		// An empty field returns 0L; otherwise the field text is parsed as the returned price.
		if (priceIn.getText() == null || "".equals(priceIn.getText().toString())) {
			data.putExtra("inputPrice", 0L);
		} else {
			data.putExtra("inputPrice",
					Long.parseLong(priceIn.getText().toString()));
		}

		getActivity().setResult(getActivity().RESULT_OK, data);
	}

	/**
	 * Debounces price input. Message 10 comes from Enter and message 11 from text changes, and
	 * msg.obj carries the field text at the time it was posted.
	 */
	private Handler handler = new Handler() {

		// Shared by both cases, and each case overwrites it before use.
		String priceStr;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// When the fragment is detached there is no activity for the keyboard or the
				// dialog, so the message is dropped.
				if (getActivity() == null) {
					break;
				}
				if (getActivity().getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					imm.hideSoftInputFromWindow(priceIn.getWindowToken(), 0);
				}

				priceStr = (String) msg.obj;

				// An empty or zero price opens a prompt; its button clears the field, which sends
				// message 11 with empty text and sets the price to 0.
				if ("".equals(priceStr) || 0 == Long.parseLong(priceStr)) {
					new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("请输入裸车价格")
							.setPositiveButton("知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											priceIn.setText("");// 置空
										}
									}).show();
				} else {
					buyCarPriceEntity
							.setOriginalPrice(Long.parseLong(priceStr));
					setRequirePrice();
				}
				break;
			case 11:
				priceStr = (String) msg.obj;

				// Empty text sets the price to 0, so setRequirePrice shows "0" everywhere unless
				// results are locked.
				if (priceStr != null && !"".equals(priceStr)) {
					if (buyCarPriceEntity != null && priceStr != null) {
						buyCarPriceEntity
								.setOriginalPrice(Long.parseLong(priceStr));
						setRequirePrice();
					}
				} else {
					buyCarPriceEntity.setOriginalPrice(0);
					setRequirePrice();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reapplies skin colors and drawables to every view. The tabs are first painted in the
	 * full-payment look, then switchType(1) repaints them when the loan view is current, so the
	 * selected tab survives a skin change.
	 */
	public void changedSkin() {

		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));

		// The placeholder label gets the hint color and a chosen spec gets the normal text color.
		if ("选择车型".equals(selspec.getText().toString())) {
			selspec.setTextColor(SkinsUtil.getColor(getActivity(),
					"textcolor05"));
		} else {
			selspec.setTextColor(SkinsUtil.getColor(getActivity(),
					"textcolor11"));
		}

		main_top.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor09"));
		main_content.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor09"));

		selspec.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		selspec.setCompoundDrawablesWithIntrinsicBounds(
				SkinsUtil.getDrawable(getActivity(), "counter_icon_car"),
				null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"),
				null);

		selspec_seg.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor04"));
		priceIn_seg.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor04"));
		necessary_seg.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor04"));
		proportion_seg.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor04"));
		insure_seg.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor04"));

		necessary_arrow.setImageDrawable(SkinsUtil.getDrawable(getActivity(),
				"arrow_right"));
		insurance_arrow.setImageDrawable(SkinsUtil.getDrawable(getActivity(),
				"arrow_right"));
		proportion_arrow.setImageDrawable(SkinsUtil.getDrawable(getActivity(),
				"arrow_right"));
		years_arrow.setImageDrawable(SkinsUtil.getDrawable(getActivity(),
				"arrow_right"));

		necessary_ly.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"bg_list_item"));
		insurance_ly.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"bg_list_item"));
		proportion_ly.setBackgroundDrawable(SkinsUtil.getDrawable(
				getActivity(), "bg_list_item"));
		years_ly.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"bg_list_item"));

		necessaryText.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		insuranceText.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		proportionText.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		yearsText.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));

		if (SkinsUtil.isNightMode()) {
			top_require.setTextColor(SkinsUtil.getColor(getActivity(),
					"textcolor09"));
			top_insure.setTextColor(SkinsUtil.getColor(getActivity(),
					"textcolor03"));
		} else {
			top_require.setTextColor(SkinsUtil.getColor(getActivity(),
					"textcolor03"));
			top_insure.setTextColor(SkinsUtil.getColor(getActivity(),
					"textcolor09"));
		}

		top_require.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"tagbar_bg_arrow"));
		top_insure.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"tagbar_bg_unclick"));
		if (1 == currentView) {
			switchType(1);
		}

		priceIn.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor11"));
		priceIn.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		priceIn.setHintTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor05"));

		priceIn.setCompoundDrawablesWithIntrinsicBounds(SkinsUtil.getDrawable(
				getActivity(), "counter_icon_price"), null, null, null);

	}

	/**
	 * Records the tab in mViewType, which the drawer listeners and onResume read, and starts the
	 * matching result-page view.
	 */
	private void addPV(int viewType) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("ss", seriesId);
		params.put("sp", specId);
		if (1 == viewType) {
			mViewType = 1;
			addPvForLoad(specId);
		} else if (2 == viewType) {
			mViewType = 2;
			addPvForBang(specId);
		}
	}

	/**
	 * 首付额度
	 */
	private void addPvForLoadDown() {
		// mPvParams is cleared after use, so the next view builds its own parameters.
		endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_loan_down_payment_limit_switch");
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	/**
	 * 还款年限
	 */
	private void addPvForLoadRepayment() {
		endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_loan_repayment_age_limit_switch");
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	/**
	 * 贷款
	 */
	private void addPvForLoad(String specId) {
		// The loan result view carries the current specId, so each picked spec is tracked
		// separately.
		endPv();
		createPvParamsForLoadAndBang(userId, specId);
		setPvLabel("car_calculator_result_page_loan");
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	/**
	 * 全款
	 */
	private void addPvForBang(String specId) {
		// Same as the loan view, but with the full-payment page label.
		endPv();
		createPvParamsForLoadAndBang(userId, specId);
		setPvLabel("car_calculator_result_page_big_bang");
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	/**
	 * 统计参数实体
	 */
	private void createPvParamsForLoadAndBang(int userId, String specId) {
		// Same user parameter as createPvParams, plus the spec id under a second index.
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		params.put("specid", specId, 2);
		mPvParams = params;
	}
}
