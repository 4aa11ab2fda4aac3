/*
 * Shows the detail screen for one used-car listing, built from the arguments given to the fragment
 * plus three network results. onAttach, onCreate and onCreateView (through initViews) find and
 * style every view before any data arrives. loadData then calls doReload, which requests the car
 * detail, the ad and the series sale state one after another, blocking its own thread on mLock
 * until each callback fires. fillUI renders the three shared result fields into the views and
 * chooses the error or call/SMS state. Because doReload waits for callbacks, it must run on a
 * thread other than the one that delivers the responses.
 */
package com.calbedor.plugin.usedcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.selectimg.bean.ImageEntity;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.business.view.branddrawer.bean.FavoritesDBEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.usedcar.R;
import com.calbedor.plugin.usedcar.UsedCarDetailActivity;
import com.calbedor.plugin.usedcar.UsedCarPictureActivity;
import com.miravex.autohome.business.car.ui.adapter.UsedCarDetailGridViewAdapter;
import com.miravex.autohome.business.car.ui.adapter.UsedCarDetailListViewAdapter;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailAdResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailConfigInfoEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailPicEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailSamePriceCarEntity;
import com.miravex.autohome.business.car.bean.UsedCarSellerInfoEntity;
import com.calbedor.plugin.usedcar.bean.UsedCarSeriesEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateResultEntity;
import com.calbedor.plugin.usedcar.util.DataSourceUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.calbedor.plugin.usedcar.util.UsedCarUmsParams;
import com.miravex.autohome.common.view.AHTextView;
import com.miravex.autohome.business.car.ui.view.AHUsedCarDetailFocusPager;
import com.miravex.autohome.business.car.ui.view.AHUsedDetailCarGridView;
import com.miravex.autohome.common.servant.CarRequestManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次请求
 * 1.二手车详情
 * 2.二手车详情广告数据
 * 3.在售车系状态数据
 * 
 * 详情界面Fragment
 */
public class UsedCarDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 日志Tag
	 */
	private static final String TAG = "UsedCarDetailFragment";

	/**
	 * Listing values copied from the fragment arguments in onCreateView; addHistory writes them
	 * back as a history record, and mCarId is also the key for the detail and series-state
	 * requests and the seriesid PV parameter.
	 */
	private int mCarId; // 车ID
	private String mName;
	private String mPrice;
	private String mSource;
	private String mDealAddr;
	private String mMileage;
	private String mBuyTime;
	private String mImgUrl;

	/**
	 * Root found inside mMainViewLayout; onSkinChangedFragment paints its background.
	 */
	private View mMainTopLayout;   //主布局父容器
	private View mMainViewLayout;   //主布局
	/**
	 * After each fillUI it is scrolled to y=120 with a 100 ms delay.
	 */
	private View mScrollView;     // scrollview的容器View

	
	/**
	 * Gets its picture list only in loadDataToFocusPager, so its page listener always runs with
	 * mResultEntity already set.
	 */
	private AHUsedCarDetailFocusPager mFocusPager;
	/**
	 * Shows "current/total", starting at "1/n" and updated on every page change.
	 */
	private TextView mTvPicNum; // 轮播图右下角的显示图片数量的控件
	private TextView mTvNoUpPic; // 轮播图片中间的提示没有上传图片的控件
	/**
	 * Stays hidden unless the first series state is stopped (2) or expired (5).
	 */
	private TextView mTvSaleCarState; // 轮播图的右上角显示在售车系状态的控件
	private TextView mTvSpecName; // 车系名称控件
	private TextView mTvPrice; // 价格控件
	private TextView mTvIsIncludeTransferFee; // 是否包含过户费控件
	private TextView mTvPublishTime; // 发布时间控件

	/**
	 * Hidden when the new-car price text is exactly "0.00万".
	 */
	private LinearLayout mPriceInfoContainer; // 新车购置税父容器
	private TextView mTvMainTitle;
	private TextView mTvSubTitle;

	private RelativeLayout mAdContainer; // 广告父容器
	private RemoteImageView mAdImg; // 广告图片
	private TextView mTvAdMainTitle;
	private TextView mTvAdSubTitle;
	
	/**
	 * Its adapter starts on the empty mConfigInfoList and is switched to the entity's list in
	 * loadDataToGridView.
	 */
	private AHUsedDetailCarGridView mGridView; // 车系基本配置表
	private TextView mCarBaseInfoLayout;
	private View mNewCarConfigSplitLine;
	private LinearLayout mNewCarConfigContainer; // 新车配置控件
	private TextView mNewCarConfigTitle;

	private ListView mListView; // 同价位本品牌下二手车列表
	private TextView mTvSameCarSource;

	/**
	 * Gets one AHTextView per damage mark in renderCarMarksToUi.
	 */
	private LinearLayout mCarMarksContainer;

	/**
	 * Set to type 2 in initViews; fillUI switches it to 1 when no detail arrived and to 3 when the
	 * detail has no id and no seller.
	 */
	private AHErrorLayout mErrorLayout;
	/**
	 * Written by the detail callback on the request thread and read by fillUI, the pager listener
	 * and the click handlers; it stays null if the request failed on the first load.
	 */
	public UsedCarDetailResultEntity mResultEntity; // 二手车详情数据实体
	/**
	 * Null when the ad request failed, which hides the ad strip.
	 */
	UsedCarDetailAdResultEntity mAdResultEntity; // 二手车详情广告数据实体
	/**
	 * Only the first entry of its series state list is ever read.
	 */
	UsedCarSeriesStateResultEntity mStateResultEntity; // 在售车系状态数据实体

	// 系列在售状态列表
	private final int SPEC_SALEING = 1; // 在售状态
	/**
	 * Sale-state codes matched against the first series state; any other value, or an empty list,
	 * counts as SPEC_SALEING.
	 */
	private final int SPEC_SALEED = 2; // 停售状态
	private final int SPEC_EXPIRE = 5; // 过期状态

	/* GridView的数据资源部门及其对应的Adapter部门 */
	List<UsedCarDetailConfigInfoEntity> mConfigInfoList = new ArrayList<UsedCarDetailConfigInfoEntity>();
	/**
	 * Created in initViews, so loadDataToGridView must not run before it.
	 */
	UsedCarDetailGridViewAdapter mGridViewAdapter;
	
	/* ListView的数据源部门及其对应的Adapter部门 */
	List<UsedCarDetailSamePriceCarEntity> mSamePriceCarList = new ArrayList<UsedCarDetailSamePriceCarEntity>();
	/**
	 * Bound to the list view in initViews and fed the same-price cars by loadDataToListView.
	 */
	UsedCarDetailListViewAdapter mListViewAdapter;
	
	/* 轮播图的数据源 */
	List<UsedCarDetailPicEntity> mFocusPicList = new ArrayList<UsedCarDetailPicEntity>();

	/**
	 * 新车配置：从二手车跳转
	 */
	public static final String SPEC_CONFIG_FROM_USED_CAR = "2";

	// //////////////////////////统计所需/////////////////////

	private boolean isViewsInit = false; // 布局、控件是否被初始化过
	/**
	 * Read once in onCreate and sent as the userid PV parameter.
	 */
	private int userId; // 用户ID
	/**
	 * Intent extra "USED_CAR_FROM_KEY" (0 when absent); sent as the PV source and passed on when
	 * opening another car's detail.
	 */
	private int from;

	/**
	 * Monitor for the handshake between doReload and the response callbacks.
	 */
	private Object mLock = new Object();
	/**
	 * The flag keeps a wake-up that arrives before the wait from being lost: the waiter sees true
	 * and skips waiting, then resets it so the next request waits again.
	 */
	private boolean mNotified = false; // guarded by mLock
	
	/**
	 * Needed for the call/SMS bar and phone data; the cast in onAttach throws ClassCastException
	 * if the host is any other activity.
	 */
	UsedCarDetailActivity mUsedCarDetailActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mUsedCarDetailActivity = (UsedCarDetailActivity)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		userId = UmsAnalytics.getUserId();
		// getActivity is non-null here because onAttach has already run.
		from = getActivity().getIntent().getIntExtra("USED_CAR_FROM_KEY", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		openThread = true;
		// Without arguments mCarId stays 0 and the string fields stay null, and both the requests
		// and addHistory use those values.
		Bundle bundle = getArguments(); 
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
		
		mMainViewLayout = inflater.inflate(R.layout.car_used_car_detail_fragment, null);
		// Runs before the view is returned so every view field is set before loadData or fillUI
		// can touch them.
		this.initViews(); // 必须在使用前调用初始化
		return mMainViewLayout;
	}

	// //////////////////////////////////////初始化UI//////////////////////////////////////////////////////////

	@SuppressWarnings("deprecation")
	private void initViews() {

		mMainTopLayout = mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_mainLayout);

		mScrollView = mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_scrollview);

		// FocusImageView
		mFocusPager = (AHUsedCarDetailFocusPager)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_focusPager);

		mTvPicNum = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_picnum);
		mTvPicNum.getBackground().setAlpha(70); // 背景透明度 70/255
		// 无图片提示文本
		mTvNoUpPic = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_focusPager_nopic);

		mTvSaleCarState = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_focuspager_salecarstate);

		// Hidden from the start; renderSaleCarStateToUi shows it only for stopped or expired
		// states.
		mTvSaleCarState.setVisibility(View.GONE);

		mTvSpecName = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_title);

		mTvPrice = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_price);

		mTvIsIncludeTransferFee = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_isguofu);

		mTvPublishTime = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_publishtime);

		// 新车购置税及较新车贵多少上父容器
		mPriceInfoContainer = (LinearLayout)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_priceinfo_layout);

		mTvMainTitle = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_baseinfo_maintitle);
		mTvSubTitle = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_baseinfo_subtitle);

		// GridView
		mGridView = (AHUsedDetailCarGridView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_gridview);

		// 碰擦,挂火,泡水所在的LinearLayout
		mCarMarksContainer = (LinearLayout)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_carflag);

		mCarBaseInfoLayout = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_carbaseInfo);

		// The adapters start on empty lists so the views can be laid out before any data exists.
		mGridViewAdapter = new UsedCarDetailGridViewAdapter(this.getActivity());
		mGridViewAdapter.setList(mConfigInfoList);
		mGridView.setAdapter(mGridViewAdapter);

		mNewCarConfigSplitLine = mMainTopLayout.findViewById(R.id.car_used_car_detail_fragment_line1);
		// 新车配置
		mNewCarConfigContainer = (LinearLayout)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_newcarconfig);
		// Clicks go to onClick, which switches on the view id.
		mNewCarConfigContainer.setOnClickListener(this);

		mNewCarConfigTitle = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_ncconfigtv);

		// 卖家信息
		mTvSellerInfo = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_sellerInfo);
		// These seller fields are declared further down, beside renderDataToUi.
		mTvSellerInfoName = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_sellerinfo_name);
		mTvSellerInfoAddress = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_sellerinfo_address);
		mTvSellerInfoMsg = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_sellermsg);
		mTvSellerInfoContent = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_sellerinfo_content);

		mTvSellerInfoShowMoreBtn = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_sellinfo_morebtn);

		// ListView
		mTvSameCarSource = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_samecarsource);
		mListView = (ListView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_listview);
		
		// Sets the divider before the adapter is attached; onSkinChangedFragment sets it again
		// when the skin changes.
		setListViewDividerBackground();
		
		mListViewAdapter = new UsedCarDetailListViewAdapter(this.getActivity());
		mListViewAdapter.setList(mSamePriceCarList);
		mListView.setAdapter(mListViewAdapter);

		// Same-price car rows open another detail screen through onItemClick.
		mListView.setOnItemClickListener(this);

		// 广告部分
		mAdContainer = (RelativeLayout)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_ad_layout);
		mAdImg = (RemoteImageView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_ad_img);
		mTvAdMainTitle = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_ad_maintitle);
		mTvAdSubTitle = (TextView)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_ad_subtitle);

		// The ad strip also goes through onClick; its analytics count is added even when no ad
		// data exists.
		mAdContainer.setOnClickListener(this);

		// ErrorLayout
		mErrorLayout = (AHErrorLayout)mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_errorlayout);
		mErrorLayout.setNoDataContent(getResources().getString(R.string.used_car_detail_nodata_desc));
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击重新加载
				reLoadData();
			}
		});
		// Starting error type before any data has been requested.
		mErrorLayout.setErrorType(2);

		// Listeners are bound before styling; neither depends on data.
		this.bindFocusPagerEventLisener(); // 绑定轮播图事件监听器

		// Last step, because it styles almost every view field found above.
		onSkinChangedFragment(); // 设置各控件的皮肤颜色
	}

	/**
	 * 绑定轮播图事件监听
	 */
	private void bindFocusPagerEventLisener() {
		// 1.绑定轮播事件
		mFocusPager.setOnPageChangedListener(new AHUsedCarDetailFocusPager.OnPageChangedListener() {

			@Override
			public void onTouch(MotionEvent ev) {

			}

			// position is zero-based, so position 1 of 10 pictures shows "2/10".
			@Override
			public void onPageChanged(int position) {
				LogUtil.d(TAG, "FocusPage.Position:" + position);
				// 设置轮播图右下角的图片标注 格式为："i/n" 例如 2/10
				setFocusPagerOfPicNumTextView(position + 1, mResultEntity.getPicList().size());
				// 友盟统计
				if (isViewsInit) {
					UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情-预览图滑动");
				}
			}

			@Override
			public void onClick(int position) {
				LogUtil.d(TAG, "FocusPage.onClick:" + position);
				triggerFocusPagerClickEvent(position);
				// 友盟统计
				UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情-预览图点击");
			}
		});

		// 2.触摸事件不做拦截
		mFocusPager.setOnTouchListener(new View.OnTouchListener() {

			// Returning false leaves every touch to the pager's own handling, so swiping still
			// works.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * 点击二手车详情的轮播图时弹起一个Activty，显示图片详情
	 * 
	 * @param postion
	 */
	private void triggerFocusPagerClickEvent(int postion) {
		// Opens the picture screen only when there are pictures; index and pageindex both get the
		// tapped position, imgtotal and pagecount both get the count.
		int size = mResultEntity.getPicList().size();
		if (size > 0) {
			Intent intent = new Intent();
			intent.putExtra("index", postion);
			intent.putParcelableArrayListExtra("imglist", WrapImageEntity(mResultEntity.getPicList()));
			intent.putExtra("fromType", 11);
			intent.putExtra("imgtotal", size);
			intent.putExtra("pagecount", size);
			intent.putExtra("pageindex", postion);
			// The title is read from the view, so it is whatever renderDataToUi last set.
			intent.putExtra("titleName", "" + mTvSpecName.getText());
			intent.putExtra("isVisibleShareBtn", false);
			intent.setClass(getActivity(), UsedCarPictureActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * Wraps each picture as an ImageEntity with only its small URL, its list index and the title
	 * text; three pictures give indexes 0, 1 and 2.
	 */
	private ArrayList<ImageEntity> WrapImageEntity(List<UsedCarDetailPicEntity> picList) {
		ArrayList<ImageEntity> imgList = new ArrayList<ImageEntity>();

		for (int i = 0; i < picList.size(); i++) {
			UsedCarDetailPicEntity picEntity = picList.get(i);
			ImageEntity img = new ImageEntity();
			img.setSeriesname("" + mTvSpecName.getText());
			img.setIndex(i);
			img.setSmallPic(picEntity.getSmallUrl());
			imgList.add(img);
		}

		return imgList;
	}

	// /////////////////////////////////////////获取系统数据////////////////////////////////////////////////////////

	@Override
	public void loadData() throws ApiException {
		// doReload returns only after all three responses (or failures), so savePV can read the
		// detail's spec id; the PV parameters are built only when the detail arrived.
		doReload();
		savePV();
		addPvForMenuVisible(mPvParams);
	}

	/**
	 * 使当前线程等待
	 */
	private void makeCurrentThreadWaited() {
		// Waits in a loop so a wake-up without mNotified set goes back to waiting; the flag is
		// cleared on the way out, interrupted or not.
		synchronized (mLock) {
			try {
				while (!mNotified) {
					mLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mNotified = false;
		}
	}
	
	/**
	 * 通知所有使用锁的线程恢复执行
	 */
	private void notifyAllWaitedThread() {
		// Sets the flag under the lock before notifying, so a waiter that has not reached wait()
		// yet still sees it.
		synchronized (mLock) {
			mNotified = true;
			mLock.notifyAll();
		}
	}

	/**
	 * 串行可见界面上所需数据
	 * 要达到串行请求，UI上所有数据都到了的时候，只需要让每个线程执行完全部数据拿取完毕后再走下一个线程，就可以达到效果,也就是保持线程的同步
	 * 
	 * 串行：一个接口数据拿到之后再拿取第二个接口数据
	 */
	private void doReload() {
		// Each request starts only after the previous one has called back, so the three results
		// arrive in a fixed order.
		try {
			// 获取二手车详情数据
			CarRequestManager.getInstance().getUsedCarDetailResult(getActivity(), mCarId, new ResponseListener<UsedCarDetailResultEntity>() {
				@Override
				public void onReceiveData(UsedCarDetailResultEntity data, EDataFrom dataFrom, Object tag) {
					mResultEntity = data;
					notifyAllWaitedThread();
				}

				@Override
				public void onFailure(AHError error, Object tag) {
					// A failure also releases the waiter; otherwise doReload would block for good,
					// and mResultEntity keeps its old value.
					super.onFailure(error, tag);
					notifyAllWaitedThread();
				}

			});
			
			// Blocks this thread until the detail callback calls notifyAllWaitedThread.
			this.makeCurrentThreadWaited(); // 等待同步
			
			// 获取二手车详情广告数据
			CarRequestManager.getInstance().getUsedCarDetailAdResult(getActivity(),
					new ResponseListener<UsedCarDetailAdResultEntity>() {
						@Override
						public void onReceiveData(UsedCarDetailAdResultEntity data, EDataFrom dataFrom, Object tag) {
							mAdResultEntity = data;
							notifyAllWaitedThread();
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							// Failure releases the waiter so the series-state request still runs;
							// the ad strip then stays hidden.
							super.onFailure(error, tag);
							notifyAllWaitedThread();
						}

					});
			this.makeCurrentThreadWaited(); // 等待同步

			// 获取二手车车系状态数据
			CarRequestManager.getInstance().getUsedCarSeriesStateResult(getActivity(),""+mCarId,
					new ResponseListener<UsedCarSeriesStateResultEntity>() {
						@Override
						public void onReceiveData(UsedCarSeriesStateResultEntity data, EDataFrom dataFrom, Object tag) {
							mStateResultEntity = data;
							notifyAllWaitedThread();
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							super.onFailure(error, tag);
							notifyAllWaitedThread();
						}

					});
			this.makeCurrentThreadWaited(); // 等待同步
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取到系统数据后将其显示在UI上
	 */
	@Override
	public void fillUI() {
		// Fragment已detach时getActivity()返回null，此时不再向UI加载数据，防止空指针异常
		if (getActivity() != null) {
			// Runs even with no detail, so the ad strip and addHistory still run; the detail-only
			// parts check mResultEntity themselves.
			renderDataToUi();

			if (mResultEntity != null) {
				mUsedCarDetailActivity.setIsVisibleCallSmsLayout(true);
				mErrorLayout.dismiss();
			}
			
			// Checked in this order: no detail gives type 1; a detail with id <= 0 and no seller
			// gives type 3; a stopped or expired series hides the call/SMS bar; anything else
			// shows it.
			if (mResultEntity == null) {
				mErrorLayout.setErrorType(1);
				super.showException();
			} else if (mResultEntity != null && mResultEntity.getId() <= 0 &&  mResultEntity.getSellerInfoEntity() == null ) { //后台还没有给二手车数据
				mErrorLayout.setErrorType(3);
			} else if(getSaleState() == this.SPEC_SALEED || getSaleState() == this.SPEC_EXPIRE){ 
				mUsedCarDetailActivity.setIsVisibleCallSmsLayout(false);
				mErrorLayout.dismiss();
			}else {
				mUsedCarDetailActivity.setIsVisibleCallSmsLayout(true);
				mErrorLayout.dismiss();
			}

			// The Handler posts to the current thread's looper, so the scroll runs 100 ms later,
			// after the newly filled views have been laid out.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(0, 120);
				}
			}, 100);
			UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情");
			// From here on, pager page changes are counted.
			isViewsInit = true; // 控件已经被初始化过
		}
	}

	/**
	 * 将车信息保存到历史记录
	 */
	public void addHistory() {
		// Built from the fragment arguments, not from the response, so it records what the caller
		// passed in.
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
		// Stored under the used-car save type, with the car id as key and the entity as JSON text.
		DataSourceUtil.insertHistoryData("" + FavoritesDBEntity.DbSaveTypeEnum.eUsedCar.value(), "" + mCarId, gson.toJson(series));
	}

	private TextView mTvSellerInfo;
	private TextView mTvSellerInfoName;
	private TextView mTvSellerInfoAddress;
	private TextView mTvSellerInfoMsg;
	private TextView mTvSellerInfoContent;
	private TextView mTvSellerInfoShowMoreBtn;

	/**
	 * 将数据渲染到UI上
	 */
	private void renderDataToUi() {
		
		// Every detail-only step below is skipped when no detail arrived.
		UsedCarDetailResultEntity result = mResultEntity;
		if (result != null) {
			mResultEntity = result;
			// Runs first because it fills the pager whose title and picture count the other parts
			// rely on.
			loadDataToFocusPager();
			// Hidden first, so only a stopped or expired state from renderSaleCarStateToUi shows
			// it.
			mTvSaleCarState.setVisibility(View.GONE);
			renderSaleCarStateToUi(); 
			mTvPrice.setText(result.getPrice()); // 价格信息
			mTvSpecName.setText(result.getName()); // 车系名称

			Resources resources = getResources();
			if (resources != null) {
				// 是否含过户费
				mTvIsIncludeTransferFee.setText(result.getIsIncludeTransferFee() > 0 ? resources
						.getString(R.string.used_car_detial_includeTransferFee) : resources
						.getString(R.string.used_car_detial_notincludeTransferFee));
				// 发布时间
				mTvPublishTime.setText(String.format(
						resources.getString(R.string.used_car_detial_publishtime_fmt), result.getPublishTime()));

				// 新车购置税范围
				String mainTitle = String.format(
						resources.getString(R.string.used_car_detial_newcar_tax_fmt), result.getCarPrice()
								+ "+" + result.getBuyTax());

				// Only the exact text "0.00万" hides the block; any other text shows it.
				if(result.getCarPrice().equals("0.00万")){
					mPriceInfoContainer.setVisibility(View.GONE);
				}else{
					mPriceInfoContainer.setVisibility(View.VISIBLE);
				 // 显示标题
					mTvMainTitle.setText(mainTitle);
					// 新车比二手车贵多少
					if(!TextUtils.isEmpty(result.getSavePrice()) && !result.getSavePrice().contains("-")  ){
						mTvSubTitle.setText(String.format(
								resources.getString(R.string.used_car_detial_spare_price_fmt), result.getSavePrice()));
					}else{
						mTvSubTitle.setVisibility(View.GONE);
					}
				}
				
			}

			loadDataToGridView(); // 将数据显示到GridView上
			renderCarMarksToUi(); // 显示损伤标志

			UsedCarSellerInfoEntity sellerInfo = result.getSellerInfoEntity();
			if (sellerInfo != null) {
			// isPersonal > 0 means a private seller; 0 or less is handled as a dealer.
			int isPersonal = sellerInfo.getisPersonal();
			if (isPersonal > 0) { // 个人
				// The contact time is added in full-width parentheses only when present, e.g. name
				// N and time T become the personal label + "N （T）".
				String s = TextUtils.isEmpty(sellerInfo.getContactTime()) ?
						"" : " （" + sellerInfo.getContactTime() + "）";
				String sellerInfoStr =
						resources.getString(R.string.used_car_detail_personage) + sellerInfo.getName() + s;
				mTvSellerInfoName.setText(sellerInfoStr);

				mTvSellerInfoAddress.setVisibility(View.GONE);
			} else { // 商家
				mTvSellerInfoAddress.setVisibility(View.VISIBLE);

				// Dealer line is the business label, the dealer name, a space and the contact
				// name, and the address row is shown.
				String sellerInfoNameStr =
						resources.getString(R.string.used_car_detail_business) + sellerInfo.getDealerName() + " " + sellerInfo.getName();
				mTvSellerInfoName.setText(sellerInfoNameStr);

				mTvSellerInfoAddress.setText(resources.getString(R.string.used_car_detail_address) + sellerInfo.getAddress());
			}
			
			String shortMsg = sellerInfo.getShortMsg();

			// An empty short message also hides its content row and the separator line below it.
			if (!TextUtils.isEmpty(shortMsg)) {
				mTvSellerInfoMsg.setVisibility(View.VISIBLE);
			} else {
				mTvSellerInfoMsg.setVisibility(View.GONE);
				mTvSellerInfoContent.setVisibility(View.GONE);
				mMainViewLayout.findViewById(R.id.car_used_car_detail_fragment_line3)
						.setVisibility(View.GONE);
			}

			// Set even when empty; the "more" button later replaces it with the full seller
			// message.
			mTvSellerInfoContent.setText(sellerInfo.getShortMsg());
			// The "more" button appears only when a full seller message exists.
			if (TextUtils.isEmpty(sellerInfo.getSellerMsg())) {
				mTvSellerInfoShowMoreBtn.setVisibility(View.GONE);
			} else {
				mTvSellerInfoShowMoreBtn.setVisibility(View.VISIBLE);
				mTvSellerInfoShowMoreBtn.setOnClickListener(this);
			}
			
			String mileage = "";
			// Finds mileage by scanning the config entries for the name "行驶里程"; the last match
			// wins and "" is used when none matches.
			if(result.getConfigInfoList().size() > 0){
				for(int i = 0; i < result.getConfigInfoList().size();i ++){
					if(result.getConfigInfoList().get(i).getName().equals("行驶里程")){
						mileage = result.getConfigInfoList().get(i).getValue();
					}
				}
			}
			// Gives the activity the phone, title, mileage and price it needs for the call and SMS
			// actions.
			mUsedCarDetailActivity.setCallPhoneAndSendSMSVeriableInfo(sellerInfo.getPhone(),result.getName(),mileage,result.getPrice());
			}
		}

		// Outside the detail check; loadDataToListView checks mResultEntity itself.
		loadDataToListView(); // 将数据显示到ListView上

		// 加载广告条的数据
		UsedCarDetailAdResultEntity adResultEntity = mAdResultEntity;
		if (adResultEntity != null) {
			mAdContainer.setVisibility(View.VISIBLE);
			mTvAdMainTitle.setText(adResultEntity.getTitle()); // 标题

			mTvAdSubTitle.setText(adResultEntity.getSubTitle()); // 副标题

			if (getActivity() != null)
				mAdImg.setImageDrawable(ResUtil.getDrawable(getActivity(), "ahlib_logo_180_136"));
			mAdImg.setImageUrl(adResultEntity.getImgUrl()); // 图片
		} else {
			mAdContainer.setVisibility(View.GONE);
		}
		// Runs on every render, even without a detail, using the argument values.
		addHistory();
	}

	/**
	 * 将在售车系状态显示到轮播图上
	 */
	private void renderSaleCarStateToUi() {
		// Only stopped (2) and expired (5) change the badge; any other state leaves it hidden.
		if (mStateResultEntity != null && mStateResultEntity.getSeriesStateList().size() > 0) {
			UsedCarSeriesStateEntity stateEntity = mStateResultEntity.getSeriesStateList().get(0);
			if (stateEntity.getState() == SPEC_SALEED) { // 停售
				mTvSaleCarState.setBackgroundDrawable(getResources().getDrawable(R.drawable.used_car_sale_text_sc));
				mTvSaleCarState.setVisibility(View.VISIBLE);
			} else if (stateEntity.getState() == SPEC_EXPIRE) { // 过期
				mTvSaleCarState.setBackgroundDrawable(getResources().getDrawable(R.drawable.used_car_sale_text_gq));
				mTvSaleCarState.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Matches the badge logic as a number: 2 or 5 as found, and 1 for any other state, an empty
	 * list or no result.
	 */
	private int getSaleState(){
		if (mStateResultEntity != null && mStateResultEntity.getSeriesStateList().size() > 0) {
			UsedCarSeriesStateEntity stateEntity = mStateResultEntity.getSeriesStateList().get(0);
			if (stateEntity.getState() == SPEC_SALEED) { // 停售
				return SPEC_SALEED;
			} else if (stateEntity.getState() == SPEC_EXPIRE) { // 过期
				return SPEC_EXPIRE;
			}else{
				return SPEC_SALEING;
			}
		}else{
			return SPEC_SALEING;
		}
	}
	/**
	 * 将数据显示到轮播图上
	 */
	private void loadDataToFocusPager() {
		// With pictures the counter starts at "1/n", e.g. 8 pictures give "1/8"; without pictures
		// the counter is made INVISIBLE, which keeps its space, and the no-picture hint is shown.
		if (mResultEntity.getPicList().size() > 0) {
			mFocusPicList = mResultEntity.getPicList();
			mFocusPager.setList(mFocusPicList);

			int picSize = mResultEntity.getPicList().size();
			String showPicNumStr = "";

			if (picSize > 0) {
				showPicNumStr = "1" + "/" + picSize;
			} else {
				showPicNumStr = "0/0";
			}
			mTvPicNum.setVisibility(View.VISIBLE);
			mTvPicNum.setText(showPicNumStr);

			mTvNoUpPic.setVisibility(View.GONE);
		} else {
			// 隐藏右下角的图片标注
			mTvPicNum.setVisibility(View.INVISIBLE);
			// 提示没有上传图片
			mTvNoUpPic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 将数据显示到GridView上
	 */
	private void loadDataToGridView() {
		if (mResultEntity != null) {
			// Replaces the field with the entity's own list, so later changes to the field do not
			// reach the adapter unless setList is called again.
			mConfigInfoList = mResultEntity.getConfigInfoList(); // 车系车型基本配置信息
			mGridViewAdapter.setList(mConfigInfoList);
		}
	}

	/**
	 * 将数据显示到ListView上
	 */
	private void loadDataToListView() {
		if (mResultEntity != null) {
			// The "same source" title is hidden when the list is empty and shown otherwise.
			mSamePriceCarList = mResultEntity.getSamePriceCarList(); // 同价位本品牌下二手车
			mListViewAdapter.setList(mSamePriceCarList);
			// 获取到数据，判断是否有同价位车源
			if (mSamePriceCarList.size() == 0) {
				mTvSameCarSource.setVisibility(View.GONE);
			} else {
				mTvSameCarSource.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置轮播图右下角的图片数量标注
	 * 
	 * @param startNum
	 * @param endNum
	 */
	private void setFocusPagerOfPicNumTextView(int startNum, int endNum) {
		// For example (3, 10) gives "3/10".
		String picNumStr = startNum + "/" + endNum;
		mTvPicNum.setText(picNumStr);
	}

	/**
	 * 动态的代码设置ListView的高度
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示车系碰擦、挂火、泡水等信息
	 */
	private void renderCarMarksToUi() {
		// Hidden first; shown only when the detail has at least one mark.
		mCarMarksContainer.setVisibility(View.GONE);
		if (mResultEntity != null && mResultEntity.getMarks() != null) {
			if (mResultEntity.getMarks().length > 0) {
				mCarMarksContainer.setVisibility(View.VISIBLE);
			} else {
				mCarMarksContainer.setVisibility(View.GONE);
			}
			for (String mark : mResultEntity.getMarks()) {
				if (getActivity() != null) {
					AHTextView tv = new AHTextView(getActivity());
					// Each mark is padded with a space on both sides and gets a left and bottom
					// margin from the same dimension.
					tv.setText(" " + mark + " ");
					// !!!!一旦要自定义布局控件添加入父容器中，必须为其设置LayoutParams参数
					LinearLayout.LayoutParams params = 
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(
							getResources().getDimensionPixelSize(R.dimen.used_car_detail_marks_common_margin_value), 
							0, 
							0,
							getResources().getDimensionPixelSize(R.dimen.used_car_detail_marks_common_margin_value)
							);
					// 设置TextView参数 begin
					tv.setBackgroundColorStringForSkin("ahlib_bgcolor03");
					tv.setTextColorStringForSkin("ahlib_textcolor03");
					// The two flags use separate bits (0x01 and 0x10), so adding them gives 0x11,
					// the same as Gravity.CENTER.
					tv.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL); // 居中锁定
					// The dimension is already in pixels, so the size is set in PX to keep it from
					// being scaled a second time.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimensionPixelSize(R.dimen.font01));
					tv.setLayoutParams(params);
					// 设置TextView参数 end
					mCarMarksContainer.addView(tv);
				}
			}
		}
	}

	/**
	 * 当皮肤更改时调用方法
	 */
	public void onSkinChangedFragment() {
		// Every color or drawable is looked up by resource name through ResUtil; all views must
		// already be found and the fragment attached, since getActivity is used throughout.
		mMainTopLayout.setBackgroundColor(ResUtil.getColor(getActivity(), "ahlib_bgcolor01"));
		mTvSellerInfo.setBackgroundColor(ResUtil.getColor(getActivity(), "ahlib_bgcolor03"));
		mTvSpecName.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor06"));
		mTvIsIncludeTransferFee.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor01"));
		mTvPublishTime.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor01"));
		mTvPicNum.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor09"));
		mFocusPager.setBackgroundColor(ResUtil.getColor(getActivity(), "ahlib_bgcolor11"));
		mTvNoUpPic.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor01"));
		mNewCarConfigSplitLine.setBackgroundColor(ResUtil.getColor(getActivity(), "ahlib_bgcolor03"));
		mCarBaseInfoLayout.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor04"));
		mNewCarConfigContainer.setBackgroundDrawable(ResUtil.getDrawable(getActivity(), "ahlib_bg_list_item"));
		mNewCarConfigTitle.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor04"));
		mTvMainTitle.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor03"));
		mTvSubTitle.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor03"));
		mTvSellerInfoName.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor04"));

		mTvSellerInfoAddress.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor04"));
		mTvSellerInfoMsg.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor04"));
		mTvSameCarSource.setBackgroundColor(ResUtil.getColor(getActivity(), "ahlib_bgcolor03"));
		setListViewDividerBackground();
		mTvSellerInfoContent.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor04"));
		mGridView.setBackgroundColor(ResUtil.getColor(getActivity(), "ahlib_bgcolor03"));
		mPriceInfoContainer.setBackgroundDrawable(ResUtil.getDrawable(getActivity(), "ahlib_price_text_bg"));
	
		// The ad background comes from a fixed resource, not a named skin lookup, so it does not
		// change with the skin.
		mAdContainer.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ad_pic_bg_white));
		mTvAdMainTitle.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor06"));
		mTvAdSubTitle.setTextColor(ResUtil.getColor(getActivity(), "ahlib_textcolor01"));
	}

	private void setListViewDividerBackground() {
		// ListView.setDivider resets the divider height to the drawable's intrinsic height, so the
		// height of 1 px has to be set afterwards.
		mListView.setDivider(new ColorDrawable(ResUtil.getColor(getActivity(), "ahlib_bgcolor03")));
		mListView.setDividerHeight(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the new-car config screen through a deep link built from the detail; the entity's
		// id is sent as seriesid, and from is "2".
		case R.id.car_used_car_detail_fragment_newcarconfig: // 新车配置触发点击事件
			if (mResultEntity != null) {
				Intent intent = new Intent();
				Uri uri = Uri.parse("autohome://specconfig/").buildUpon()
						.appendQueryParameter("seriesid", String.valueOf(mResultEntity.getId()))
						.appendQueryParameter("seriesname", mResultEntity.getSeriesName())
						.appendQueryParameter("specid", String.valueOf(mResultEntity.getSpecId()))
						.appendQueryParameter("specname", mResultEntity.getSpecName())
						.appendQueryParameter("from", SPEC_CONFIG_FROM_USED_CAR).build();
				intent.setData(uri);
				IntentHelper.startActivity(getActivity(), intent);
				UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情-新车配置");
			}
			break;
		case R.id.car_used_car_detail_fragment_sellinfo_morebtn: // 卖家信息中的【更多】按钮触发点击事件
			// Expands the seller message: the full text replaces the short one, both rows are
			// shown and the button hides itself.
			if (mResultEntity != null && mResultEntity.getSellerInfoEntity() != null) {
				mTvSellerInfoContent.setText(mResultEntity.getSellerInfoEntity().getSellerMsg());
				mTvSellerInfoMsg.setVisibility(View.VISIBLE);
				mTvSellerInfoContent.setVisibility(View.VISIBLE);
				mTvSellerInfoShowMoreBtn.setVisibility(View.GONE);
				if (mResultEntity.getSellerInfoEntity().getisPersonal() > 0) {
					UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情-卖家信息-个人-卖家留言-更多");
				} else {
					UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情-卖家信息-商家-卖家留言-更多");
				}
			}
			break;
		case R.id.car_used_car_detail_fragment_ad_layout: // 广告条点击
			// Launches the ad target using its download URL and URL scheme.
			if (mAdResultEntity != null) {
				AppRecommandEntity arEntity = new AppRecommandEntity();
				arEntity.setDownUrl(mAdResultEntity.getUrl());
				arEntity.setAppUrlScheme(mAdResultEntity.getUrlScheme());
				SysUtil.launchApp(getActivity(), arEntity);
			}
			UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情-推广广告");
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) { // 同价位本品牌下二手车的ListView点击事件
		// The clicked row's item carries every value the next detail screen takes as arguments,
		// and the current from value is passed on unchanged.
		UsedCarDetailSamePriceCarEntity series =
				(UsedCarDetailSamePriceCarEntity) ((ListView) listView).getItemAtPosition(position);
		UsedCarDetailActivity.invoke(getActivity(), from, series.getId(),
				series.getName(), series.getPrice(), series.getSource(),
				series.getDealAddr(), series.getMileage(), series.getBuyTime(),
				series.getImgUrl());
		UMengHelper.addUMengCount("v450_used_car_detail", "二手车车辆详情-同价位车源");
	}

	// //////////////////////////////////////PV统计所需//////////////////////////////////////////////////////////
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Reports a PV with the current parameters whenever visibility changes; they are set only
		// after loadData receives a detail.
		super.setMenuVisibility(menuVisible);
		addPvForMenuVisible(mPvParams);
	}

	/**
	 * 进行PV统计
	 */
	private void savePV() {
		// Without a detail there is no spec id, so no PV parameters are built.
		if (mResultEntity != null) {
			creatPvParams(mCarId, mResultEntity.getSpecId(), userId, from);
		}
	}

	/**
	 *  创建PV统计参数
	 * @param seriesId
	 * @param specId
	 * @param userId
	 * @param from
	 */
	private void creatPvParams(int seriesId, int specId, int userId, int from) {
		// mCarId from savePV is sent as the seriesid value; each value goes in as a string with
		// its own position argument, and the label names this screen.
		UsedCarUmsParams params = new UsedCarUmsParams();
		params.put("seriesid", String.valueOf(seriesId), 1);
		params.put("specid", String.valueOf(specId), 2);
		params.put("userid", String.valueOf(userId), 3);
		params.put("source", String.valueOf(from), 5);

		mPvParams = params;
		setPvLabel("car_used_car_detail");
	}
}
