/*
 * Shows the detail page of one used-car listing inside UsedCarDetailActivity. onCreateView reads
 * the listing summary from the fragment arguments and binds the views. loadData fetches the
 * detail, an ad and the sale state through CarRequestManager into fields, and fillUI then renders
 * those fields, picks the error or call/SMS state and records the car in the favorites database,
 * so loadData has to complete before fillUI. The host activity is cast in onAttach and receives
 * the seller's phone and whether calling is shown. Clicks open the picture viewer, the spec page,
 * the ad's app, the full seller message or another listing, and most interactions are counted in
 * UMeng.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.car.bean.UsedCarDetailAdResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailConfigInfoEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailPicEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailSamePriceCarEntity;
import com.miravex.autohome.business.car.bean.UsedCarSellerInfoEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.car.ui.activity.UsedCarDetailActivity;
import com.miravex.autohome.business.car.ui.adapter.UsedCarDetailGridViewAdapter;
import com.miravex.autohome.business.car.ui.adapter.UsedCarDetailListViewAdapter;
import com.miravex.autohome.business.car.ui.view.AHUsedCarDetailFocusPager;
import com.miravex.autohome.business.car.ui.view.AHUsedDetailCarGridView;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHTextView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************************
* 二手车车型详情页面
*******************************************************************************************/
public class UsedCarDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View mMainViewLayout;
	private View mMainTopLayout;
	private View mScrollView;
	private AHUsedCarDetailFocusPager mFocusPager;
	private TextView mTvPicNum;
	private TextView mTvNoUpPic;
	private TextView mTvSaleCarState;
	private TextView mTvSpecName;
	private TextView mTvPrice;
	private TextView mTvIsIncludeTransferFee;
	private TextView mTvPublishTime;
	private LinearLayout mPriceInfoContainer;
	private TextView mTvMainTitle;
	private TextView mTvSubTitle;
	private AHUsedDetailCarGridView mGridView;
	private LinearLayout mCarMarksContainer;
	private TextView mCarBaseInfoLayout;
	private View mNewCarConfigSplitLine;
	private LinearLayout mNewCarConfigContainer;
	private TextView mNewCarConfigTitle;
	private TextView mTvSellerInfo;
	private TextView mTvSellerInfoName;
	private TextView mTvSellerInfoAddress;
	private TextView mTvSellerInfoMsg;
	private TextView mTvSellerInfoContent;
	private TextView mTvSellerInfoShowMoreBtn;

	private TextView mTvSameCarSource;
	private ListView mListView;

	private RelativeLayout mAdContainer;
	private RemoteImageView mAdImg;
	private TextView mTvAdMainTitle;
	private TextView mTvAdSubTitle;

	private AHErrorLayout mErrorLayout;

	/**
	 * Raw detail response from the last successful doReload; it stays null until a load succeeds,
	 * and most render and click paths check it first.
	 */
	public UsedCarDetailResultEntity mResultEntity;
	UsedCarDetailAdResultEntity mAdResultEntity;
	/**
	 * Sale-state response; only its first entry is read, by renderSaleCarStateToUi and
	 * getSaleState.
	 */
	UsedCarSeriesStateResultEntity mStateResultEntity;
	/**
	 * Starts empty so the adapters have a list to bind before any data arrives; loadDataToGridView
	 * and loadDataToListView later replace these references with the lists from the response.
	 */
	List<UsedCarDetailConfigInfoEntity> mConfigInfoList = new ArrayList<UsedCarDetailConfigInfoEntity>();
	UsedCarDetailGridViewAdapter mGridViewAdapter;
	List<UsedCarDetailSamePriceCarEntity> mSamePriceCarList = new ArrayList<UsedCarDetailSamePriceCarEntity>();
	UsedCarDetailListViewAdapter mListViewAdapter;
	List<UsedCarDetailPicEntity> mFocusPicList = new ArrayList<UsedCarDetailPicEntity>();

	/**
	 * Listing summary passed in the arguments; addfavorite serializes these values, not the
	 * fetched detail.
	 */
	private int mCarId;
	private String mName;
	private String mPrice;
	private String mSource;
	private String mDealAddr;
	private String mMileage;
	private String mBuyTime;
	private String mImgUrl;

	/**
	 * State codes compared against the server's sale state: 2 shows the sold badge, 5 the invalid
	 * badge, and getSaleState maps every other value to 1.
	 */
	private final int SPEC_SALEING = 1;
	private final int SPEC_SALEED = 2;
	private final int SPEC_EXPIRE = 5;
	/**
	 * Source value read from the launching intent; it is sent in page-view parameters and passed
	 * on when another listing is opened.
	 */
	private int from;
	private int userId;
	/**
	 * Becomes true at the end of the first fillUI, so focus-pager page changes reported before
	 * that are not counted as swipes.
	 */
	private boolean isViewsInit = false;

	UsedCarDetailActivity mUsedCarDetailActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment must be attached to a UsedCarDetailActivity; any other host makes this cast
		// throw ClassCastException.
		mUsedCarDetailActivity = (UsedCarDetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceSate) {
		// Both values are read before super.onCreate, from the analytics user and from the
		// activity's intent extra, defaulting to 0 when the extra is absent.
		userId = UmsAnalytics.getUserId();
		from = getActivity().getIntent().getIntExtra("USED_CAR_FROM_KEY", 0);
		super.onCreate(savedInstanceSate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// openThread is a flag inherited from BaseFragment and is set before the layout is built.
		openThread = true;
		Bundle bundle = getArguments();
		// Without arguments the car id stays 0 and the summary strings stay null, and both are
		// used later for requests and the favorites record.
		if (bundle != null) {
			mCarId = bundle.getInt("carid", 0);
			mName = bundle.getString("name");
			mPrice = bundle.getString("price");
			mSource = bundle.getString("source");
			mDealAddr = bundle.getString("dealaddr");
			mMileage = bundle.getString("mileage");
			mBuyTime = bundle.getString("buytime");
			mImgUrl = bundle.getString("imgurl");
		}
		// Inflated with a null parent, so the root's layout params come from the container the
		// fragment is added to.
		mMainViewLayout = inflater.inflate(R.layout.used_car_detail_fragment_main_layout, null);
		initViews();
		return mMainViewLayout;
	}

	private void initViews() {
		mMainTopLayout = mMainViewLayout.findViewById(R.id.car_detail_main_top_layout);
		mScrollView = mMainViewLayout.findViewById(R.id.car_detail_main_scrollview);
		mFocusPager = (AHUsedCarDetailFocusPager) mMainViewLayout.findViewById(R.id.car_detail_focus_pager);
		mTvPicNum = (TextView) mMainViewLayout.findViewById(R.id.car_detail_pic_num);
		// Sets only the alpha of the counter's background (70 of 255), leaving the text opaque.
		mTvPicNum.getBackground().setAlpha(70);
		mTvNoUpPic = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_no_up_pic);
		mTvSaleCarState = (TextView) mMainViewLayout.findViewById(R.id.car_detail_sale_state);
		mTvSaleCarState.setVisibility(View.GONE);
		mTvSpecName = (TextView) mMainViewLayout.findViewById(R.id.car_detail_spec_name);
		mTvPrice = (TextView) mMainViewLayout.findViewById(R.id.car_detail_price_title);
		mTvIsIncludeTransferFee = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_transfer_fess);
		mTvPublishTime = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_publish_time);
		mPriceInfoContainer = (LinearLayout) mMainViewLayout.findViewById(R.id.car_detail_used_price_info_container);
		mTvMainTitle = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_main_price_title);
		mTvSubTitle = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_sub_price_title);
		mGridView = (AHUsedDetailCarGridView) mMainViewLayout.findViewById(R.id.car_detail_grid_view);
		mCarMarksContainer = (LinearLayout) mMainViewLayout.findViewById(R.id.car_detail_car_marks_list);
		mCarBaseInfoLayout = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_used_car_base_info);
		// The adapters are bound to the initially empty lists here; the load methods swap in real
		// data later.
		mGridViewAdapter = new UsedCarDetailGridViewAdapter(getActivity());
		mGridViewAdapter.setList(mConfigInfoList);
		mGridView.setAdapter(mGridViewAdapter);

		mNewCarConfigSplitLine = mMainTopLayout.findViewById(R.id.car_detail_used_car_info_split_line);
		mNewCarConfigContainer = (LinearLayout) mMainViewLayout.findViewById(R.id.car_detail_spec_info_main_container);
		mNewCarConfigContainer.setOnClickListener(this);
		mNewCarConfigTitle = (TextView) mMainViewLayout.findViewById(R.id.car_detail_spec_config_content);
		mTvSellerInfo = (TextView) mMainViewLayout.findViewById(R.id.car_detail_of_used_car_seller_info_title);
		mTvSellerInfoName = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_of_used_car_seller_info_name);
		mTvSellerInfoAddress = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_of_used_car_seller_info_address);
		mTvSellerInfoMsg = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_of_used_car_seller_info_msg);
		mTvSellerInfoContent = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_of_used_car_seller_info_msg_content);
		mTvSellerInfoShowMoreBtn = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_of_used_car_seller_info_msg_show_more_btn);

		mTvSameCarSource = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_of_samecar_car_source);
		mListView = (ListView) mMainViewLayout.findViewById(R.id.car_detail_sc_listView);
		setListViewDividerBackground();
		mListViewAdapter = new UsedCarDetailListViewAdapter(getActivity());
		mListViewAdapter.setList(mSamePriceCarList);
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(this);

		mAdContainer = (RelativeLayout) mMainViewLayout.findViewById(R.id.car_detail_ad_view_container);
		mAdImg = (RemoteImageView) mMainViewLayout.findViewById(R.id.car_detail_ad_img);
		mTvAdMainTitle = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_ad_main_title);
		mTvAdSubTitle = (TextView) mMainViewLayout.findViewById(R.id.car_detail_tv_ad_sub_title);
		mAdContainer.setOnClickListener(this);

		mErrorLayout = (AHErrorLayout) mMainViewLayout.findViewById(R.id.ah_ucd_error_layout);
		// Error type 2 is the starting state; fillUI switches to 1 or 3, or dismisses the layout.
		// Tapping the layout calls reLoadData.
		mErrorLayout.setNoDataContent(getResources().getString(R.string.errornodata_car_backmsg));
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		mErrorLayout.setErrorType(2);

		bindFocusPagerEventLisener();
		// Applying the skin at the end of initViews makes the first paint use the current theme,
		// since every view it touches is bound above.
		this.onSkinChangedFragment();
	}

	/**
	 * The pager callbacks read mResultEntity's picture list, so they rely on data having loaded
	 * before the pager shows pages.
	 */
	private void bindFocusPagerEventLisener() {
		mFocusPager.setOnPageChangedListener(new AHUsedCarDetailFocusPager.OnPageChangedListener() {
			@Override
			public void onPageChanged(int currentPageIndex) {
				LogUtil.d("UsedCarDetailFragment", "FocusPage.Position:" + currentPageIndex);
				// Converts the zero-based page index to the one-based counter, e.g. index 2 of 5
				// pictures shows "3/5".
				setFocusPagerOfPicNumTextView(currentPageIndex + 1, mResultEntity.getPicList().size());
				if (UsedCarDetailFragment.this.isViewsInit) {
					UMengConstants.addUMengCount("v450_used_car_detail", "二手车车辆详情-预览图滑动");
				}
			}

			@Override
			public void onTouch(MotionEvent event) {
			}

			@Override
			public void onClick(int currentPageIndex) {
				LogUtil.d("UsedCarDetailFragment", "FocusPage.onClick:" + currentPageIndex);
				triggerFocusPagerClickEvent(currentPageIndex);
				UMengConstants.addUMengCount("v450_used_car_detail", "二手车车辆详情-预览图点击");
			}
		});

		// Returning false lets every touch reach the pager's own handling; the listener consumes
		// nothing.
		mFocusPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * 触发预览图点击事件
	 */
	private void triggerFocusPagerClickEvent(int postion) {
		// Does nothing when there are no pictures. Otherwise, e.g. tapping the second of 4
		// pictures sends index and pageindex 1 and imgtotal and pagecount 4 to
		// PictureContentActivity, titled with the spec name currently shown.
		int size = mResultEntity.getPicList().size();
		if (size > 0) {
			Intent intent = new Intent();
			intent.putExtra("index", postion);
			intent.putExtra("imglist", WrapImageEntity(mResultEntity.getPicList()));
			intent.putExtra("fromType", 11);
			intent.putExtra("imgtotal", size);
			intent.putExtra("pagecount", size);
			intent.putExtra("pageindex", postion);
			intent.putExtra("titleName", mTvSpecName.getText() + "");
			intent.putExtra("isVisibleShareBtn", false);
			intent.setClass(getActivity(), PictureContentActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Converts each detail picture into an ImageEntity that holds its position, its small URL and
	 * the spec-name text, so it must run after renderDataToUi has set mTvSpecName.
	 */
	private ArrayList<ImageEntity> WrapImageEntity(List<UsedCarDetailPicEntity> picList) {
		ArrayList<ImageEntity> imgList = new ArrayList<ImageEntity>();
		for (int i = 0; i < picList.size(); i++) {
			UsedCarDetailPicEntity picEntity = picList.get(i);
			ImageEntity img = new ImageEntity();
			img.setSeriesname(mTvSpecName.getText() + "");
			img.setIndex(i);
			img.setSmallPic(picEntity.getSmallUrl());
			imgList.add(img);
		}
		return imgList;
	}

	/**
	 * 加载控件数据
	 */
	@Override
	public void loadData() throws ApiException {
		// Fetches first, then builds page-view parameters from the result and reports a view;
		// savePV skips building when the detail failed to load.
		doReload();
		savePV();
		addPvForMenuVisible(mPvParams);
	}

	private void doReload() {
		try {
			// The ad request has its own try, so a failed ad leaves mAdResultEntity at its
			// previous value without stopping the detail. The two main results are assigned only
			// after the state request also succeeds; if either detail or state throws, both fields
			// keep their previous values (null on the first load).
			UsedCarDetailResultEntity resultEntity = CarRequestManager.getInstance().getUsedCarDetailResult(getActivity(), null, mCarId);
			try {
				UsedCarDetailAdResultEntity adResultEntity = CarRequestManager.getInstance().getUsedCarDetailAdResult(getActivity(), null);
				mAdResultEntity = adResultEntity;
			} catch (Exception e) {
				e.printStackTrace();
			}
			UsedCarSeriesStateResultEntity stateResultEntity = CarRequestManager.getInstance().getUsedCarSeriesStateResult(getActivity(), null, mCarId + "");
			mResultEntity = resultEntity;
			mStateResultEntity = stateResultEntity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillUI() {
		// Renders first; the checks below then pick the page state from the same mResultEntity.
		renderDataToUi();
		if (mResultEntity != null) {
			mUsedCarDetailActivity.setIsVisibleCallSmsLayout(true);
			mErrorLayout.dismiss();
		}
		// With no detail, error type 1 is shown through BaseFragment's showException.
		if (mResultEntity == null) {
			mErrorLayout.setErrorType(1);
			super.showException();
		} else if (mResultEntity != null && mResultEntity.getId() <= 0 && mResultEntity.getSellerInfoEntity() == null) {
			mErrorLayout.setErrorType(3);
		} else if ((getSaleState() == SPEC_SALEED || getSaleState() == SPEC_EXPIRE)) {
			mUsedCarDetailActivity.setIsVisibleCallSmsLayout(false);
			mErrorLayout.dismiss();
		} else {
			mUsedCarDetailActivity.setIsVisibleCallSmsLayout(true);
			mErrorLayout.dismiss();
		}

		// Scrolls the page to y = 120 px after a 100 ms delay, once the rendered content has had
		// time to lay out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 120);
			}
		}, 100);
		UMengConstants.addUMengCount("v450_used_car_detail", "二手车车辆详情");
		isViewsInit = true;
	}

	/**
	 * 添加到收藏列表中
	 */
	public void addfavorite(int isfavorite) {
		// Builds a favorites record of type UsedCar for this car id. Its content is the JSON of a
		// UsedCarSeriesEntity built from the argument summary, and isfavorite goes into the
		// history flag; renderDataToUi passes 1 on each render.
		FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
		fadbEntity.setTypeId(DBTypeEnum.UsedCar.value());
		fadbEntity.setAction(0);
		fadbEntity.setContentId(mCarId);
		fadbEntity.setIsHistory(isfavorite);
		fadbEntity.setIsSync(0);
		UsedCarSeriesEntity series = new UsedCarSeriesEntity();
		series.setImgUrl(mImgUrl);
		series.setSource(mSource);
		series.setBuyTime(mBuyTime);
		series.setId(mCarId);
		series.setPrice(mPrice);
		series.setMileage(mMileage);
		series.setDealAddr(mDealAddr);
		series.setName(mName);
		Gson gson = new Gson();
		fadbEntity.setContent(gson.toJson(series));
		FavoritesDb db = FavoritesDb.getInstance();
		db.insert(fadbEntity);
	}

	/**
	 * 渲染数据到UI
	 */
	private void renderDataToUi() {
		UsedCarDetailResultEntity result = mResultEntity;
		if (result != null) {
			mResultEntity = result;
			loadDataToFocusPager();
			mTvSaleCarState.setVisibility(View.GONE);
			renderSaleCarStateToUi();
			// Price, name and the transfer-fee text come straight from the result; the fee text is
			// "included" when the flag is above 0.
			mTvPrice.setText(result.getPrice());
			mTvSpecName.setText(result.getName());
			Resources resources = getResources();
			if (null != resources) {
				mTvIsIncludeTransferFee.setText(result.getIsIncludeTransferFee() > 0 ? resources.getString(R.string.car_detail_tv_transfer_fess_include) : resources
						.getString(R.string.car_detail_tv_transfer_fess_not_include));
				mTvPublishTime.setText(String.format(resources.getString(R.string.car_detail_tv_publish_time_string), result.getPublishTime()));
				// The main price line combines car price and purchase tax into one format
				// argument, e.g. car price "12.00万" and tax "1.02万" become "12.00万+1.02万".
				String mainTitle = String.format(resources.getString(R.string.car_detail_tv_main_price_title_string), result.getCarPrice() + "+" + result.getBuyTax());

				// The whole price block is hidden only when the car price string is exactly
				// "0.00万"; any other text, however formatted, shows it.
				if (result.getCarPrice().equals("0.00万")) {
					mPriceInfoContainer.setVisibility(View.GONE);
				} else {
					mPriceInfoContainer.setVisibility(View.VISIBLE);
					mTvMainTitle.setText(mainTitle);
					// The savings line is hidden when the value is empty or contains a minus sign;
					// otherwise it is formatted into the subtitle.
					if (TextUtils.isEmpty(result.getSavePrice()) || result.getSavePrice().contains("-"))
						mTvSubTitle.setVisibility(View.GONE);
					else
						mTvSubTitle.setText(String.format(resources.getString(R.string.car_detail_tv_sub_price_title_string), result.getSavePrice()));
				}
			}
			loadDataToGridView();
			renderCarMarksToUi();
			UsedCarSellerInfoEntity sellerInfo = result.getSellerInfoEntity();
			if (sellerInfo != null) {
			// Personal sellers (flag above 0) show their name with an optional contact time in
			// full-width parentheses and no address; dealers show the dealer name, contact name
			// and address.
			int isPersonal = sellerInfo.getisPersonal();
			if (isPersonal > 0) {
				String contactTimeSuffix = TextUtils.isEmpty(sellerInfo.getContactTime()) ? "" : " （" + sellerInfo.getContactTime() + "）";
				String sellerInfoStr = resources.getString(R.string.car_detail_tv_used_car_seller_info_name_personal) + sellerInfo.getName() + contactTimeSuffix;
				mTvSellerInfoName.setText(sellerInfoStr);
				mTvSellerInfoAddress.setVisibility(View.GONE);
			} else {
				mTvSellerInfoAddress.setVisibility(View.VISIBLE);
				String sellerInfoNameStr = resources.getString(R.string.car_detail_tv_used_car_seller_info_name_entp) + sellerInfo.getDealerName() + " " + sellerInfo.getName();
				mTvSellerInfoName.setText(sellerInfoNameStr);
				mTvSellerInfoAddress.setText(resources.getString(R.string.car_detail_tv_used_car_seller_info_address) + sellerInfo.getAddress());
			}
			String shortMsg = sellerInfo.getShortMsg();
			// Without a short message the message title, its content and the underline below it
			// are all hidden.
			if (!TextUtils.isEmpty(shortMsg)) {
				mTvSellerInfoMsg.setVisibility(View.VISIBLE);
			} else {
				mTvSellerInfoMsg.setVisibility(View.GONE);
				mTvSellerInfoContent.setVisibility(View.GONE);
				mMainViewLayout.findViewById(R.id.car_detail_of_used_car_seller_info_under_line).setVisibility(View.GONE);
			}
			mTvSellerInfoContent.setText(sellerInfo.getShortMsg());
			// The "show more" button appears only when there is a longer seller message; onClick
			// swaps it in.
			if (TextUtils.isEmpty(sellerInfo.getSellerMsg())) {
				mTvSellerInfoShowMoreBtn.setVisibility(View.GONE);
			} else {
				mTvSellerInfoShowMoreBtn.setVisibility(View.VISIBLE);
				mTvSellerInfoShowMoreBtn.setOnClickListener(this);
			}
			String mileage = "";
			// Scans the config items for the one named "行驶里程" (mileage); if several match, the
			// last one wins, and none leaves an empty string.
			if (result.getConfigInfoList().size() > 0) {
				for (int i = 0; i < result.getConfigInfoList().size(); i++) {
					if (result.getConfigInfoList().get(i).getName().equals("行驶里程")) {
						mileage = result.getConfigInfoList().get(i).getValue();
					}
				}
			}

			// Hands the seller phone, name, mileage and price to the activity, which uses them for
			// calling and SMS; this runs only when seller info exists.
			mUsedCarDetailActivity.setCallPhoneAndSendSMSVeriableInfo(sellerInfo.getPhone(), result.getName(), mileage, result.getPrice());
			}
		}
		// Runs even when the detail is null; the ad block likewise depends only on
		// mAdResultEntity.
		loadDataToListView();
		UsedCarDetailAdResultEntity adResultEntity = mAdResultEntity;
		if (adResultEntity != null) {
			mAdContainer.setVisibility(View.VISIBLE);
			mTvAdMainTitle.setText(adResultEntity.getTitle());
			mTvAdSubTitle.setText(adResultEntity.getSubTitle());
			if (getActivity() != null) {
				// A skinned placeholder logo is set first, and setImageUrl then loads the ad image
				// from its URL.
				mAdImg.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "logo_180_136"));
			}
			mAdImg.setImageUrl(adResultEntity.getImgUrl());
		} else {
			mAdContainer.setVisibility(View.GONE);
		}
		// Writes the car into the favorites database on each render, with the history flag set to
		// 1.
		addfavorite(1);
	}

	/**
	 * 渲染二手车状态到UI上
	 */
	private void renderSaleCarStateToUi() {
		// Only the first state entry is used, as the inline comment says. The badge was made GONE
		// just before this call, so a state other than 2 or 5 leaves it hidden.
		if (null != mStateResultEntity && mStateResultEntity.getSeriesStateList().size() > 0) {
			// 只取第一条状态，仅适用于单个车源
			UsedCarSeriesStateEntity stateEntity = mStateResultEntity.getSeriesStateList().get(0);
			if (stateEntity.getState() == SPEC_SALEED) {
				mTvSaleCarState.setBackgroundDrawable(getResources().getDrawable(R.drawable.sale_state_already_sold));
				mTvSaleCarState.setVisibility(View.VISIBLE);
			} else if (stateEntity.getState() == SPEC_EXPIRE) {
				mTvSaleCarState.setBackgroundDrawable(getResources().getDrawable(R.drawable.sale_state_invalid));
				mTvSaleCarState.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获得在售状态
	 */
	private int getSaleState() {
		// Returns SPEC_SALEING whenever the state response is missing or empty, so a failed state
		// request lets fillUI keep the call/SMS bar visible.
		if (mStateResultEntity != null && mStateResultEntity.getSeriesStateList().size() > 0) {
			// 只取第一条状态，仅适用于单个车源
			UsedCarSeriesStateEntity stateEntity = mStateResultEntity.getSeriesStateList().get(0);
			if (stateEntity.getState() == SPEC_SALEED) {
				return SPEC_SALEED;
			} else if (stateEntity.getState() == SPEC_EXPIRE) {
				return SPEC_EXPIRE;
			} else
				return SPEC_SALEING;
		} else
			return SPEC_SALEING;
	}

	/**
	 * 把集合中的数据显示到焦点图上
	 */
	private void loadDataToFocusPager() {
		// With pictures, the counter starts at "1/n" and onPageChanged keeps it current. Without
		// pictures it becomes INVISIBLE, keeping its space in the layout, and the no-picture label
		// is shown instead.
		if (mResultEntity.getPicList().size() > 0) {
			mFocusPicList = mResultEntity.getPicList();
			mFocusPager.setList(mFocusPicList);
			String showPicNumStr;
			int picSize = mResultEntity.getPicList().size();
			if (picSize > 0) {
				showPicNumStr = "1/" + picSize;
			} else {
				showPicNumStr = "0/0";
			}
			mTvPicNum.setVisibility(View.VISIBLE);
			mTvPicNum.setText(showPicNumStr);
			mTvNoUpPic.setVisibility(View.GONE);
		} else {
			mTvPicNum.setVisibility(View.INVISIBLE);
			mTvNoUpPic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 把集合中的数据显示到GridView上
	 */
	private void loadDataToGridView() {
		if (mResultEntity != null) {
			// Takes the response's list directly, so the grid shows whatever that list holds.
			mConfigInfoList = mResultEntity.getConfigInfoList();
			mGridViewAdapter.setList(mConfigInfoList);
		}
	}

	/**
	 * 把集合中的数据显示到ListView上
	 */
	private void loadDataToListView() {
		if (mResultEntity != null) {
			mSamePriceCarList = mResultEntity.getSamePriceCarList();
			mListViewAdapter.setList(mSamePriceCarList);
			// The "same price" header is hidden when the list is empty and shown otherwise.
			if (mSamePriceCarList.size() == 0)
				mTvSameCarSource.setVisibility(View.GONE);
			else
				mTvSameCarSource.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置焦点图上张数
	 */
	private void setFocusPagerOfPicNumTextView(int startNum, int endNum) {
		String picNumStr = startNum + "/" + endNum;
		mTvPicNum.setText(picNumStr);
	}

	private void renderCarMarksToUi() {
		// Hidden first, so a result without marks leaves the row hidden and returns early.
		mCarMarksContainer.setVisibility(View.GONE);
		if (null == mResultEntity || null == mResultEntity.getMarks())
			return;
		if (mResultEntity.getMarks().length > 0)
			mCarMarksContainer.setVisibility(View.VISIBLE);
		else
			mCarMarksContainer.setVisibility(View.GONE);

		// Each mark becomes a skinned text view padded with one space on each side. It gets equal
		// left and bottom margins, and its text size is set in pixels from a dimension, so it is
		// not rescaled again. Marks are skipped once the fragment is detached.
		for (String mark : mResultEntity.getMarks()) {
			if (getActivity() == null)
				continue;
			AHTextView tv = new AHTextView(getActivity());
			tv.setText(" " + mark + " ");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(getResources().getDimensionPixelSize(R.dimen.car_detail_spec_config_item_text_size_margin_right), 0, 0, getResources().getDimensionPixelSize(R.dimen.car_detail_spec_config_item_text_size_margin_right));
			tv.setBackgroundColorStringForSkin("bgcolor03");
			tv.setTextColorStringForSkin("textcolor03");
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.car_detail_spec_config_item_text_size));
			tv.setLayoutParams(params);
			mCarMarksContainer.addView(tv);
		}
	}

	@Override
	public void onSkinChangedFragment() {
		// Reapplies skin colors and drawables to every view that has skin keys; the divider is
		// rebuilt as well because it holds a fixed ColorDrawable.
		mMainTopLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mTvSellerInfo.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mTvSpecName.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mTvIsIncludeTransferFee.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mTvPublishTime.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mTvPicNum.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
		mFocusPager.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor11"));
		mTvNoUpPic.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mNewCarConfigSplitLine.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mCarBaseInfoLayout.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mNewCarConfigContainer.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "main_selector"));
		mNewCarConfigTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTvSellerInfoName.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTvSellerInfoAddress.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTvSellerInfoMsg.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTvSameCarSource.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		setListViewDividerBackground();
		mTvSellerInfoContent.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mGridView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mPriceInfoContainer.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "price_text_bg"));
		mAdContainer.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "ad_pic_bg_white"));
		mTvAdMainTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mTvAdSubTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
	}

	private void setListViewDividerBackground() {
		// A 1 px divider in the skin's bgcolor03.
		mListView.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(), "bgcolor03")));
		mListView.setDividerHeight(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the spec page with the listing id, spec id, spec name and series name; it does
		// nothing before the detail loads.
		case R.id.car_detail_spec_info_main_container:
			if (null != mResultEntity) {
				CarTransitActivity.invoke(getActivity(), mResultEntity.getId(), mResultEntity.getSpecId(), mResultEntity.getSpecName(), mResultEntity.getSeriesName());
			}
			break;
		case R.id.car_detail_ad_view_container:
			// Launches the ad's app from its download URL and URL scheme. The analytics count
			// below runs even when there is no ad.
			if (mAdResultEntity != null) {
				AppRecommandEntity arEntity = new AppRecommandEntity();
				arEntity.setDownUrl(mAdResultEntity.getUrl());
				arEntity.setAppUrlScheme(mAdResultEntity.getUrlScheme());
				SysUtil.launchApp(getActivity(), arEntity);
			}
			UMengConstants.addUMengCount("v450_used_car_detail", "二手车车辆详情-推广广告");
			break;
		case R.id.car_detail_tv_of_used_car_seller_info_msg_show_more_btn:
			// Replaces the short message with the full seller message, shows both message views
			// and removes the button; the event name depends on whether the seller is personal or
			// a dealer.
			if (mResultEntity != null && mResultEntity.getSellerInfoEntity() != null) {
				mTvSellerInfoContent.setText(mResultEntity.getSellerInfoEntity().getSellerMsg());
				mTvSellerInfoMsg.setVisibility(View.VISIBLE);
				mTvSellerInfoContent.setVisibility(View.VISIBLE);
				mTvSellerInfoShowMoreBtn.setVisibility(View.GONE);
				if (mResultEntity.getSellerInfoEntity().getisPersonal() > 0)
					UMengConstants.addUMengCount("v450_used_car_detail", "二手车车辆详情-卖家信息-个人-卖家留言-更多");
				else
					UMengConstants.addUMengCount("v450_used_car_detail", "二手车车辆详情-卖家信息-商家-卖家留言-更多");
			}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView) parent;
		// The clicked same-price car is opened in a new UsedCarDetailActivity with its own
		// summary, and the current from value is passed along so the source stays the same.
		UsedCarDetailSamePriceCarEntity series = (UsedCarDetailSamePriceCarEntity) listView.getItemAtPosition(position);
		UsedCarDetailActivity.invoke(getActivity(), from, series.getId(), series.getName(), series.getPrice(), series.getSource(), series.getDealAddr(), series.getMileage(),
				series.getBuyTime(), series.getImgUrl());
		UMengConstants.addUMengCount("v450_used_car_detail", "二手车车辆详情-同价位车源");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Reports a page view on every visibility change, using whatever parameters savePV last
		// built.
		addPvForMenuVisible(mPvParams);
	}

	private void savePV() {
		// Builds parameters only when the detail loaded; the car id is sent under "seriesid" and
		// the detail's spec id under "specid".
		if (mResultEntity != null)
			creatPvParams(mCarId, mResultEntity.getSpecId(), userId, from);
	}

	private void creatPvParams(int seriesId, int specId, int userId, int from) {
		UmsParams params = new UmsParams();
		params.put("seriesid", String.valueOf(seriesId), 1);
		params.put("specid", String.valueOf(specId), 2);
		params.put("userid", String.valueOf(userId), 3);
		params.put("source", String.valueOf(from), 5);
		mPvParams = params;
		// Stores the parameters in the inherited mPvParams and sets the page label that the
		// page-view reports use.
		setPvLabel("car_used_car_detail");
	}
}
