/*
 * Shows the detail of one price-cut offer. onCreate reads the offer entity and its ids from the
 * launching intent. initView builds the list, adds the header and starts LoadDetailTask, whose
 * result fills the header, the countdown to the offer's end and the list of other offers from the
 * same dealer. The dealer distance is first drawn from stored coordinates and redrawn when
 * location() gets a fix. Clicks open the dealer map, the purchase calculator, the inquiry form or
 * a call prompt, each posting analytics chosen by mFrom or mSaleInfoFrom, and teardown cancels the
 * countdown and releases the location instance.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.sale.bean.SaleDetatilEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubMapActivity;
import com.miravex.autohome.business.sale.ui.adapter.SaleAdapter;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.TimeHelper;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListViewImage;
import com.miravex.autohome.common.view.BaseFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaleDetailFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * 父view
	 */
	private View mView;
	private View mHeaderView;

	private Context mContext;

	// header View
	private LinearLayout llBottomLayout;
	private RelativeLayout rlHeaderContent;
	private ImageView ivDividerLine;
	private ImageView ivDividerLine2;
	private RelativeLayout rlDealerContent;

	private TextView tvBack; // 返回按钮
	private TextView tvOption; // 右按钮

	private TextView tvDayLabel;

	private AHListViewImage mAHListView;
	private AHErrorLayout mErrorLayout;

	private SaleAdapter mSaleAdapter;

	private TextView tvCarTitle; // 当前车系
	private TextView tvCurrentPrice; // 当前价
	private TextView tvOriginalPrice; // 原价
	private TextView tvDropPrice; // 降价
	private TextView tvDealerOrderrang; // 经销商周排名
	private TextView tvOrderstock; // 最新订单量
	private TextView tvOrdersNumber;// 最近30天订单量
	private TextView tvPromotionTime; // 活动时间
	private TextView tvPromotionTimeLabel;// 活动时间标题

	private TextView tvDealerName; // 4S店名称
	private TextView tvDealerAddress; // 4S店地址
	private TextView tvDealerDistance; // 4S店距离

	private TextView tvDaysA; // 天-十位
	private TextView tvDaysB; // 天-个位
	private TextView tvHoursA; // 时-十位
	private TextView tvHoursB; // 时-个位
	private TextView tvMinuteA; // 分-十位
	private TextView tvMinuteB; // 分-个位
	private TextView tvSecondA; // 秒-十位
	private TextView tvSecondB; // 秒-个位

	// 底部
	private LinearLayout llSubBootomLayout;
	private TextView btnCalculator; // 购车计算器
	private TextView btnCall; // 一键呼叫
	private TextView btnInquiryPrice; // 询最低价
	private TextView btnControl; // 更多4S店..降价

	private SaleSpecEntity mCurrentSaleSeries;
	private SaleDetatilEntity mSaleDetatilEntity;
	private ArrayList<SaleSpecEntity> mList = new ArrayList<SaleSpecEntity>();

	/**
	 * Source code from the intent extra SALE_INFO_FROM; it is passed to the adapter and picks both
	 * the EID extra and the analytics event in inquiryMinPrice.
	 */
	private int mSaleInfoFrom = 0;// 降价信息来源
	/**
	 * Latitude and longitude start from the stored location and are replaced by location(); a
	 * value of 0 means no position, which hides the distance and disables the dealer map click.
	 */
	private double mLatitude = 0;// 纬度
	private double mLongitude = 0;// 经度
	private String mDealerName = "";// 经销商名称
	private String mDealerAddress = "";// 经销商地址
	/**
	 * Name of the screen that opened this one; nowCall, buyCarCalculator and addPvForSaleInfo
	 * compare it with "SeriesOverViewFragment" and "SpecMainActivity" to pick their analytics
	 * labels.
	 */
	private String mFrom;

	/**
	 * These ids stay empty when the intent carries no entity, and the dealer-derived ones also
	 * stay empty when the entity has no dealer.
	 */
	private String dealerId = "";// 来自SaleSpecEntity
	private String seriesId = "";// 来自SaleSpecEntity
	private String articleId = "";// 来自SaleSpecEntity
	private String specId = "";// 来自SaleSpecEntity
	private String phone = "";// 来自SaleSpecEntity中的Dealer

	private int userId;

	// 倒计时
	private PromotionCountTime proCountTime;

	/**
	 * Everything read here comes from the hosting activity's intent, so the fragment must be
	 * attached before it runs; the ids copied out are what the detail request and every analytics
	 * event use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mSaleInfoFrom = getActivity().getIntent().getIntExtra("SALE_INFO_FROM", 0);
		mFrom = getActivity().getIntent().getStringExtra("bundle_arg_from");
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			mCurrentSaleSeries = (SaleSpecEntity) bundle.getSerializable("mCurrentSaleSeries");
		}
		if (mCurrentSaleSeries != null) {
			if (mCurrentSaleSeries.getDealer() != null) {
				mDealerAddress = mCurrentSaleSeries.getDealer().getAddress();
				dealerId = mCurrentSaleSeries.getDealer().getDealerId();
				phone = mCurrentSaleSeries.getDealer().getPhone();
			}
			seriesId = mCurrentSaleSeries.getSeriesId();
			articleId = mCurrentSaleSeries.getArticleId();
			specId = mCurrentSaleSeries.getSpecId();
		}
		 // Seeds the coordinates with the stored location so setDistance can show a distance
		 // before the fresh fix from location() arrives.
		 mLatitude = Double.valueOf(SpHelper.getLocalLa());
		 mLongitude = Double.valueOf(SpHelper.getLocalLo());
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the inflated root in mView because initView and changedSkin look up and restyle
		// views through it later.
		mView = inflater.inflate(R.layout.fragment_sale_detail, null);
		return mView;
	}

	/**
	 * The fragment's view setup starts here; all view lookups and the first load happen in
	 * initView.
	 */
	@Override
	public void fillStaticUIData() {
		initView();
	}

	private void initView() {

		// The back and option buttons live in the host activity's layout, not in this fragment's
		// layout, so they are looked up through getActivity().
		tvBack = (TextView) getActivity().findViewById(R.id.tv_left);
		tvOption = (TextView) getActivity().findViewById(R.id.tv_right);
		tvOption.setVisibility(View.INVISIBLE);
		tvBack.setOnClickListener(this);

		// The host's own bottom bar is hidden because this fragment shows its own calculator, call
		// and inquiry buttons.
		llSubBootomLayout = (LinearLayout) getActivity().findViewById(R.id.ll_sale_sub_bottom);
		llSubBootomLayout.setVisibility(View.GONE);

		llBottomLayout = (LinearLayout) mView.findViewById(R.id.ll_bottom_layout);

		btnCalculator = (TextView) mView.findViewById(R.id.btn_calculator);// 计算器
		btnCall = (TextView) mView.findViewById(R.id.btn_call);// 打电话
		btnInquiryPrice = (TextView) mView.findViewById(R.id.btn_inquiry_price);// 询价

		btnCalculator.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnInquiryPrice.setOnClickListener(this);

		mAHListView = (AHListViewImage) mView.findViewById(R.id.lv_sale_detail);
		// The list runs in picture-header mode, and header image clicks come back to onClick as
		// R.id.iv_header_img, which triggers doReload.
		mAHListView.setPicHeaderMode();
		mAHListView.setHeaderImgClickListener(this);
		mAHListView.setOnItemClickListener(mOnItemClickListener);
		mAHListView.setHeaderImageResource(R.drawable.car_default_img);

		mErrorLayout = (AHErrorLayout) mView.findViewById(R.id.errolayout);
		// Tapping the error layout retries the whole detail request.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadTask();
			}
		});
		mErrorLayout.setNoDataContent("当前车系暂无详情");

		// The header must be inflated and skinned before it is added to the list and before the
		// adapter is set, because the list rows start after it.
		initHeaderView();
		mAHListView.addContentView(mHeaderView);

		mSaleAdapter = new SaleAdapter(getActivity(), "SaleDetailFragment", 3);
		mAHListView.setAdapter(mSaleAdapter);
		// The adapter first gets the empty initial list; initViewData later swaps in the list
		// returned by the server.
		mSaleAdapter.setList(mList);
		mSaleAdapter.setDetailFrom(mSaleInfoFrom);

		// The load starts last, after every view the task's callbacks touch has been found.
		loadTask();
	}

	/**
	 * 初始化头部view
	 */
	private void initHeaderView() {
		// Inflated with no parent because the list adds it as its content view. changedSkin at the
		// end needs every field assigned here and the root mView.
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.sale_detail_headview, null);
		rlHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.rl_header_content);
		ivDividerLine = (ImageView) mHeaderView.findViewById(R.id.iv_divider_line);
		ivDividerLine2 = (ImageView) mHeaderView.findViewById(R.id.iv_divider_line2);
		tvCarTitle = (TextView) mHeaderView.findViewById(R.id.tv_title);
		tvCurrentPrice = (TextView) mHeaderView.findViewById(R.id.tv_sale_dealer_price);
		tvOriginalPrice = (TextView) mHeaderView.findViewById(R.id.tv_sale_original_price);
		tvDropPrice = (TextView) mHeaderView.findViewById(R.id.tv_sale_percent);
		tvDealerOrderrang = (TextView) mHeaderView.findViewById(R.id.tv_dealerorderrang);
		tvOrderstock = (TextView) mHeaderView.findViewById(R.id.tv_latestorder_number);
		tvOrdersNumber = (TextView) mHeaderView.findViewById(R.id.tv_orders_number);
		tvPromotionTime = (TextView) mHeaderView.findViewById(R.id.tv_promotion_time);
		tvPromotionTimeLabel = (TextView) mHeaderView.findViewById(R.id.tv_promotion_time_label);

		rlDealerContent = (RelativeLayout) mHeaderView.findViewById(R.id.rl_seller);
		tvDealerName = (TextView) mHeaderView.findViewById(R.id.tv_dealer_name);
		tvDealerAddress = (TextView) mHeaderView.findViewById(R.id.tv_dealer_address);
		tvDealerDistance = (TextView) mHeaderView.findViewById(R.id.tv_dealer_distance);
		btnControl = (TextView) mHeaderView.findViewById(R.id.btn_control);
		tvDayLabel = (TextView) mHeaderView.findViewById(R.id.tv_day_label);
		tvDaysA = (TextView) mHeaderView.findViewById(R.id.tv_day_a);
		tvDaysB = (TextView) mHeaderView.findViewById(R.id.tv_day_b);
		tvHoursA = (TextView) mHeaderView.findViewById(R.id.tv_hour_a);
		tvHoursB = (TextView) mHeaderView.findViewById(R.id.tv_hour_b);
		tvMinuteA = (TextView) mHeaderView.findViewById(R.id.tv_minute_a);
		tvMinuteB = (TextView) mHeaderView.findViewById(R.id.tv_minute_b);
		tvSecondA = (TextView) mHeaderView.findViewById(R.id.tv_second_a);
		tvSecondB = (TextView) mHeaderView.findViewById(R.id.tv_second_b);

		btnControl.setOnClickListener(this);
		rlDealerContent.setOnClickListener(this);

		changedSkin();
	}

	/**
	 * 换肤
	 */
	private void changedSkin() {

		// Applies the current skin's named colors and drawables to every styled view. It runs once
		// when the header is built and again from onSkinChangedFragment, so any view added here
		// must already be assigned by initHeaderView.
		mView.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		mHeaderView.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor28"));
		rlHeaderContent.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		rlDealerContent.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		llBottomLayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));

		tvCarTitle.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		tvCurrentPrice.setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));
		tvOriginalPrice.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		tvDropPrice.setTextColor(SkinsUtil.getColor(mContext, "textcolor11"));
		tvDealerOrderrang.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		tvOrderstock.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		tvOrdersNumber.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		tvDealerOrderrang.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor32"));
		tvOrderstock.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor32"));// 经销商周排名、最新订单量背景通用
		tvPromotionTimeLabel.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		tvPromotionTime.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		tvDealerName.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		tvDealerAddress.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		tvDealerDistance.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		tvDealerDistance.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor32"));

		ivDividerLine.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));// 距离旁竖线
		ivDividerLine2.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor35"));// “距离旁”经销商地址地址竖线

		tvDayLabel.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		tvDaysA.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		// Every countdown digit box gets the same named drawable; setDateShow and onTick only
		// change their text.
		tvDaysA.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));
		tvDaysB.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		tvDaysB.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));
		tvHoursA.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		tvHoursA.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));
		tvHoursB.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		tvHoursB.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));
		tvMinuteA.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		tvMinuteA.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));
		tvMinuteB.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		tvMinuteB.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));
		tvSecondA.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		tvSecondA.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));
		tvSecondB.setTextColor(SkinsUtil.getColor(mContext, "textcolor17"));
		tvSecondB.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_time_bg_day"));

		btnControl.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		btnControl.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor29"));

	}

	@SuppressLint("NewApi")
	private void loadTask() {
		LoadDetailTask mLoadMoreTask = new LoadDetailTask();
		if (Build.VERSION.SDK_INT >= 11) {
			mLoadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
		} else {
			mLoadMoreTask.execute();
		}
	}

	/**
	 * Fetches the detail in the background into the shared field mSaleDetatilEntity, and its
	 * main-thread callbacks show the error layout while loading and hide it or mark the error
	 * afterwards.
	 */
	private class LoadDetailTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... param) {
			try {
				// No request is made without the intent entity, so onPostExecute then finds the
				// field null and shows error type 1.
				if (mCurrentSaleSeries != null) {
					mSaleDetatilEntity = SaleRequestManager.getInstance().getSaleDetatil(mContext, specId, seriesId, articleId, dealerId, userId + "", null);
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The error layout is shown as type 2 for the whole request, covering stale or empty
			// content until onPostExecute decides.
			mErrorLayout.setErrorType(2);
			mErrorLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null entity leaves the layout visible and switches it to type 1, whose tap handler
			// retries via loadTask.
			if (mSaleDetatilEntity == null) {
				mErrorLayout.setErrorType(1);
			} else {
				mErrorLayout.setVisibility(View.GONE);
				initViewData();
			}
			mAHListView.setIsEnd(true);
			// The page-view event is posted after every load, whether or not it succeeded.
			addPvForSaleInfo();
		}
	}

	/**
	 * 填充数据
	 */
	private void initViewData() {
		// Starts the countdown first, then fills the header, the dealer block and the list, and
		// finally asks for a fresh location so the distance can be redrawn.
		if (mSaleDetatilEntity != null) {
			initDateView();
			mAHListView.setHeaderImageUrl(mSaleDetatilEntity.specimg);
			tvCarTitle.setText(mSaleDetatilEntity.seriesname + " " + mSaleDetatilEntity.specname);
			tvCurrentPrice.setText(mSaleDetatilEntity.specprice + "万");
			tvOriginalPrice.setText(mSaleDetatilEntity.factoryprice + "万");
			// Strikes through the factory price by setting the flag on the view's own Paint.
			// setFlags replaces any flags the paint already had.
			Paint paint = tvOriginalPrice.getPaint();
			paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			paint.setAntiAlias(true);

			try {
				// Drop is factory price minus current price, both strings in units of 万. For
				// example factory 15.98 and current 13.98 give 2.0, which the "#.00" pattern
				// prints as "2.00", so the label reads "降2.00万(" plus rangepercent plus ")". A
				// drop below 1 prints with no leading zero, so 0.5 shows as ".50". If either price
				// is not a number, the label keeps its previous text.
				double dropPrice = Double.parseDouble(mSaleDetatilEntity.factoryprice) - Double.parseDouble(mSaleDetatilEntity.specprice);
				DecimalFormat df = new DecimalFormat("#.00");
				String price = df.format(dropPrice);
				tvDropPrice.setText(String.format("降%s万(%s)", price, mSaleDetatilEntity.rangepercent));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			tvDealerOrderrang.setText(mSaleDetatilEntity.orderrang);
			// A zero 30-day order count hides the line instead of showing "0单".
			if (mSaleDetatilEntity.ordercount == 0) {
				tvOrdersNumber.setVisibility(View.GONE);
			} else {
				tvOrdersNumber.setVisibility(View.VISIBLE);
				tvOrdersNumber.setText(String.format("该车近30天订单数：%s单", mSaleDetatilEntity.ordercount));
			}
			String promotionTime = mSaleDetatilEntity.bsaletime + "~" + mSaleDetatilEntity.esaletime;
			// Every "-" in the combined start and end string becomes "." for display, including
			// those inside the dates.
			tvPromotionTime.setText(promotionTime.replace("-", "."));
			mDealerName = mSaleDetatilEntity.dealershortname;
			tvDealerName.setText(mDealerName);
			// The address shown comes from the intent's dealer, not from the loaded detail, while
			// the name comes from the detail.
			tvDealerAddress.setText(mDealerAddress);

			btnControl.setText(String.format("更多该店%s降价", mSaleDetatilEntity.seriesname));

			setDistance();

			// mList now points at the server list, so item clicks index the same list the adapter
			// shows.
			mList = mSaleDetatilEntity.list;
			mSaleAdapter.setList(mList);

			// The adapter starts in single-count mode, matching the "更多该店…降价" label just set on
			// btnControl; the btn_control click toggles both together.
			mSaleAdapter.setSingleCount(true);

			location();
		}
	}

	/**
	 * 设置经销商距离
	 */
	private void setDistance() {
		// Skips when there is no loaded detail or the latitude is 0, meaning no stored or fresh
		// position. The dealer coordinates are parsed from strings, and a non-numeric value
		// silently leaves the distance view as it was.
		if (mSaleDetatilEntity != null && mLatitude != 0) {
			try {
				if (tvDealerDistance != null) {
					double distance = AHMapLocationFactory.GetLatDistance(Double.parseDouble(mSaleDetatilEntity.maplatbaidu), Double.parseDouble(mSaleDetatilEntity.maplonbaidu), mLatitude,
							mLongitude);
					// A result of -1 leaves the view untouched. Otherwise the metres are truncated
					// to whole km, so 12345 gives "距离12km" and anything under 1000 gives "距离0km".
					if (distance != -1) {
						tvDealerDistance.setVisibility(View.VISIBLE);// 如果有距离信息
						int dis = (int) (distance / 1000);
						tvDealerDistance.setText(String.format("距离%skm", dis));
					}
				}
			} catch (NumberFormatException e) {

			}
		}
	}

	/**
	 * Counts down to the end of the offer. A value of ten characters or fewer is treated as a date
	 * only and gets " 23:59:59" appended, so the offer runs to the last second of that day. Longer
	 * values are taken as already carrying a time.
	 */
	private void initDateView() {
		String endLine;
		if (mSaleDetatilEntity.esaletime.length() <= 10) {
			endLine = mSaleDetatilEntity.esaletime + " 23:59:59";
		} else {
			endLine = mSaleDetatilEntity.esaletime;
		}
		long timeMillis = TimeHelper.dateTomillionSeconds(endLine);

		long cuttentMillis = System.currentTimeMillis();
		long offsex = timeMillis - cuttentMillis;
		// Only a positive remaining time starts a timer. An offer already over shows all zeros at
		// once and leaves proCountTime null, which onDestroyView checks.
		if (offsex > 0) {
			proCountTime = new PromotionCountTime(offsex, 1000);
			proCountTime.start();
		} else {
			setDateShow("0", "0", "0", "0", "0", "0", "0", "0");
		}
	}

	/**
	 * 日期时间
	 * 
	 * @param dayA
	 * @param dayB
	 * @param hoursA
	 * @param hoursB
	 * @param minuteA
	 * @param minuteB
	 * @param secondA
	 * @param secondB
	 */
	private void setDateShow(String dayA, String dayB, String hoursA, String hoursB, String minuteA, String minuteB, String secondA, String secondB) {
		// Writes the eight digit views in order: tens and units of days, then hours, minutes and
		// seconds.
		tvDaysA.setText(dayA);
		tvDaysB.setText(dayB);
		tvHoursA.setText(hoursA);
		tvHoursB.setText(hoursB);
		tvMinuteA.setText(minuteA);
		tvMinuteB.setText(minuteB);
		tvSecondA.setText(secondA);
		tvSecondB.setText(secondB);
	}

	/**
	 * Opens the spec page for a tapped row of the same-dealer list.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The index is shifted by one because the list reports the row ahead of the adapter
			// items as position 0, so the first adapter row arrives as position 1.
			SaleSpecEntity saleSpecEntity = mList.get(position - 1);
			if (saleSpecEntity != null) {
				SpecEntity specEntity = new SpecEntity();
				// Series id is copied only when present; the spec id is always parsed as an
				// integer.
				if (!TextUtils.isEmpty(saleSpecEntity.getSeriesId())) {
					specEntity.setSeriesId(Integer.valueOf(saleSpecEntity.getSeriesId()));
				}
				specEntity.setSeriesName(saleSpecEntity.getSeriesName());
				specEntity.setId(Integer.valueOf(saleSpecEntity.getSpecId()));
				specEntity.setName(saleSpecEntity.getName());
				SpecMainActivity.invoke(mContext, specEntity, false, 0);
				UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-同店更多-进车型页");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Click target for the back button, the three bottom buttons, the header's more button,
		// the dealer block and the header image. Ids not listed are ignored.
		switch (v.getId()) {

			case R.id.tv_left: // 返回按钮
				this.getActivity().finish();
				break;

			case R.id.btn_calculator: // 计算器
				buyCarCalculator();
				break;

			case R.id.btn_call: // 打电话
				nowCall();
				break;

			case R.id.btn_inquiry_price: // 询价
				inquiryMinPrice();
				break;

			case R.id.btn_control: // 后面更多4S店...按钮
				// The expanded state is kept only in the button text. Any text other than "收起"
				// expands the adapter and scrolls to list position 1 when there is more than one
				// item. "收起" collapses it again, but only once the detail has loaded, since the
				// collapsed label needs the series name.
				if (!btnControl.getText().equals("收起")) {
					btnControl.setText("收起");
					mSaleAdapter.setSingleCount(false);
					if (mList.size() > 1) {
						mAHListView.setSelection(1);
					}
					UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-同店更多");
				} else {
					if (mSaleDetatilEntity != null) {
						btnControl.setText(String.format("更多该店%s降价", mSaleDetatilEntity.seriesname));
						mSaleAdapter.setSingleCount(true);
					}
					UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-同店更多-收起");
				}
				break;

			case R.id.rl_seller: // 打开经销商地图
				// The dealer map opens only while a longitude is known. A zero from the stored
				// value or a failed fix makes the tap do nothing. The position extra is "lat,lon"
				// from the intent's dealer, or empty when there is none.
				if (mLongitude != 0) {
					String dealerLoc = "";
					if (mCurrentSaleSeries.getDealer() != null) {
						dealerLoc = mCurrentSaleSeries.getDealer().getLat() + "," + mCurrentSaleSeries.getDealer().getLon();
					}
					Intent locIntent = new Intent(mContext, SaleSubMapActivity.class);
					locIntent.putExtra("pageTo", 1);
					locIntent.putExtra("map_title", mDealerName);
					locIntent.putExtra("map_address", mDealerAddress);
					locIntent.putExtra("map_position", dealerLoc);
					startActivity(locIntent);
					UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-经销商点击");
				}
				break;

			case R.id.iv_header_img:
				mAHListView.doReload();
				break;

		}

	}

	/**
	 * 定位
	 */
	private void location() {
		// Gets a location instance keyed by this fragment's hashCode, so onDestroy can look up the
		// same one. Each callback releases it after one result, making this a one-shot request
		// that is repeated on every successful load.
		final IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {

			@Override
			public void onError(AHLocation location) {
				// A failed fix zeroes both coordinates, which stops setDistance from redrawing and
				// disables the dealer map click.
				mLatitude = 0;
				mLongitude = 0;
				iahMapLocation.locationRelease();
			}

			@Override
			public void onComplete(AHLocation location) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				// The distance is recomputed with the fresh fix, replacing the one drawn from
				// stored coordinates.
				setDistance();
				iahMapLocation.locationRelease();
			}
		});
		iahMapLocation.setHightAccuracyMode(false);
		iahMapLocation.locationRequest();
	}

	/**
	 * 拨打电话
	 */
	private void nowCall() {
		// Posts one event when the prompt opens and, through the dialog, a second one when the
		// call is confirmed, so the two counts can be compared. Row id is the entity's position
		// plus one, so position 0 is reported as "1".
		UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-漂浮400");

		if ("SeriesOverViewFragment".equals(mFrom)) {
			UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-车系降价详情");
			UmsAnalytics.postEventWithParams("market_clue_phone_root_series_sale_detail", generatePVEventForCall(phone, dealerId, seriesId, specId, (mCurrentSaleSeries.getPosition() + 1) + ""));
		} else if ("SpecMainActivity".equals(mFrom)) {
			UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-车型降价详情");
			UmsAnalytics.postEventWithParams("market_clue_phone_root_spec_sale_detail", generatePVEventForCall(phone, dealerId, seriesId, specId, (mCurrentSaleSeries.getPosition() + 1) + ""));
		} else {
			UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-降价详情");
			UmsAnalytics.postEventWithParams("market_clue_phone_root_sale_detail", generatePVEventForCall(phone, dealerId, seriesId, specId, (mCurrentSaleSeries.getPosition() + 1) + ""));
		}

		// The dialog shows the raw number, while the intents use it with a "tel:" prefix. Only the
		// right button acts; cancelling posts nothing further.
		final String phoneNumber = "tel:" + phone;
		ViewUtils.showDialogPrompt(getActivity(), phone, "取消", "呼叫", new ViewUtils.PromptListener() {

			@Override
			public void onClick(ViewUtils.CLICK_LISTENER whick) {
				switch (whick) {
					case RITHT:
						// Without the call permission the dialer opens with the number; any other
						// failure to start the call is only printed. The confirmation events below
						// are still posted.
						try {
							Intent call = new Intent(Intent.ACTION_CALL);
							call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							call.setData(Uri.parse(phoneNumber));
							startActivity(call);
						} catch (SecurityException e) {
							startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
						} catch (Exception e) {
							e.printStackTrace();
						}

						if ("SeriesOverViewFragment".equals(mFrom)) {
							UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-车系降价详情");
							UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_series_sale_detail",
									generatePVEventForCall(phone, dealerId, seriesId, specId, (mCurrentSaleSeries.getPosition() + 1) + ""));
						} else if ("SpecMainActivity".equals(mFrom)) {
							UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-车型降价详情");
							UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_spec_sale_detail",
									generatePVEventForCall(phone, dealerId, seriesId, specId, (mCurrentSaleSeries.getPosition() + 1) + ""));
						} else {
							UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-降价详情");
							UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_sale_detail",
									generatePVEventForCall(phone, dealerId, seriesId, specId, (mCurrentSaleSeries.getPosition() + 1) + ""));
						}
						break;
				}

			}
		}).show();
	}

	/**
	 * 拨打电话需要的事件
	 */

	private UmsParams generatePVEventForCall(String phone400, String dealerid, String seriesid, String specid, String rowid) {
		// Builds the parameter set shared by the prompt and confirm events, so both carry the same
		// phone, dealer, series, spec and row values.
		UmsParams params = new UmsParams();
		params.put("phone400", phone400, 1);
		params.put("dealerid", dealerid, 2);
		params.put("seriesid", seriesid, 4);
		params.put("specid", specid, 5);
		params.put("rowid", rowid, 6);
		return params;
	}

	/**
	 * 购车计算器
	 */
	private void buyCarCalculator() {
		// The calculator uses the dealer price from the intent entity, not from the loaded detail,
		// converted from 万 to whole yuan. For example "13.98" times 10000 gives 139800. An empty
		// price or one that truncates to 0 opens nothing and posts no event.
		if (!TextUtils.isEmpty(mCurrentSaleSeries.getDealerPrice())) {
			long specPrice = (long) (Double.parseDouble(mCurrentSaleSeries.getDealerPrice()) * 10000);
			if (specPrice == 0) {
				return;
			}
			
			Intent intent = new Intent(mContext, OwnerSubDetailActivity.class);
			intent.putExtra("pageTo", 7);

			intent.putExtra("specName", mCurrentSaleSeries.getSeriesName() + " " + mCurrentSaleSeries.getName());
			intent.putExtra("specId", specId);
			intent.putExtra("seriesId", seriesId);
			intent.putExtra("inputPrice", specPrice);
			startActivity(intent);

			if ("SeriesOverViewFragment".equals(mFrom)){
				UMengConstants.addUMengCount("v405_calculator_source", "购车计算器来源-车系降价详情");
			}else if ("SpecMainActivity".equals(mFrom)){
				UMengConstants.addUMengCount("v405_calculator_source", "购车计算器来源-车型降价详情");
			}else{
				UMengConstants.addUMengCount("v405_calculator_source", "购车计算器来源-降价详情页");
			}
		}

	}

	/**
	 * 询最低价
	 */
	private void inquiryMinPrice() {

		// The EID extra is chosen by mSaleInfoFrom: 0, 1 and 2 each have their own value, and any
		// other source falls back to a fourth.
		Intent intent = new Intent(mContext, SaleSubActivity.class);
		intent.putExtra("pageTo", 3);
		switch (mSaleInfoFrom) {
			case 0:
				intent.putExtra("EID", "3|1412033|350|0|200004|300000");
				break;

			case 1:
				intent.putExtra("EID", "3|1412033|350|0|203001|300000");
				break;
			case 2:
				intent.putExtra("EID", "3|1412033|350|0|203002|300000");
				break;

			default:
				intent.putExtra("EID", "3|1412009|58|0|200075|300000");
				break;
		}
		intent.putExtra("bundle_arg_from", mFrom);
		intent.putExtra("inquiry_from", 5);
		intent.putExtra("inquiry_type", 3);
		intent.putExtra("series_id", seriesId);
		intent.putExtra("series_name", "");
		intent.putExtra("spec_id", specId);
		intent.putExtra("spec_name", mCurrentSaleSeries.getName());

		// The dealer id is sent only when the intent entity has a dealer; without one the inquiry
		// form gets no dealer extra.
		if (mCurrentSaleSeries.getDealer() != null) {
			intent.putExtra("dealer_id", dealerId);
		}

		startActivity(intent);
		UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-漂浮询价");

		// Inquiry analytics are chosen by mSaleInfoFrom, while the call and calculator events are
		// chosen by mFrom.
		if (mSaleInfoFrom == 1) {
			UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车系降价详情");
			UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_series_sale_detail");
		} else if (mSaleInfoFrom == 2) {
			UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车型降价详情");
			UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_sale_detail");
		} else {
			UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-降价详情");
			UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_sale_detail");
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels the countdown before the views go away, so no later tick writes to detached
		// digit views. The timer is null when the offer had already ended or the detail never
		// loaded.
		if (proCountTime != null) {
			proCountTime.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Looks up the location instance under the same hashCode key used in location() so it is
		// released even if no callback arrived.
		final IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
	}

	/**
	 * 自定义计时实现
	 */
	class PromotionCountTime extends CountDownTimer {
		/**
		 * Holds the last computed parts for the current tick. nd, nh, nm and ns are the
		 * milliseconds in a day, hour, minute and second.
		 */
		long day = 0;// 天
		long hour = 0;// 小时
		long minute = 0;// 分钟
		long seconds = 0;// 秒
		long nd = 1000 * 24 * 60 * 60;// 一次节点天数
		long nh = 1000 * 60 * 60;// 一次节点时数
		long nm = 1000 * 60;// 一次节点分数
		long ns = 1000;// 一次节点秒数

		/**
		 * @param millisInFuture
		 *            从开始调用start()到倒计时完成时的时间长度
		 * @param countDownInterval
		 *            表示以ms为单位倒计时的时间间隔
		 */
		public PromotionCountTime(long millisInFuture, long countDownInterval) {
			// Ticks once per interval, 1000 ms as started from initDateView, until millisInFuture
			// has passed.
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// Leaves the digits at all zeros when the offer end is reached.
			setDateShow("0", "0", "0", "0", "0", "0", "0", "0");
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			if (millisUntilFinished > 0) {
				// Splits the remaining time by taking the remainder of each larger unit. For
				// example 90061000 ms gives 1 day, then 3661000 left gives 1 hour, then 61000
				// gives 1 minute, then 1000 gives 1 second.
				day = millisUntilFinished / nd;
				hour = millisUntilFinished % nd / nh;
				minute = millisUntilFinished % nd % nh / nm;
				seconds = millisUntilFinished % nd % nh % nm / ns;
				// Each part is zero-padded to two characters, so 1 becomes "01" and 12 stays "12".
				// Only the first two characters go to the A and B views.
				String strDay = (day < 10 ? ("0" + day) : day) + "";
				String strHour = (hour < 10 ? "0" + hour : hour) + "";
				String strMinute = (minute < 10 ? "0" + minute : minute) + "";
				String strSeconds = (seconds < 10 ? "0" + seconds : seconds) + "";

				char[] charDay = strDay.toCharArray();
				char[] charHour = strHour.toCharArray();
				char[] charMinute = strMinute.toCharArray();
				char[] charSeconds = strSeconds.toCharArray();
				tvDaysA.setText(charDay[0] + "");
				tvDaysB.setText(charDay[1] + "");

				tvHoursA.setText(charHour[0] + "");
				tvHoursB.setText(charHour[1] + "");
				tvMinuteA.setText(charMinute[0] + "");
				tvMinuteB.setText(charMinute[1] + "");
				tvSecondA.setText(charSeconds[0] + "");
				tvSecondB.setText(charSeconds[1] + "");
				setDateShow(charDay[0] + "", charDay[1] + "", charHour[0] + "", charHour[1] + "", charMinute[0] + "", charMinute[1] + "", charSeconds[0] + "", charSeconds[1] + "");
			}
		}

	}

	/**
	 * Restyles every view in place when the skin changes, using the same mapping as the first
	 * build.
	 */
	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * 键值对参数集合
	 */
	/** 车系降价详情 */
	private static final String CAR_SERIES_PRICE_DETAIL_PV_LABEL = "car_series_price_detail";
	/** 车型降价详情 */
	private static final String CAR_SPEC_PRICE_DETAIL_PV_LABEL = "car_spec_price_detail";
	/** 降价详情 */
	private static final String DRMAND_DETAIL_PV_LABEL = "sale_page";

	/**
	 * Parameter keys shared by the three page-view builders below.
	 */
	private static final String SERIESID = "seriesid";
	private static final String SPECID = "specid";
	private static final String N_NEWSID = "n_newsId";
	private static final String DEALERID = "dealerid";
	private static final String USERID = "userid";

	/**
	 * Ends any running page view, builds parameters and a label chosen by mFrom, then starts a new
	 * page view with mPvParams, which the builder has just set. Runs after every load, so a retry
	 * ends the previous view before starting the next.
	 */
	private void addPvForSaleInfo() {
		endPv();
		if ("SeriesOverViewFragment".equals(mFrom)) {
			createPvParamsForSaleInfoFromSeries(seriesId, specId, articleId, dealerId, userId);
		} else if ("SpecMainActivity".equals(mFrom)) {
			createPvParamsForSaleInfoFromSpec(seriesId, specId, articleId, dealerId, userId);
		} else {
			createPvParamsForSaleInfo(articleId, dealerId, seriesId, specId, userId);
		}
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * Default page view for the sale page: article id first, then dealer, series, spec and user
	 * id.
	 */
	private void createPvParamsForSaleInfo(String articleId, String dealerId, String seriesId, String specId, int userId) {
		UmsParams params = new UmsParams();
		params.put(N_NEWSID, articleId, 1);
		params.put(DEALERID, dealerId, 2);
		params.put(SERIESID, seriesId, 3);
		params.put(SPECID, specId, 4);
		params.put(USERID, String.valueOf(userId), 5);
		mPvParams = params;
		setPvLabel(DRMAND_DETAIL_PV_LABEL);
	}

	/**
	 * Page view when opened from the series overview: series id first, then spec, article, dealer
	 * and user id.
	 */
	private void createPvParamsForSaleInfoFromSeries(String seriesId, String specId, String articleId, String dealerId, int userId) {
		UmsParams params = new UmsParams();
		params.put(SERIESID, seriesId, 1);
		params.put(SPECID, specId, 2);
		params.put(N_NEWSID, articleId, 3);
		params.put(DEALERID, dealerId, 4);
		params.put(USERID, String.valueOf(userId), 5);
		mPvParams = params;
		setPvLabel(CAR_SERIES_PRICE_DETAIL_PV_LABEL);
	}

	/**
	 * Page view when opened from the spec screen. It uses the same key order as the series builder
	 * but a different label.
	 */
	private void createPvParamsForSaleInfoFromSpec(String seriesId, String specId, String articleId, String dealerId, int userId) {
		UmsParams params = new UmsParams();
		params.put(SERIESID, seriesId, 1);
		params.put(SPECID, specId, 2);
		params.put(N_NEWSID, articleId, 3);
		params.put(DEALERID, dealerId, 4);
		params.put(USERID, String.valueOf(userId), 5);
		mPvParams = params;
		setPvLabel(CAR_SPEC_PRICE_DETAIL_PV_LABEL);
	}
}
