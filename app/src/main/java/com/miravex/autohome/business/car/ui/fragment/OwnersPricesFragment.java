/*
 * Shows a paged list of owner-reported car prices for one series, or for one spec within it when
 * specId is non-zero, with city, sort-order and invoice filters. Intent extras seed the series and
 * spec in onCreate, and onCreateView builds the views and listeners in initView. loadData fetches
 * the first page of 20 plus the grouped spec list, and fillUI binds them. Pull-to-refresh,
 * drag-to-load-more and the filter and popup handlers all share the fields specId, mCityId,
 * mOrder, mHaveInvoiceId and pageIndex, which every list request reads. The spec popup and the
 * invoice popup are built lazily on first click and then reused.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.OwnersPricesChartPriceEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesFilterItemEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesGroupAdapterEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesGroupSpecEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesListEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesResultEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesSpecEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.OwnersPricesDetailActivity;
import com.miravex.autohome.business.car.ui.activity.PricePublishActivity;
import com.miravex.autohome.business.car.ui.adapter.OwnersPricesAdapter;
import com.miravex.autohome.business.car.ui.adapter.OwnersPricesFilterAdapter;
import com.miravex.autohome.business.car.ui.adapter.OwnersPricesPopupListAdapter;
import com.miravex.autohome.business.car.ui.view.AHShadePopup;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *车系车型车主价格主页面的Fragment
 */
public class OwnersPricesFragment extends BaseFragment implements AdapterView.OnItemClickListener, LocationDrawer.ItemClickCity,
		AHCustomListView.IDragLoadMoreListener<OwnersPricesResultEntity>,AHCustomListView.IPullRefreshListener<OwnersPricesResultEntity>,AHMainDrawer.IMainDrawerListener{
	
	private View mainView;
	protected boolean menuVisible = false;
	/**
	 * Read once in onCreate and sent only as the "userid" page-view parameter in addPv.
	 */
	private int userId = 0;
    /**
     * Summary header for spec pages (average price, owner count, spec price, price distribution);
     * it is attached to the list only while specId is non-zero.
     */
    private View mHeadView = null;
	private LocationDrawer mLocationDrawer;
	/**
	 * Set once a location fix arrives; onNetSuccess starts locating again only while this is still
	 * false.
	 */
	private boolean locationOk = false;
	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
    /**
     * Set by the city drawer so the next onRefreshListData also reloads the grouped specs for the
     * new city; it is cleared there after the reload.
     */
    private Boolean cityIsChange = false;
	private AHCustomListView<OwnersPricesResultEntity> mListview;
	private OwnersPricesAdapter mAdapter;
	private OwnersPricesPopupListAdapter mPopupAdapter;
	/**
	 * Latest first-page result; initPupWindow refuses to build the spec popup while this is null.
	 */
	private OwnersPricesResultEntity mainResult;
    /**
     * First-page rows collected by loadData and handed to the adapter in fillUI; it is cleared at
     * the start of each loadData.
     */
    private ArrayList<OwnersPricesListEntity> mList = new ArrayList<OwnersPricesListEntity>();
    /**
     * Groups of specs for the series in the current city; the spec popup list is built from it and
     * it also gates the success branch of onRefreshListDataComplete.
     */
    private ArrayList<OwnersPricesGroupSpecEntity> mGroupSpecResult;
	/**
	 * Flattened popup rows built by getGroupAdapterEntity; PopupListItemClick indexes into it with
	 * position - 1 because the popup list has one header row.
	 */
	private ArrayList<OwnersPricesGroupAdapterEntity> mPopupSpecList;
	/**
	 * Zero means the page shows the whole series; any other value narrows the list to that spec
	 * and switches the header, titles and analytics labels.
	 */
	private int specId = 0;
    private int seriesId = 0;
	private int brandId = 0;
	private String specName = "";
	private String seriesName = "";
	private TextView mReturn;
	private TextView mSeriesSpecTitle;
	private ListView mAhPopupList;
	private TextView mPopupHeadSeriesName;
    private TextView mTxtcity;
	private RelativeLayout mCity_container;
	private RelativeLayout mFilt_container;
	private RelativeLayout mFilttimeButton;
	private RelativeLayout mFiltpriceButton;
	private RelativeLayout mFiltinvoiceButton;
	private TextView mTxtFilttime;
	private TextView mTxtFiltprice;
	private TextView mTxtFiltinvoice;
	private RelativeLayout mlayout_title;
	private ImageView mLine1;
	private ImageView mLine2;
	private View mLine3;
	private ImageView mPopupHeadLine1;
	private RelativeLayout mPopupHeadContainere;
	private ImageView mFilt_line1;
	private ImageView mFilt_line2;
	private RelativeLayout mFragmentContainer;
	private RelativeLayout mPublishBtnContainer;
	RelativeLayout mListHeadContainer;
	ImageView mListHeadLine_a;
	ImageView mListHeadLine_b;
    TextView mTxtAverageprice_describe;
	TextView mTxtAverageprice;
	TextView mTxtOwnernum;
	TextView mTxtOwnernum_describe;
	TextView mTxtSpecprice_describe;
    TextView mTxtSpecprice;
	TextView mTxtChartprice_describe;
    LinearLayout mChartprice_container;
	private ListView mHaveInvoiceAhPopupList;
	private OwnersPricesFilterAdapter mHaveInvoiceAdapter;
	private Drawable filter_down;
	private Drawable filter_up;
	private Drawable price_turn_down;
	private Drawable price_turn_up;
	private Drawable price_turn_gray;
	private int mCityId = 0;//默认0是全国
	private String mCityName = "全国";//默认全国
	/**
	 * Values 1 and 2 are toggled by the time button, 3 and 4 by the price button, and the current
	 * value is sent with every list request.
	 */
	private int mOrder = 1;//默认1是时间新到旧
	private int mHaveInvoiceId = 0;//默认0是不限
	private Drawable but_pulldown;
	private Drawable but_pullup;
	/**
	 * One-based page number for the list requests; refresh resets it to 1, load-more increments it
	 * and rolls it back on failure.
	 */
	private int pageIndex = 1;
	/**
	 * Only when this extra is 2 are the spec id and name read from the intent, so every other
	 * value opens the series-level page.
	 */
	private int mFrom;
	private AHShadePopup mHaveInvoiceAhPopup = null;
	private List<OwnersPricesFilterItemEntity> mHaveInvoiceList = new ArrayList<OwnersPricesFilterItemEntity>();
	private AHShadePopup mAhPopup = null;
	/**
	 * Set when the user picks a series or spec in the popup, and cleared after
	 * onRefreshListDataComplete has counted it once.
	 */
	private Boolean IsSeriesSpecChange = false;
	/**
	 * Analytics-only counterpart of cityIsChange: set on a city pick and cleared after
	 * onRefreshListDataComplete counts the switch.
	 */
	private Boolean IsCityChange = false;
	private View pricePublishBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		mFrom = getActivity().getIntent().getIntExtra("OwnersPrices_from_key",0);	
		brandId = getActivity().getIntent().getIntExtra("brandId", 0); 
		seriesId = getActivity().getIntent().getIntExtra("seriesId", 0);
		seriesName = getActivity().getIntent().getStringExtra("seriesName");
		if(mFrom == 2){
			specId = getActivity().getIntent().getIntExtra("specid", 0);
			specName = getActivity().getIntent().getStringExtra("specname");
		}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainView = inflater.inflate(2130903430, null);
		openThread = true;
		initView();
		return mainView;
	}
	
	@Override
	public void onSkinChangedFragment() {
		changeUIMode();
	}
	
	@Override
	public void fillStaticUIData() {
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}
	
	/**
	 * Looks up all views, attaches the click handlers and the list callbacks, and finally applies
	 * skin colors; the arrow drawables used by the set*DrawableRight helpers are only loaded by
	 * that closing changeUIMode call.
	 */
	private void initView() {
		mErrorLayout = (AHErrorLayout) mainView
				.findViewById(R.id.error_layout);
		mErrorLayout.setNoDataContent(getResources().getText(2131231094)
				.toString());
		mErrorLayout.setErrorType(2);
		// Tapping the error or empty layout retries by starting a pull-to-refresh, which goes
		// through onRefreshListData.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListview.autoRefresh();
			}
		});
		mLine1 = (ImageView) mainView.findViewById(R.id.list_divder);
		mLine2 = (ImageView) mainView.findViewById(R.id.line);
		mFragmentContainer = (RelativeLayout) mainView.findViewById(R.id.fragment_owners_prices_container);
		mlayout_title = (RelativeLayout) mainView.findViewById(R.id.layout_title);
		mReturn = (TextView) mainView.findViewById(R.id.txt_left);
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					getActivity().finish();				
			}
		});
		mSeriesSpecTitle = (TextView) mainView.findViewById(R.id.txt_title);
		mSeriesSpecTitle.setOnClickListener(new ShowSpecPopup());
		mCity_container = (RelativeLayout) mainView.findViewById(R.id.city_container);
		mCity_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocationDrawer.openDrawer();
                // The analytics label depends on whether the page is at series level (specId 0) or
                // spec level.
                if (specId == 0) {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u57ce\u5e02");
                } else {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u57ce\u5e02");
                }
			}
		});
		mTxtcity = (TextView) mainView.findViewById(R.id.txt_city);
		mFilt_container = (RelativeLayout) mainView.findViewById(R.id.filt_container);
		mFilt_line1 = (ImageView)mainView.findViewById(R.id.filt_line1);
		mFilt_line2 = (ImageView)mainView.findViewById(R.id.filt_line2);
		mFilttimeButton = (RelativeLayout) mainView.findViewById(R.id.filt_time_button);
		mTxtFilttime = (TextView) mainView.findViewById(R.id.txt_filttime);
		mFilttimeButton.setOnClickListener(new TimeOrderClick());
		mFiltpriceButton = (RelativeLayout) mainView.findViewById(R.id.filt_price_button);
		mTxtFiltprice = (TextView) mainView.findViewById(R.id.txt_filtprice);
		mFiltpriceButton.setOnClickListener(new PriceOrderClick());
		mFiltinvoiceButton = (RelativeLayout) mainView.findViewById(R.id.filt_invoice_button);
		mTxtFiltinvoice = (TextView) mainView.findViewById(R.id.txt_filtinvoice);
		mFiltinvoiceButton.setOnClickListener(new ShowHaveInvoicePopup());
		mListview = (AHCustomListView<OwnersPricesResultEntity>) mainView.findViewById(R.id.listview);
		// 添加头部listview部分
      	LayoutInflater inflater = LayoutInflater.from(getActivity());
  		// Inflated with the list as parent but not attached, so the layout params fit a list
  		// header; it is added only on spec pages.
  		mHeadView = inflater.inflate(2130903431, mListview, false);
  		mListHeadContainer = (RelativeLayout)mHeadView.findViewById(R.id.head_container);
  		mListHeadLine_a = (ImageView)mHeadView.findViewById(R.id.list_divder);
  		mListHeadLine_b = (ImageView)mHeadView.findViewById(R.id.line);
        mTxtAverageprice_describe = (TextView)mHeadView.findViewById(R.id.txt_averageprice_describe);
        mTxtAverageprice = (TextView)mHeadView.findViewById(R.id.txt_averageprice);
        mTxtOwnernum = (TextView)mHeadView.findViewById(R.id.txt_ownernum);
        mTxtOwnernum_describe = (TextView)mHeadView.findViewById(R.id.txt_ownernum_describe);
        mTxtSpecprice_describe = (TextView)mHeadView.findViewById(R.id.txt_specprice_describe);
        mTxtSpecprice = (TextView)mHeadView.findViewById(R.id.txt_specprice);
        mTxtChartprice_describe = (TextView)mHeadView.findViewById(R.id.txt_chartprice_describe);
        mChartprice_container = (LinearLayout)mHeadView.findViewById(R.id.chart_price_container);
        mTxtcity.setText(mCityName);
		mLocationDrawer = new LocationDrawer(getActivity(),true);
		mLocationDrawer.setOnItemClickListener(this);
		// A series-level page starts without the summary header; a spec page adds it before the
		// adapter is set.
		if(specId == 0){
			setSeriesSpecTitle(seriesName);
        }else {
            mListview.addHeaderView(mHeadView, null, false);
			setSeriesSpecTitle(specName);
		}		
		mAdapter = new OwnersPricesAdapter(getActivity());
        mAdapter.setSpecId(specId);
		mListview.setAdapter(mAdapter);
		mListview.setmIPullRefreshListener(this);
		mListview.setmIDragLoadMoreListener(this);
		// Load-more fires automatically at the list end, while the footer stays hidden until a
		// result reports more pages.
		mListview.setAllowAutoLoadMore(true);
		mListview.setIsShowFooterView(false);
		mListview.setOnItemClickListener(this);
		mPublishBtnContainer = (RelativeLayout)mainView.findViewById(R.id.publish_btn_container);
		pricePublishBtn = mainView.findViewById(R.id.price_publish_btn);
		mLine3 = mainView.findViewById(R.id.part_line);
		pricePublishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                Intent intent;
                // A guest is sent to the login screen with request code 10001 first;
                // onActivityResult then opens the publish screen after a successful login.
                if (!MyApplication.getInstance().getIsLogin()){
                    intent= new Intent(getActivity(), OwnerSubActivity.class);
                    intent.putExtra("pageTo", 1);
                    intent.putExtra("pageFrom", "OwnerGuestFragment");
                    intent.putExtra("bundle_login_from_owner", true);
                    startActivityForResult(intent,10001);

                    UMengConstants.addUMengCount("v400_other_login_register","\u767b\u5f55\u6ce8\u518c\u6765\u6e90-\u53d1\u5e03\u8f66\u4e3b\u4ef7\u683c");

                }else {
                    intent = new Intent(getActivity(), PricePublishActivity.class);
                    // The same extras are sent from onActivityResult, so both paths open the
                    // publish screen with the current series and spec.
                    intent.putExtra("FROM_TYPE", 3);//表示是从车系车型车主价格页面跳转过去
                    intent.putExtra("brandId", brandId);
                    intent.putExtra("seriesid", seriesId);
                    intent.putExtra("seriesname", seriesName);
                    intent.putExtra("specid", specId);
                    intent.putExtra("specname", specName);
                    startActivity(intent);

                    UMengConstants.addUMengCount("v505_price",specId == 0? "\u8f66\u4e3b\u4ef7\u683c-\u53d1\u5e03\u6765\u6e90-\u8f66\u7cfb\u4ef7\u683c\u5217\u8868": "\u8f66\u4e3b\u4ef7\u683c-\u53d1\u5e03\u6765\u6e90-\u8f66\u578b\u4ef7\u683c\u5217\u8868");
                }
			}
		});
		setOrderFilter();
		changeUIMode();
	}
	
	/**
	 * Fills the invoice filter with two options, ids 0 and 1; HaveInvoicePopupListItemClick takes
	 * the chosen id from this list by its plain position.
	 */
	private void setOrderFilter(){
		mHaveInvoiceList.add(new OwnersPricesFilterItemEntity(0, getResources().getText(2131231087).toString()));
		mHaveInvoiceList.add(new OwnersPricesFilterItemEntity(1, getResources().getText(2131231092).toString()));
	}

	/**
	 * Keeps the summary header in step with specId: it is removed for a series page and added once
	 * and filled for a spec page.
	 */
	private void setHeadViewData(OwnersPricesResultEntity mResult){
        try {
            if(specId == 0) {
                mListview.removeHeaderView(mHeadView);
            }else {
                // Checking the header count avoids adding the same header again on every refresh.
                if(mListview.getHeaderViewsCount() == 0){
                    mListview.addHeaderView(mHeadView,null, false);
                }
                // An empty average price shows the same no-data text resource the error layout
                // uses, instead of a bare unit suffix.
                if (!TextUtils.isEmpty(mResult.getAverageprice())) {
                    mTxtAverageprice.setText(mResult.getAverageprice() + getResources().getText(2131231103).toString());
                } else {
                    mTxtAverageprice.setText(2131231094);
                }
                mTxtOwnernum.setText(mResult.getAveragenum() + "");
                mTxtSpecprice.setText(mResult.getSpecprice() + getResources().getText(2131231103).toString());
                if (mResult.getChartprice()!= null && mResult.getChartprice().size()>0){
                    // Old distribution rows are removed first, so repeated refreshes rebuild the
                    // chart instead of appending to it.
                    mChartprice_container.removeAllViews();
                    mChartprice_container.setVisibility(View.VISIBLE);
                    mTxtChartprice_describe.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());

                    // One row is inflated per price range, with its range text, count and percent,
                    // plus a progress bar for the share.
                    for (int i = 0; i < mResult.getChartprice().size(); i++) {
                        OwnersPricesChartPriceEntity opcp = mResult.getChartprice().get(i);
                        View ChartpriceView = inflater.inflate(2130903164, mChartprice_container, false);
                        TextView txtprice = (TextView) ChartpriceView.findViewById(R.id.txt_onwer_price);
                        TextView txtpercentage = (TextView) ChartpriceView.findViewById(R.id.txt_onwer_percentage);
                        TextView txtnumber = (TextView) ChartpriceView.findViewById(R.id.txt_onwer_number);
                        ProgressBar pbchartprice = (ProgressBar) ChartpriceView.findViewById(R.id.pb_chartprice);
                        txtprice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
                        txtpercentage.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
                        txtnumber.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
                        txtprice.setText(opcp.getPricescope());
                        txtnumber.setText("(" + opcp.getPricenum() + getResources().getText(2131231126).toString() + ")");
                        txtpercentage.setText(opcp.getPercent() + "%");
                        try {
                            // The percent string is parsed as a float and truncated for the bar,
                            // so "37.8" gives progress 37; a string that does not parse is only
                            // logged and that bar keeps its default.
                            float percent = Float.valueOf(opcp.getPercent());
                            pbchartprice.setProgress((int)percent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        mChartprice_container.addView(ChartpriceView);
                    }
                }else{
                    mChartprice_container.setVisibility(View.GONE);
                    mTxtChartprice_describe.setVisibility(View.GONE);
                }
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            mHeadView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Reapplies every skin-dependent color and drawable, on first build and whenever the skin
	 * changes.
	 */
	private void changeUIMode() {
		mFragmentContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mPublishBtnContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mReturn.setTextColor(SkinsUtil.getColor( getActivity(), "textcolor02"));
		mSeriesSpecTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine3.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mFilt_line1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mFilt_line2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mTxtFilttime.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mTxtFiltprice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mTxtFiltinvoice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mListHeadContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mTxtAverageprice_describe.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTxtAverageprice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));
		mTxtOwnernum.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor02"));
        mTxtOwnernum_describe.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor01"));
		mTxtSpecprice_describe.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor04"));
        mTxtSpecprice.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor07"));
        mTxtChartprice_describe.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor04"));
		mListHeadLine_a.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mListHeadLine_b.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mFilttimeButton.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owners_prices_filter_btn"));
		mFiltpriceButton.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owners_prices_filter_btn"));
		mFiltinvoiceButton.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owners_prices_filter_btn"));
		// The arrow drawables are fetched again here, so every later set*DrawableRight call uses
		// the current skin's images.
		but_pulldown = SkinsUtil.getDrawable(getActivity(), "arrow_gray_down");
		but_pullup = SkinsUtil.getDrawable(getActivity(), "arrow_gray_up");
		filter_down = SkinsUtil.getDrawable(getActivity(), "filter_down");
		price_turn_down = SkinsUtil.getDrawable(getActivity(), "price_turn_down");
		filter_up = SkinsUtil.getDrawable(getActivity(), "filter_up");
		price_turn_up = SkinsUtil.getDrawable(getActivity(), "price_turn_up");
		price_turn_gray = SkinsUtil.getDrawable(getActivity(), "price_turn_gray");
		// Resets the indicators: time arrow down, price arrow gray after the final call below,
		// invoice arrow down.
		setTimeOrderDrawableRight(0);
		setPriceOrderDrawableRight(1);
		setHaveInvoiceDrawableRight(0);
		// The popups and adapters are created later, so they are recolored only once they exist.
		if (null != mAhPopupList) {
			mAhPopupList.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(), "bgcolor04")));
		}
		if (null != mAdapter) {
	       mAdapter.resetDrawableAndColor();
	       mAdapter.notifyDataSetChanged();
	    }
		if (null != mPopupAdapter) {
	       mPopupAdapter.resetDrawableAndColor();
	       mPopupAdapter.notifyDataSetChanged();
	    }
		setPriceOrderDrawableRight(-1);

	}
	@Override
    public void loadData() throws ApiException {
        try {
            mList.clear();
            mainResult = CarRequestManager.getInstance().getOwnersPricesList(getActivity(),seriesId,seriesName,specId,specName,mCityId,mOrder,mHaveInvoiceId,pageIndex,20,null,false,false);
            mGroupSpecResult = CarRequestManager.getInstance().getOwnersPricesGroupSpec(getActivity(), seriesId, mCityId, null,false,false);
            if(mainResult != null && mGroupSpecResult!=null) {
                int dataCount = mainResult.getList().size();
                if (dataCount == 0) {
                    _handler.sendEmptyMessage(3);
                } else {
                    _handler.sendEmptyMessage(4);
                    mList.addAll(mainResult.getList());
                }
            }
			// The province list is fetched after the price data and stored for the city drawer,
			// then the page view is recorded.
			provinceList = SaleRequestManager.getInstance().getProvinceList(getActivity(),true,false);
			addPv(); 
            if (specId == 0) {
                UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875");
            }else{
                UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875");
            }
        } catch (Exception e) {
            e.printStackTrace();
            _handler.sendEmptyMessage(1);
        } 
    }
	
	@Override
	public void fillUI() {
		initLocationClient();
		if(mainResult != null) {
            setHeadViewData(mainResult);
			mAdapter.initData(mList);
			// The footer appears only when the server's isloadmore flag is 1.
			mListview.setIsShowFooterView(mainResult.getIsloadmore() == 1 ? true:false);
            // The down arrow on the title is shown only when there are spec groups to choose from.
            if (mGroupSpecResult != null && mGroupSpecResult.size() > 0) {
				setmSeriesSpecTitleDrawableRight(but_pulldown);
			}	
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows take the first list positions, so they are subtracted: with the spec header
		// present, position 1 maps to row 0.
		OwnersPricesListEntity entity = mAdapter.getList().get(position
				- mListview.getHeaderViewsCount());
		Intent intent = new Intent(getActivity(),OwnersPricesDetailActivity.class);
		intent.putExtra("priceId", entity.getId());
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("seriesName", seriesName);
		// The detail page gets the row's own spec, which on a series page can differ for each row.
		intent.putExtra("specid",entity.getSpecId());
		intent.putExtra("specname",entity.getSpecName());
		getActivity().startActivity(intent);
		if(specId == 0) {
            UMengConstants.addUMengCount("v481_car_owner_pricedetail", "\u4ef7\u683c\u8be6\u60c5-\u6765\u6e90-\u8f66\u7cfb\u4ef7\u683c\u9875");
        }else{
            UMengConstants.addUMengCount("v481_car_owner_pricedetail", "\u4ef7\u683c\u8be6\u60c5-\u6765\u6e90-\u8f66\u578b\u4ef7\u683c\u9875");
        }
	}
	
	/**
	 * Builds the page-view parameters in a fixed order: seriesid then userid for a series page,
	 * with specid placed between them for a spec page; the label also differs by page type.
	 */
	public void addPv() {
		UmsParams params = new UmsParams();
		if(specId == 0) {
			params.put("seriesid", String.valueOf(seriesId), 1);
			params.put("userid", String.valueOf(userId), 2);  
			setPvLabel("car_owner_seriesprice");
		} else {
			params.put("seriesid", String.valueOf(seriesId), 1);
			params.put("specid", String.valueOf(specId), 2);
			params.put("userid", String.valueOf(userId), 3);
			setPvLabel("car_owner_specprice");			
		}
		mPvParams = params;
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	public OwnersPricesResultEntity onRefreshListData() {
		pageIndex = 1;
		OwnersPricesResultEntity ret = null;
		try {
			if(cityIsChange){
                if (mGroupSpecResult != null) {
                    mGroupSpecResult.clear();
                }
                mGroupSpecResult = null;
                mGroupSpecResult = CarRequestManager.getInstance().getOwnersPricesGroupSpec(getActivity(), seriesId, mCityId, null,false,false);
                cityIsChange = false;
			}
			// The refresh result replaces mainResult, so the spec popup is built against the
			// newest data; an exception leaves ret null and mainResult unchanged.
			ret = CarRequestManager.getInstance().getOwnersPricesList(getActivity(),seriesId,seriesName,specId,specName,mCityId,mOrder,mHaveInvoiceId,pageIndex,20,null,true,false);
            mainResult = ret;
			addPv();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onRefreshListDataComplete(OwnersPricesResultEntity t, boolean isNetConnect) {
		// 更新UI
		if (t != null && mGroupSpecResult!=null) {
            setHeadViewData(t);
            mAdapter.setSpecId(specId);
            mAdapter.initData(t.getList());
            mListview.setIsShowFooterView(t.getIsloadmore() == 1 ? true:false);
            if(t.getList() != null && t.getList().size() != 0){
                _handler.sendEmptyMessage(4);
            }else{
                _handler.sendEmptyMessage(3);
			}
			// A popup that already exists gets its rows rebuilt from the possibly reloaded spec
			// groups.
			if (mPopupAdapter != null) {
				mPopupAdapter.getList().clear();
				mPopupAdapter.setList(getGroupAdapterEntity());
				mPopupAdapter.notifyDataSetChanged();
			}
			// The title arrow is removed when the current city has no spec groups, so the title no
			// longer looks like a dropdown.
			if(mGroupSpecResult != null && mGroupSpecResult.size()!=0){
				setmSeriesSpecTitleDrawableRight(but_pulldown);
			}else {
				mSeriesSpecTitle.setCompoundDrawables(null,null,null,null);
			}
        
		} else {
            if (t == null || t.getList() == null || mGroupSpecResult == null) {  //请求是否成功判断
                _handler.sendEmptyMessage(1);
            }
		}	
		// The title is reset from the current spec selection, and each pending change flag is
		// counted once under the page-type label.
		if(specId == 0){
			setSeriesSpecTitle(seriesName);	
        if(IsCityChange)
			UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u5207\u6362\u57ce\u5e02");
        if(IsSeriesSpecChange)
			UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u5207\u6362\u8f66\u7cfb");
		}else {
			setSeriesSpecTitle(specName);
        if(IsCityChange)
			UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u5207\u6362\u57ce\u5e02");
        if(IsSeriesSpecChange)
			UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u5207\u6362\u8f66\u7cfb");	
		}
		// Both flags are cleared here, so a later refresh from sorting or filtering does not count
		// the change again.
		IsCityChange = false;
		IsSeriesSpecChange = false;
	}

	@Override
	public OwnersPricesResultEntity onDragLoadMoreData() {
		pageIndex++;
		OwnersPricesResultEntity ret = null;
		try {
			ret = CarRequestManager.getInstance().getOwnersPricesList(getActivity(),seriesId,seriesName,specId,specName,mCityId,mOrder,mHaveInvoiceId,pageIndex,20,null,true,false);
			addPv();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onDragLoadMoreDataComplete(OwnersPricesResultEntity t, boolean isNetConnect) {
		// No network, a null result or a non-zero return code all undo the page increment, so a
		// page-3 failure returns to 2 and the next drag asks for page 3 again.
		if (isNetConnect) {
			if (t == null) {
				pageIndex--;
				ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试", false);
			} else {
				if (t.getReturnCode() != 0) {
					pageIndex--;
				} else {
					// Only a successful page is appended, and the footer follows that page's
					// isloadmore flag.
					mAdapter.loadMoreData(t.getList());
					mListview.setIsShowFooterView(t.getIsloadmore() == 1 ? true:false);
				}
			}
		} else {
			pageIndex--;
			ToastUtils.showMessage(getActivity(), "当前无网络", false);
		}
	}
    
	private void initPupWindow(View bott) {
        // Built once, and only after both the first page and the spec groups are loaded; until
        // then clicks on the title do nothing.
        if (mAhPopup == null && mainResult!=null && mGroupSpecResult!=null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View layout = inflater.inflate(2130903438, null);
			
			mAhPopup = new AHShadePopup(getActivity(), layout, bott);
			mAhPopup.setBackgroundDrawable(new BitmapDrawable());
			DisplayMetrics dm = new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The shade popup is given the full screen height as its host frame height.
			int screenHeigh = dm.heightPixels;
			mAhPopup.setHostFrameHeight(screenHeigh);
			
			mPopupAdapter = new OwnersPricesPopupListAdapter(getActivity());
			mPopupAdapter.setList(getGroupAdapterEntity());
		    mAhPopupList = (ListView) layout.findViewById(R.id.listview_odder);
		    mAhPopupList.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(),"bgcolor04")));
		    mAhPopupList.setDividerHeight(1);
		    // The popup head shows the series name and takes list position 0; PopupListItemClick
		    // treats it as choosing the whole series.
		    View  popupHeadView = inflater.inflate(2130903435, mAhPopupList, false);
			initPopupHead(popupHeadView);
            // The removeHeaderView call before the add runs only on API level 11 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAhPopupList.removeHeaderView(popupHeadView);
            }
			mAhPopupList.addHeaderView(popupHeadView, null, true);	
		    // A tap on the popup's own layout outside the rows closes it and restores the down
		    // arrow.
		    layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mAhPopup.isShowing()) {
						mAhPopup.dismiss();
						setmSeriesSpecTitleDrawableRight(but_pulldown);
					}
				}
			});
		    mAhPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setmSeriesSpecTitleDrawableRight(but_pulldown);
				}
			});
		    mAhPopupList.setOnItemClickListener(new PopupListItemClick());
		    mAhPopupList.setAdapter(mPopupAdapter);
		}
	}
    
	private void initPopupHead(View popupHeadView) {
		// The head's text color marks whether the whole series is the current selection (specId
		// 0).
		mPopupHeadSeriesName = (TextView)popupHeadView.findViewById(R.id.txt_ownersprices_popup_series_name);
		if(specId == 0){
			mPopupHeadSeriesName.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor02"));
		}else {
			mPopupHeadSeriesName.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor06"));
		}		
		mPopupHeadContainere = (RelativeLayout)popupHeadView.findViewById(R.id.ownersprices_popup_listhead_container);
		mPopupHeadContainere.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor35"));
		mPopupHeadSeriesName.setText(seriesName);	
		mPopupHeadLine1 = (ImageView)popupHeadView.findViewById(R.id.list_divder);
		mPopupHeadLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor33"));
	}
	
    class ShowSpecPopup implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			initPupWindow(mlayout_title);
            // Removes the title arrow when there is nothing to pick, for example while the popup
            // could not yet be built.
            if (mGroupSpecResult == null || mPopupSpecList == null || mPopupSpecList.size()==0) {
				mSeriesSpecTitle.setCompoundDrawables(null, null, null, null);
			}
			if (mAhPopup != null && mPopupSpecList.size()>0) {
				if (mAhPopup.isShowing()) {
					mAhPopup.dismiss();
					setmSeriesSpecTitleDrawableRight(but_pulldown);				
				} else {
					if (specId == 0) {
						mPopupHeadSeriesName.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
					} else {
						mPopupHeadSeriesName.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
					}
					// The adapter highlights the row for the current spec, so the selection is
					// shown each time the popup opens.
					mPopupAdapter.setCheckedSepecId(specId);//选中项特殊显示
					mPopupAdapter.notifyDataSetChanged();				
					mAhPopup.show();
					setmSeriesSpecTitleDrawableRight(but_pullup);				
				}
			}
		}
	}

	class PopupListItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Position 0 is the series head and -1 is also treated as the head; both reset to the
			// whole series.
			if (position != -1 && position != 0) {
				OwnersPricesGroupAdapterEntity ksga = mPopupSpecList.get(position - 1);
				// Group title rows (isTitle 1) are ignored, so tapping one leaves the popup open
				// and the selection unchanged.
				if (ksga.getIsTitle() == 0) {
					specId = ksga.getSpecid();
					specName = ksga.getSpecname();
					mListview.autoRefresh();
					mAhPopup.dismiss();
					UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u8f66\u578b");
					IsSeriesSpecChange = true;
				}
			} else {
				specId = 0;
				specName = "";
				mListview.autoRefresh();
				mAhPopup.dismiss();
				UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u8f66\u7cfb");
				IsSeriesSpecChange = true;
			}
		}
	}
    
	/**
	 * Flattens the spec groups into popup rows: each group's title row is followed only by its
	 * specs that have owners, and a group with none is dropped; a group whose specs have owner
	 * counts 0, 2 and 5 yields one title row and two spec rows.
	 */
	private ArrayList<OwnersPricesGroupAdapterEntity> getGroupAdapterEntity() {
		mPopupSpecList = new ArrayList<OwnersPricesGroupAdapterEntity>();
		ArrayList<OwnersPricesGroupAdapterEntity> popupHaveKoubeiSpecList= new ArrayList<OwnersPricesGroupAdapterEntity>();
		if (mGroupSpecResult != null) {
			for (int i = 0; i < mGroupSpecResult.size(); i++) {
				int opCount = 0;
				// The scratch list is reused for each group; addAll has already copied its entries
				// into mPopupSpecList before the next clear.
				popupHaveKoubeiSpecList.clear();
				OwnersPricesGroupAdapterEntity entityGroup = new OwnersPricesGroupAdapterEntity();
				entityGroup.setIsTitle(1);
				OwnersPricesGroupSpecEntity ge = mGroupSpecResult.get(i);
				entityGroup.setTitleName(ge.getGroupname());
				for (int j = 0; j < ge.getSpeclist().size(); j++) {
					OwnersPricesGroupAdapterEntity entitySpec = new OwnersPricesGroupAdapterEntity();
					OwnersPricesSpecEntity kse = ge.getSpeclist().get(j);
					if(kse.getOwnercount() > 0){
                        opCount++;
						entitySpec.setIsTitle(0);
						entitySpec.setSpecid(kse.getSpecid());
						entitySpec.setSpecname(kse.getSpecname());
						entitySpec.setOwnercount(kse.getOwnercount());
						entitySpec.setPricescope(kse.getPricescope());
						entitySpec.setSpecprice(kse.getSpecprice());
						popupHaveKoubeiSpecList.add(entitySpec);
					}					
				}
				if (opCount > 0) {
					mPopupSpecList.add(entityGroup);
					mPopupSpecList.addAll(popupHaveKoubeiSpecList);
				}
			}
		}
		return mPopupSpecList;
	}

	class TimeOrderClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles between orders 1 and 2; coming from a price order (3 or 4) it always lands
			// on 1.
			if(mOrder == 1){
				mOrder = 2;
				setTimeOrderDrawableRight(1);
                if (specId == 0) {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u65f6\u95f4\u65e7\u5230\u65b0");
                }else{
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u65f6\u95f4\u65e7\u5230\u65b0");
                }
			}else{
				mOrder = 1;
				setTimeOrderDrawableRight(0);
				if (specId == 0) {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u65f6\u95f4\u65b0\u5230\u65e7");
                }else{
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u65f6\u95f4\u65b0\u5230\u65e7");
                }
			}
			// Grays the other sort's arrow, so only the active sort shows a direction.
			setPriceOrderDrawableRight(-1);
			mListview.autoRefresh();
		}
	}
    
	class PriceOrderClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles between orders 3 and 4; coming from a time order (1 or 2) it always lands on
			// 3.
			if(mOrder == 3){
				mOrder = 4;
				setPriceOrderDrawableRight(1);
                if (specId == 0) {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u4ef7\u683c\u4f4e\u5230\u9ad8");
                }else{
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u4ef7\u683c\u4f4e\u5230\u9ad8");
                }
			}else{
				mOrder = 3;
				setPriceOrderDrawableRight(0);
                if (specId == 0) {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u4ef7\u683c\u9ad8\u5230\u4f4e");
                }else{
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u4ef7\u683c\u9ad8\u5230\u4f4e");
                }
			}
			setTimeOrderDrawableRight(-1);
			mListview.autoRefresh();
		}
	}

	/**
	 * Maps 0 to the down arrow, 1 to the up arrow and any other value to the gray arrow; the
	 * drawable needs bounds because setCompoundDrawables does not size it.
	 */
	private void setTimeOrderDrawableRight(int downOrUp){
		Drawable nav_up = price_turn_down;
		if (downOrUp == 0) {
			nav_up = price_turn_down;
		}else if(downOrUp == 1){
			nav_up = price_turn_up;
		}else{
			nav_up = price_turn_gray;
		}
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
		mTxtFilttime.setCompoundDrawables(null,null,nav_up,null);
	}
	
	private void setPriceOrderDrawableRight(int downOrUp){
		Drawable nav_up = price_turn_down;
		if (downOrUp == 0) {
			nav_up = price_turn_down;
		}else if(downOrUp == 1){
			nav_up = price_turn_up;
		}else{
			nav_up = price_turn_gray;
		}
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
		mTxtFiltprice.setCompoundDrawables(null,null,nav_up,null);
	}
	
	private void setSeriesSpecTitle(String titleText){
		mSeriesSpecTitle.setText(titleText);
	}
	
	/**
	 * Bounds are set to the drawable's minimum size, which setCompoundDrawables needs to draw it.
	 */
	private void setmSeriesSpecTitleDrawableRight(Drawable nav_up) {
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
		mSeriesSpecTitle.setCompoundDrawables(null,null,nav_up,null);
	}

	class ShowHaveInvoicePopup implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Builds the popup on first use, then toggles it and flips the arrow; the analytics
			// count is taken on every click, whether the popup opens or closes.
			initHaveInvoicePopupWindow(mFilt_container);
			if (mHaveInvoiceAhPopup != null && mHaveInvoiceList.size() > 0) {
				if (mHaveInvoiceAhPopup.isShowing()) {
					mHaveInvoiceAhPopup.dismiss();
					setHaveInvoiceDrawableRight(0);
				} else {
					mHaveInvoiceAdapter.setCheckedId(mHaveInvoiceId);
					mHaveInvoiceAdapter.notifyDataSetChanged();
					mHaveInvoiceAhPopup.show();
					setHaveInvoiceDrawableRight(1);
				}
			}
            if (specId == 0) {
                UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u53d1\u7968");
            }else{
                UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u53d1\u7968");
            }
		}
	}

	private void initHaveInvoicePopupWindow(View bott) {
		// Created once and reused; its rows are the two options from setOrderFilter.
		if (mHaveInvoiceAhPopup == null ) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View layout = inflater.inflate(2130903438, null);
			mHaveInvoiceAhPopup = new AHShadePopup(getActivity(), layout, bott);
			mHaveInvoiceAhPopup.setBackgroundDrawable(new BitmapDrawable());
			DisplayMetrics dm = new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenHeigh = dm.heightPixels;
			mHaveInvoiceAhPopup.setHostFrameHeight(screenHeigh);
			mHaveInvoiceAdapter = new OwnersPricesFilterAdapter(getActivity());
			mHaveInvoiceAdapter.setList(mHaveInvoiceList);
			mHaveInvoiceAhPopupList = (ListView) layout.findViewById(R.id.listview_odder);
			mHaveInvoiceAhPopupList.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(),"bgcolor04")));
			mHaveInvoiceAhPopupList.setDividerHeight(1);			
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mHaveInvoiceAhPopup.isShowing()) {
						mHaveInvoiceAhPopup.dismiss();
						setHaveInvoiceDrawableRight(0);
					}
				}
			});
			mHaveInvoiceAhPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setHaveInvoiceDrawableRight(0);
				}
			});		
			mHaveInvoiceAhPopupList.setOnItemClickListener(new HaveInvoicePopupListItemClick());
			mHaveInvoiceAhPopupList.setAdapter(mHaveInvoiceAdapter);

		}
	}
	
	/**
	 * Any value other than 0 shows the up arrow, which is used while the popup is open.
	 */
	private void setHaveInvoiceDrawableRight(int downOrUp) {
		Drawable nav_up = filter_down;
		if (downOrUp == 0) {
			nav_up = filter_down;
		}else{
			nav_up = filter_up;
		}
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		mTxtFiltinvoice.setCompoundDrawables(null,null,nav_up,null);
	}

    class HaveInvoicePopupListItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			// This list has no header, so the position indexes mHaveInvoiceList directly.
			OwnersPricesFilterItemEntity item = mHaveInvoiceList.get(position);
			mHaveInvoiceId = item.getId();
			if(mHaveInvoiceId == 0) {
                if (specId == 0) {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u53d1\u7968\u4e0d\u9650");
                }else{
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u53d1\u7968\u4e0d\u9650");
                }
            }else{
                if (specId == 0) {
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u7cfb\u4ef7\u683c\u9875-\u53d1\u7968\u6709");
                }else{
                    UMengConstants.addUMengCount("v481_car_owner_price", "\u8f66\u4e3b\u4ef7\u683c-\u8f66\u578b\u4ef7\u683c\u9875-\u53d1\u7968\u6709");
                }
            }
			// The filter button shows the chosen option's name, and a refresh then reloads from
			// page 1 with the new invoice id.
			mTxtFiltinvoice.setText(item.getName());
			mListview.autoRefresh();
			mHaveInvoiceAhPopup.dismiss();			
		}
	}

	@Override
	public void onDestroy() {
		mPvParams = null;
		if (getActivity() != null) {
			getActivity().finish();
		}
		super.onDestroy();
		// The false flag is passed here instead of the true used when locating, with the same key
		// used by initLocationClient and startLocating.
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
		if (null != iahMapLocation) {
			iahMapLocation.locationRelease();
		}
	}

    @Override
    public void endPvInDrawer() {

    }

    @Override
    public void beginPvInDrawer() {

    }

    @Override
	public void onItemClick(boolean isAllCity, int _provinceId, CityEntity result) {
		if (isAllCity) {
			mCityId = 0;
			mCityName = "全国";// 全国
			mTxtcity.setText("全国");
		} else {
			mCityId = Integer.parseInt(result.getId());
			mCityName = result.getName();
			mTxtcity.setText(result.getName());
		}
		mLocationDrawer.closeDrawer();
		mListview.autoRefresh();
        // cityIsChange makes the refresh reload the spec groups for the new city, while
        // IsCityChange is only for analytics.
        cityIsChange = true;
		IsCityChange = true;
	}
	
	private void initLocationClient()
	{
		// The location instance is keyed by this fragment's hash code, so startLocating and
		// onDestroy reach the same client.
		final IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {
			public void onComplete(AHLocation location) {
				// A fix marks location as done and passes the city to the drawer; errors are
				// ignored, so onNetSuccess may try again.
				locationOk = true;
				mLocationDrawer.setLocationCity(location.getCity());
			}
			public void onError(AHLocation location) {
			}
		});
		startLocating();
	}

	private void startLocating(){
		// Turns on high-accuracy mode and requests a fix from the client that initLocationClient
		// registered.
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()),true, getActivity());
		iahMapLocation.setHightAccuracyMode(true);
		iahMapLocation.locationRequest();
	}

    @Override
    protected void onNetSuccess() {
        // Tries locating again after the network comes back, unless a fix was already received.
        if (!locationOk) {
            initLocationClient();
        }
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			Intent intent = new Intent(getActivity(),PricePublishActivity.class);
			intent.putExtra("FROM_TYPE", 3);//表示是从车系车型车主价格页面跳转过去
			intent.putExtra("brandId",brandId);
			intent.putExtra("seriesid", seriesId);
			intent.putExtra("seriesname", seriesName);
			intent.putExtra("specid",specId);
			intent.putExtra("specname",specName);
			startActivity(intent);			

			UMengConstants.addUMengCount("v505_price",specId == 0? "\u8f66\u4e3b\u4ef7\u683c-\u53d1\u5e03\u6765\u6e90-\u8f66\u7cfb\u4ef7\u683c\u5217\u8868": "\u8f66\u4e3b\u4ef7\u683c-\u53d1\u5e03\u6765\u6e90-\u8f66\u578b\u4ef7\u683c\u5217\u8868");
		}
	}

}
