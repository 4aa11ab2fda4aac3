/*
 * Shows a paged list of used-car listings filtered by brand, price, mileage, age, level, source,
 * sort order and city, and sends analytics for each user action. All filter state lives in one
 * UsedFilterBean, which comes from the host activity's intent or starts empty, and every request
 * reads it. loadData fetches the first page, fillStaticUIData wires the views and drawers, and
 * fillUI renders the stored result. After that, each filter change calls doReload to start the
 * list's refresh. The refresh and load-more callbacks run LoadDataTask and LoadMoreDataTask off
 * the UI thread; these share pageIndex and isCanLoadData. mUsedCarFrom selects which analytics
 * events and PV labels are sent.
 */
package com.calbedor.plugin.usedcar.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.AppConfigDb;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.branddrawer.bean.FavoritesDBEntity;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcar.R;
import com.calbedor.plugin.usedcar.UsedCarMainActivity;
import com.calbedor.plugin.usedcar.adapter.UsedCarSeriesFilterAdapter;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.plugin.usedcar.bean.FilterUsedCarResultEntity;
import com.calbedor.plugin.usedcar.bean.UsedCarSeriesEntity;
import com.calbedor.plugin.usedcar.bean.UsedFilterBean;
import com.calbedor.plugin.usedcar.util.DataSourceUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.usedcar.util.UsedCarUmsParams;
import com.miravex.autohome.common.view.AHFilterView;
import com.calbedor.plugin.usedcar.view.BrandSaleDrawer;
import com.calbedor.plugin.usedcar.view.UsedCarsFilterOptsDrawer;
import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.servant.CarRequestManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The fragment is the single listener for the filter tabs, the shared option drawer, the city
 * drawer, the brand drawer and taps on list rows. This is why the drawer callbacks rely on
 * currentItemId to know which tab they belong to.
 */
public class UsedCarListsFragment extends BaseFragment implements View.OnClickListener, UsedCarsFilterOptsDrawer.onItemSelectListener, LocationDrawer.ItemClickCity, BrandSaleDrawer.ItemClickBrandEx, AdapterView.OnItemClickListener {
    public static final String TAG = UsedCarListsFragment.class.getSimpleName();
    private View mMainView;
    /**
     * Holds the first-page result from loadData so fillUI can render it. It stays null when the
     * request throws, and fillUI then shows the error state.
     */
    private FilterUsedCarResultEntity mResultEntity = null;
    private AHErrorLayout mErrorLayout;
    private AHFilterView mFilterView;
    /**
     * Holds the tab labels, indexed 0 to 6 in the same order as the cases in initFilterName,
     * onClick and choose. These are the string-array entries minus the first one, plus the sort
     * label appended in initCarFilter.
     */
    private List<String> mLabels = null;
    private AHRefreshableListView mRefreshableListView;
    private UsedCarSeriesFilterAdapter mAdapter;
    /**
     * Holds the 1-based number of the last page loaded. Load-more increments it before requesting
     * and decrements it again on any failure. Only a successful refresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Serves as the page size sent to the server and also as the threshold for "more pages may
     * exist". A page shorter than 20 items disables load-more.
     */
    private int pageSize = 20;
    private BrandSaleDrawer mBrandSaleDrawer;
    /**
     * Holds the one filter state read by every request, by the tab names and by the PV parameters.
     * Drawer callbacks change it before calling doReload.
     */
    private UsedFilterBean mFilterBean = null;
    /**
     * Records which tab opened a drawer. choose and the brand callback use it to decide which
     * field to update and which tab text to change.
     */
    private int currentItemId = 0;    //当前item的id

    /**
     * A single drawer is reused for tabs 1 to 6. onClick swaps in that tab's option list and its
     * stored selection each time it opens the drawer.
     */
    private UsedCarsFilterOptsDrawer commonDrawer;
    private LocationDrawer mLocationDrawer;
    private TextView mLocationTextView;

    /**
     * These option lists are loaded from app config in loadData. The position of an item matches
     * the position saved in the filter bean, and the item's sid is parsed in choose.
     */
    private List<ChooseEntity> mPriceLists;
    private List<ChooseEntity> mMileageLists;
    private List<ChooseEntity> mAgeLists;
    private List<ChooseEntity> mLevelLists;
    private List<ChooseEntity> mSourceLists;
    private List<ChooseEntity> mSortLists;
    /**
     * The intent extra under which the host activity passes a serialized UsedFilterBean into this
     * fragment.
     */
    public static final String FILTER_BEAN_KEY = "FILTER_BEAN_KEY";
    public UsedFilterBean getmFilterBean() {
        return mFilterBean;
    }

    /**
     * The user id is captured once in onCreate and reused by every PV parameter builder. Row taps
     * read the id fresh instead.
     */
    private int um_userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id read here stays fixed for the life of the fragment, even if the logged-in user
        // changes.
        um_userId = UmsAnalytics.getUserId();
        String[] labelArr = this.getActivity().getResources().getStringArray(R.array.car_filter_used_cars_options);
        List<String> mSubLists = Arrays.asList(labelArr);
        // The list is copied because Arrays.asList returns a fixed-size list. Calling remove or
        // add on it directly would throw UnsupportedOperationException.
        mLabels = new ArrayList<String>(mSubLists);
        // Drops the first label, so index 0 of mLabels is the brand tab that initFilterName maps
        // to the brand name.
        mLabels.remove(0);

        // A filter passed by the caller pre-selects tabs and the city. Without it, a default bean
        // is created, so mFilterBean is never null after onCreate.
        mFilterBean = (UsedFilterBean) getActivity().getIntent().getSerializableExtra(FILTER_BEAN_KEY);

        if (mFilterBean == null) {
            mFilterBean = new UsedFilterBean();
        }
    }

    /**
     * Builds the filter tabs in label order. It must run after mFilterView is found, which is why
     * fillStaticUIData calls it last.
     */
    private void initCarFilter() {
        if (mLabels != null) {
            // Appends the sort tab, making it index 6 so it matches case 6 in onClick and choose.
            mLabels.add("排序");
            // A LinkedHashMap keeps insertion order, so tab i shows the name for index i. Names
            // are the keys, so two identical names would collapse into one tab.
            LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();

            int mSize = mLabels.size();

            for (int i = 0; i < mSize; i++) {
                tabsStrListener.put(initFilterName(i), this);
            }
            mFilterView.setTabsStrListener(tabsStrListener);
        }
    }

    /**
     * Returns the label a tab should show. If the bean holds a selection name that is neither
     * empty nor the "unlimited" string, that name is used; otherwise the default label. For
     * example, a stored price section equal to the unlimited string shows the plain price label.
     * An index outside 0 to 6 leaves mRealName empty and returns the default.
     */
    private String initFilterName(int index) {
        String mDefaultName = mLabels.get(index);
        String mRealName = "";
        switch (index) {
            case 0:
                mRealName = mFilterBean.getBrandName();
                break;
            case 1:
                mRealName = mFilterBean.getPriceSection();
                break;
            case 2:
                mRealName = mFilterBean.getMileageSection();
                break;
            case 3:
                mRealName = mFilterBean.getCarAgeName();
                break;
            case 4:
                mRealName = mFilterBean.getLevelName();
                break;
            case 5:
                mRealName = mFilterBean.getSourceName();
                break;
            case 6:
                mRealName = mFilterBean.getOrderName();
                break;
        }

        if (!TextUtils.isEmpty(mRealName) && !this.getActivity().getResources().getString(R.string.unlimited).equals(mRealName)) {
            mDefaultName = mRealName;
        }

        return mDefaultName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not taken from
        // the container.
        mMainView = inflater.inflate(R.layout.used_car_lists_layout, null);
        openThread = true;

        return mMainView;
    }

    @Override
    public void loadData() throws ApiException {
        super.loadData();

        // The option lists must be filled before any tab click, because onClick passes them to the
        // shared drawer as they stand.
        mPriceLists = AppConfigDb.getInstance().getConfig("2scprice", 5);
        mMileageLists = AppConfigDb.getInstance().getConfig("2scmileage", 5);
        mAgeLists = AppConfigDb.getInstance().getConfig("2sccarage", 5);
        mLevelLists = AppConfigDb.getInstance().getConfig("2sclevel", 5);
        mSourceLists = AppConfigDb.getInstance().getConfig("2scsource", 5);
        mSortLists = AppConfigDb.getInstance().getConfig("2scsort", 5);


        try {
            mResultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(this.getActivity(), null, mFilterBean.getLevel(),
                    mFilterBean.getProvinceId(), mFilterBean.getCityId(), mFilterBean.getMinPrice(), mFilterBean.getMaxPrice(),
                    mFilterBean.getMinMileage(), mFilterBean.getMaxMileage(), mFilterBean.getMinCarAge(), mFilterBean.getMaxCarAge(),
                    mFilterBean.getBrandId(), mFilterBean.getSeriesId(), mFilterBean.getSpecId(), mFilterBean.getSourceId(), pageIndex, pageSize, mFilterBean.getOrder());
        } catch (ApiException e) {
            e.printStackTrace();
        }

        // Rebuilds the PV parameters from the current filter and hands them to the base class
        // after each request.
        addPV();
    }

    @Override
    public void fillStaticUIData() {
        super.fillStaticUIData();

        mFilterView = (AHFilterView) mMainView.findViewById(R.id.car_filter_used_cars_list_filterview);
        mRefreshableListView = (AHRefreshableListView) mMainView.findViewById(R.id.used_car_list_PullView);
        mAdapter = new UsedCarSeriesFilterAdapter(getActivity());
        mRefreshableListView.setAdapter(mAdapter);
        // The same listener object receives both pull-to-refresh and load-more, so both paths
        // share pageIndex and isCanLoadData.
        mRefreshableListView.setPullToRefreshCallback(mOnRefreshListener);
        mRefreshableListView.setLoadMoreCallback(mOnRefreshListener);
        mRefreshableListView.setOnItemClickListener(this);
        mRefreshableListView.setDivider(new ColorDrawable(ResUtil.getColor(getActivity(), "ahlib_bgcolor04")));
        mRefreshableListView.setDividerHeight(1);

        mErrorLayout = (AHErrorLayout) mMainView.findViewById(R.id.errorLayout);
        // The error layout starts visible until fillUI decides between the results, the empty
        // state and the error state. Tapping it retries through doReload.
        mErrorLayout.setNoDataContent("当前城市暂无二手车");
        mErrorLayout.setErrorType(2);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doReload();
            }
        });


        // The brand drawer needs the fragment's root view for its overlay, so it is set up only
        // after mMainView exists.
        mBrandSaleDrawer = new BrandSaleDrawer(this.getActivity());
        mBrandSaleDrawer.setFromPageFlag("from_used_car_page");
        mBrandSaleDrawer.initOverlay(getActivity(), mMainView);
        mBrandSaleDrawer.setOnItemExClickListener(this);

        mLocationDrawer = new LocationDrawer(getActivity(), true, true);
        mLocationDrawer.setOnItemClickListener(this);

        commonDrawer = new UsedCarsFilterOptsDrawer(getActivity());
        commonDrawer.setOnListItemClickListener(this);

        // The current located city, when known, is handed to the location drawer so it can be
        // offered as a choice.
        String mLocationCity = LocationHelper.getInstance().getCurrentCityName();
        if (!TextUtils.isEmpty(mLocationCity)) {
            mLocationDrawer.setLocationCity(mLocationCity);
        }

        // The cast assumes the host is UsedCarMainActivity, whose right-hand title text becomes
        // the city button; any other host throws here. The city button shows "全国" (nationwide)
        // when the bean's city name is the unlimited string.
        mLocationTextView = ((UsedCarMainActivity) getActivity()).getRightTextView();
        String cityLabel = this.getActivity().getResources().getString(R.string.unlimited).equals(mFilterBean.getCityName()) ? "全国" : mFilterBean.getCityName();
        mLocationTextView.setText(cityLabel);
        mLocationTextView.setOnClickListener(this);

        initCarFilter();
    }

    @Override
    public void fillUI() {
        super.fillUI();
                /* 无网络提示 */
        if (!NetUtil.CheckNetState()) {
            ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置", false);
        }
        /* 下拉刷新埋点 */
        switch (mUsedCarFrom) {
            case 0:
            case 1:
                //找车-二手车-筛选结果页-下拉刷新
                UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
                break;
            case 2:
                //车系二手车列表-下拉刷新
                UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-下拉刷新");
                break;
            case 3:
                //车型二手车列表-下拉刷新
                UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-下拉刷新");
                break;
            default:
                UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
                break;
        }

        if (mResultEntity != null && mResultEntity.getReturncode() == 0) {
            List<UsedCarSeriesEntity> mLists = mResultEntity.getList();

            if (mLists.size() == 0) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setErrorType(3);
                switch (mUsedCarFrom) {
                    case 2:
                        //车系二手车列表-无结果页
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-无结果页");
                        break;
                    case 3:
                        //车型二手车列表-无结果页
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-无结果页");
                        break;
                }
            } else {
                mErrorLayout.setVisibility(View.GONE);
                mAdapter.initData(mLists);

                // A full page means another page may exist. For example, 20 items keeps load-more
                // on, while 13 items turns it off and hides the footer.
                isCanLoadData = (mLists.size() < pageSize) ? false : true;
                mRefreshableListView.showFooter(isCanLoadData);
                switch (mUsedCarFrom) {
                    case 2:
                        //车系二手车列表-有结果页
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-有结果页");
                        break;
                    case 3:
                        //车型二手车列表-有结果页
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-有结果页");
                        break;
                }
            }

            // Only a UsedCarMainActivity host gets the series count; other hosts skip it.
            if (getActivity() instanceof UsedCarMainActivity) {
                ((UsedCarMainActivity) getActivity()).showSecondHandCarNumber(mResultEntity.getSeriesCount());
            }
        } else {
            mErrorLayout.setErrorType(1);
            mErrorLayout.setVisibility(View.VISIBLE);
        }


    }

    public void onSkinChangedFragment() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.right_function_TextView:
                mLocationDrawer.openDrawer();
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        //找车-二手车-筛选结果页-地区
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-地区");
                        break;
                    case 2:
                        //车系二手车列表-地区
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-地区");
                        break;
                    case 3:
                        //车型二手车列表-地区
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-地区");
                        break;
                }
                break;
            case 0:
                // The brand tab uses its own drawer, but currentItemId is still set so the brand
                // callback updates tab 0.
                currentItemId = 0;
                mBrandSaleDrawer.openDrawer();
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        //找车-二手车-筛选结果页-品牌
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-品牌");
                        break;
                    case 2:
                        //车系二手车列表-品牌
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-品牌");
                        break;
                    case 3:
                        //车型二手车列表-品牌
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-品牌");
                        break;
                }

                break;
            case 1:
                currentItemId = 1;
                // Each option tab reconfigures the shared drawer the same way before opening it.
                // The list is set before the selection, so the stored position refers to the
                // options now shown.
                commonDrawer.setCancelBtnVisable(View.GONE);
                commonDrawer.setFinishMode(1);
                commonDrawer.setList(mPriceLists, currentItemId);
                commonDrawer.setSelectionByPosition(mFilterBean.getPricePostion());
                commonDrawer.openDrawer();
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-价格");
                        break;
                    case 2:
                        //车系二手车列表-价格
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-价格");
                        break;
                    case 3:
                        //车型二手车列表-价格
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-价格");
                        break;
                }
                break;
            case 2:
                currentItemId = 2;
                commonDrawer.setCancelBtnVisable(View.GONE);
                commonDrawer.setFinishMode(1);
                commonDrawer.setList(mMileageLists, currentItemId);
                commonDrawer.setSelectionByPosition(mFilterBean.getMileagePostion());
                commonDrawer.openDrawer();
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-里程");
                        break;
                    case 2:
                        //车系二手车列表-里程
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-里程");
                        break;
                    case 3:
                        //车型二手车列表-里程
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-里程");
                        break;
                }
                break;
            case 3:
                currentItemId = 3;
                commonDrawer.setCancelBtnVisable(View.GONE);
                commonDrawer.setFinishMode(1);
                commonDrawer.setList(mAgeLists, currentItemId);
                commonDrawer.setSelectionByPosition(mFilterBean.getCarAgePostion());
                commonDrawer.openDrawer();
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-车龄");
                        break;
                    case 2:
                        //车系二手车列表-车龄
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-车龄");
                        break;
                    case 3:
                        //车型二手车列表-车龄
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-车龄");
                        break;
                }
                break;
            case 4:
                currentItemId = 4;
                commonDrawer.setCancelBtnVisable(View.GONE);
                commonDrawer.setFinishMode(1);
                commonDrawer.setList(mLevelLists, currentItemId);
                commonDrawer.setSelectionByPosition(mFilterBean.getLevelPostion());
                commonDrawer.openDrawer();
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-级别");
                        break;
                    case 2:
                        //车系二手车列表-级别
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-级别");
                        break;
                    case 3:
                        //车型二手车列表-级别
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-级别");
                        break;
                }
                break;
            case 5:
                currentItemId = 5;
                commonDrawer.setCancelBtnVisable(View.GONE);
                commonDrawer.setFinishMode(1);
                commonDrawer.setList(mSourceLists, currentItemId);
                commonDrawer.setSelectionByPosition(mFilterBean.getSourcePostion());
                commonDrawer.openDrawer();
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-来源");
                        break;
                    case 2:
                        //车系二手车列表-来源
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-来源");
                        break;
                    case 3:
                        //车型二手车列表-来源
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-来源");
                        break;
                }
                break;
            case 6:
                currentItemId = 6;
                commonDrawer.setCancelBtnVisable(View.GONE);
                commonDrawer.setFinishMode(1);
                commonDrawer.setList(mSortLists, currentItemId);
                commonDrawer.setSelectionByPosition(mFilterBean.getOrderPostion());
                commonDrawer.openDrawer();
                // The sort tab also sends this general sort event, on top of the source-specific
                // one below.
                UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-排序-默认排序");
                switch (mUsedCarFrom) {
                    case 0:
                    case 1:
                        UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-排序");
                        break;
                    case 2:
                        //车系二手车列表-排序
                        UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-排序");
                        break;
                    case 3:
                        //车型二手车列表-排序
                        UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-排序");
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Records whether another page may exist. A refresh sets it to true, each page result
     * recomputes it from pageSize, and load-more checks it before requesting.
     */
    private boolean isCanLoadData = true;

    /**
     * One listener instance is registered for both list callbacks in fillStaticUIData.
     */
    private final OnRefreshListener mOnRefreshListener = new OnRefreshListener();

    /** The list takes its pull-to-refresh and load-more callbacks apart; both land here. */
    private class OnRefreshListener implements RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback {

        @Override
        public boolean onPullToRefresh(boolean isDraging) {
            onRefresh();
            return true;
        }

        @Override
        public boolean onLoadMore(boolean isFromAutoLoad) {
            onLoadMore();
            return true;
        }

        public void onRefresh() {    //这里是下拉刷新
            // Re-enables load-more before refreshing, because a new first page may again be full.
            isCanLoadData = true;
            new LoadDataTask().execute("");
        }

        public void onLoadMore() {    //这里是上拉加载更多。
            // When the last page was short, no request is made and the footer is just hidden.
            if (isCanLoadData) {
                new LoadMoreDataTask().execute("");
            } else {
                mRefreshableListView.showFooter(false);
            }
        }
    }

    /**
     * Fetches the next page on a background thread in doInBackground, then applies it on the UI
     * thread in onPostExecute. mTempEntity carries the result between the two steps, and the
     * string parameter is only passed through.
     */
    private class LoadMoreDataTask extends AsyncTask<String, Void, String> {
        private String mParam;
        private FilterUsedCarResultEntity mTempEntity;

        public void onPreExecute() {
            LogUtil.d(TAG, "startAddData....");
            super.onPreExecute();
        }

        public String doInBackground(String... params) {
            mParam = params[0];

            LogUtil.d(TAG, "onLoadMore---> doInBackground");
            mTempEntity = onDragLoadMoreData();

            return mParam;
        }

        public void onPostExecute(String dtype) {
            LogUtil.d(TAG, "onLoadMore---> onPostExecute");
            // The network state is checked when the task finishes, not when the request ran. A
            // result that arrived is still dropped if the connection is down at this moment.
            onDragLoadMoreDataComplete(mTempEntity, NetUtil.CheckNetState());

            super.onPostExecute(dtype);
        }
    }

    /**
     * Called from the background task. It increments pageIndex first so the request asks for the
     * next page, for example page 2 after the first load, and returns null if the API throws.
     * Rolling the counter back is left to onDragLoadMoreDataComplete.
     */
    public FilterUsedCarResultEntity onDragLoadMoreData() {
        pageIndex++;

        FilterUsedCarResultEntity mFilterUsedCarResultEntity = null;
        try {
            mFilterUsedCarResultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(getActivity(), null, mFilterBean.getLevel(),
                    mFilterBean.getProvinceId(), mFilterBean.getCityId(), mFilterBean.getMinPrice(), mFilterBean.getMaxPrice(),
                    mFilterBean.getMinMileage(), mFilterBean.getMaxMileage(), mFilterBean.getMinCarAge(), mFilterBean.getMaxCarAge(),
                    mFilterBean.getBrandId(), mFilterBean.getSeriesId(), mFilterBean.getSpecId(), mFilterBean.getSourceId(), pageIndex, pageSize, mFilterBean.getOrder());
        } catch (ApiException e) {
            e.printStackTrace();
        }


        addPV();

        return mFilterUsedCarResultEntity;
    }

    /**
     * Applies a load-more result on the UI thread. No network, a null result or a non-zero return
     * code each undo the increment and show a toast. For example, a failed page 2 returns
     * pageIndex to 1, so the next attempt asks for page 2 again. On success, the rows are appended
     * and load-more is turned off once a short page arrives. The analytics event is sent in every
     * case.
     */
    public void onDragLoadMoreDataComplete(FilterUsedCarResultEntity result, boolean isNetConnect) {
        if (isNetConnect) {
            if (result == null) {
                pageIndex--;
                ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试", false);
            } else {
                if (result.getReturncode() != 0) {
                    pageIndex--;
                    ToastUtils.showMessage(getActivity(), result.getMessage(), false);
                } else {
                    List<UsedCarSeriesEntity> mLists = result.getList();

                    mAdapter.loadMoreData(mLists);

                    isCanLoadData = (mLists.size() < pageSize) ? false : true;
                    mRefreshableListView.showFooter(isCanLoadData);
                }
            }
        } else {
            pageIndex--;
            ToastUtils.showMessage(getActivity(), "当前无网络", false);
        }
        /* 上拉加载更多埋点 */
        switch (mUsedCarFrom) {
            case 0:
            case 1:
                //找车-二手车-筛选结果页-上拉加载
                UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-上拉加载");
                break;
            case 2:
                //车系二手车列表-上拉加载
                UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-上拉加载");
                break;
            case 3:
                //车型二手车列表-上拉加载
                UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-上拉加载");
                break;
        }
    }

    /**
     * Fetches page 1 for a refresh in the background and applies it on the UI thread.
     * onRefreshComplete runs after the result is handled, whichever branch was taken, so the
     * list's refresh state always ends.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {
        private String mParam;
        private FilterUsedCarResultEntity mTempEntity;

        public void onPreExecute() {
            super.onPreExecute();
        }

        public String doInBackground(String... params) {
            mParam = params[0];

            LogUtil.d(TAG, "onRefreshListData---> doInBackground");
            mTempEntity = onRefreshListData();

            return mParam;
        }

        public void onPostExecute(String dtype) {
            super.onPostExecute(dtype);

            LogUtil.d(TAG, "onRefreshListData---> onPostExecute");
            onRefreshListDataComplete(mTempEntity, NetUtil.CheckNetState());

            mRefreshableListView.onRefreshComplete();
        }
    }

    public FilterUsedCarResultEntity onRefreshListData() {
        // A refresh always requests page 1, and onRefresh has already re-enabled load-more.
        // pageIndex is reset only when the refresh succeeds.
        FilterUsedCarResultEntity mFilterUsedCarResultEntity = null;
        try {
            // Leaving pageIndex alone during the request means a failed refresh keeps the old rows
            // and the page counter in step for the next load-more.
            mFilterUsedCarResultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(getActivity(), null, mFilterBean.getLevel(),
                    mFilterBean.getProvinceId(), mFilterBean.getCityId(), mFilterBean.getMinPrice(), mFilterBean.getMaxPrice(),
                    mFilterBean.getMinMileage(), mFilterBean.getMaxMileage(), mFilterBean.getMinCarAge(), mFilterBean.getMaxCarAge(),
                    mFilterBean.getBrandId(), mFilterBean.getSeriesId(), mFilterBean.getSpecId(), mFilterBean.getSourceId(), 1, pageSize, mFilterBean.getOrder());
        } catch (ApiException e) {
            e.printStackTrace();
        }

        addPV();
        return mFilterUsedCarResultEntity;
    }

    /**
     * Applies a refresh result. No network, a null result or a non-zero return code set error type
     * 1 and show a toast, but leave the current rows and pageIndex as they were. On success,
     * pageIndex goes back to 1. The list is then either replaced or switched to the empty state,
     * scrolled to the top and given the new series count. A refresh event is counted in every
     * case.
     */
    public void onRefreshListDataComplete(FilterUsedCarResultEntity result, boolean isNetConnect) {
        if (isNetConnect) {
            if (result == null) {
                mErrorLayout.setErrorType(1);
                ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试", false);
            } else {
                if (result.getReturncode() != 0) {
                    mErrorLayout.setErrorType(1);
                    ToastUtils.showMessage(getActivity(), result.getMessage(), false);
                } else {
                    List<UsedCarSeriesEntity> mLists = result.getList();
                    pageIndex = 1;

                    if (mLists.size() == 0) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorLayout.setErrorType(3);
                        switch (mUsedCarFrom) {
                            case 2:
                                //车系二手车列表-无结果页
                                UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-无结果页");
                                break;
                            case 3:
                                //车型二手车列表-无结果页
                                UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-无结果页");
                                break;
                        }
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                        mAdapter.initData(mLists);

                        // The same full-page rule as fillUI applies: fewer than pageSize rows
                        // means no further page.
                        isCanLoadData = (mLists.size() < pageSize) ? false : true;
                        mRefreshableListView.showFooter(isCanLoadData);
                        switch (mUsedCarFrom) {
                            case 2:
                                //车系二手车列表-有结果页
                                UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-有结果页");
                                break;
                            case 3:
                                //车型二手车列表-有结果页
                                UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-有结果页");
                                break;
                        }
                    }
                    // scroll to top
                    mRefreshableListView.setSelection(0);

                    if (getActivity() instanceof UsedCarMainActivity) {
                        ((UsedCarMainActivity) getActivity()).showSecondHandCarNumber(result.getSeriesCount());
                    }
                }
            }
        } else {
            mErrorLayout.setErrorType(1);
            ToastUtils.showMessage(getActivity(), "当前无网络", false);
        }
                /* 下拉刷新埋点 */
        switch (mUsedCarFrom) {
            case 0:
            case 1:
                //找车-二手车-筛选结果页-下拉刷新
                UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
                break;
            case 2:
                //车系二手车列表-下拉刷新
                UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-下拉刷新");
                break;
            case 3:
                //车型二手车列表-下拉刷新
                UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-下拉刷新");
                break;
        }
    }

    @Override
    public void onItemClick(int chooseBrandId, int chooseSeriesId, int chooseSpecId, String chooseSeriesName, String chooseBrandName) {
        mFilterBean.setBrandId(chooseBrandId);
        mFilterBean.setSeriesId(chooseSeriesId);
        mFilterBean.setSpecId(chooseSpecId);

        if (chooseBrandId == 0 && chooseSeriesId == 0 && chooseSpecId == 0) {//查看全部
            mFilterBean.setBrandName(this.getActivity().getResources().getString(R.string.unlimited));
            mFilterView.setText(currentItemId, mLabels.get(currentItemId));
        } else {
            String name = TextUtils.isEmpty(chooseBrandName) ? chooseSeriesName : chooseBrandName;

            mFilterBean.setBrandName(name);
            mFilterView.setText(currentItemId, name);
        }

        mBrandSaleDrawer.closeDrawer();
        doReload();
    }


    @Override
    public void onItemClick(boolean isAllCity, int provinceId, CityEntity result) {
        //param1:true:表示是全国，false表示省或市
        String cityName;
        if (isAllCity) {
            mLocationTextView.setText("全国");
            cityName = "全国";
            mFilterBean.setCityId(0);
        } else {
            String cityid = result.getId();
            if ("0".equals(cityid)) {
                mLocationTextView.setText(result.getNameShow());

                cityName = result.getNameShow();
            } else {
                mLocationTextView.setText(result.getName());
                cityName = result.getName();
            }
            mFilterBean.setCityId(Integer.parseInt(cityid));
        }

        mFilterBean.setProvinceId(provinceId);
        mFilterBean.setCityName(cityName);

        mLocationDrawer.closeDrawer();
        // The reload starts before the analytics below, and every field it needs is already in the
        // bean.
        doReload();
        // Each pick sends two events. This first one only separates the located city from any
        // other.
        if (DataCache.getMycityid() == mFilterBean.getCityId()) {
            //当前城市（默认）
            UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-地区-当前城市（默认）");
        } else {
            //切换城市
            UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-地区-切换城市");
        }
        // This second event adds a case for city id 0, which covers both nationwide and province
        // entries. For example, with a located city id of 110100, choosing nationwide logs "switch
        // city" above and "province-wide" here.
        int cityid = mFilterBean.getCityId();
        if (DataCache.getMycityid() == cityid) {
            //当前城市（默认）
            UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-地区-当前城市（默认）");
        } else if (cityid == 0) {
            //切换城市-全省
            UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-地区-切换城市-全省");
        } else {
            //切换城市
            UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选-地区-切换城市");
        }

    }

    @Override
    public void choose(ChooseEntity entity, int position, int id) {
        String mSid = entity.getSid();
        switch (currentItemId) {
            case 1:
                String priceSection = mSid;
                mFilterBean.setPricePostion(position);
                if (!TextUtils.isEmpty(priceSection)) {
                    // The price sid is expected to be "min|max", and the pipe is escaped because
                    // split takes a regex. For example, "5|10" sets min 5 and max 10. Any other
                    // shape leaves the old bounds unchanged, and a non-numeric part throws
                    // NumberFormatException.
                    String[] prices = priceSection.split("\\|");
                    if (prices.length == 2) {
                        int minPrice = Integer.parseInt(prices[0]);
                        int maxPrice = Integer.parseInt(prices[1]);
                        mFilterBean.setMinPrice(minPrice);
                        mFilterBean.setMaxPrice(maxPrice);
                    }
                }

                if (position != 0) {
                    String name = entity.getName();
                    mFilterView.setText(currentItemId, name);
                    mFilterBean.setPriceSection(name);
                } else {
                    mFilterView.setText(currentItemId, mLabels.get(currentItemId));
                    mFilterBean.setPriceSection(this.getActivity().getResources().getString(R.string.unlimited));
                }
                break;
            case 2:
                mFilterBean.setMileagePostion(position);
                // Mileage and age sids are single numbers that set only the upper bound. Here, as
                // for level, source and order, a non-numeric sid throws NumberFormatException.
                int mileage = Integer.parseInt(mSid);
                mFilterBean.setMaxMileage(mileage);
                if (position != 0) {
                    String name = entity.getName();
                    mFilterView.setText(currentItemId, name);
                    mFilterBean.setMileageSection(name);
                } else {
                    mFilterView.setText(currentItemId, mLabels.get(currentItemId));
                    mFilterBean.setMileageSection(this.getActivity().getResources().getString(R.string.unlimited));
                }
                break;
            case 3:
                mFilterBean.setCarAgePostion(position);
                int carAge = Integer.parseInt(mSid);
                mFilterBean.setMaxCarAge(carAge);
                if (position != 0) {
                    String name = entity.getName();
                    mFilterView.setText(currentItemId, name);
                    mFilterBean.setCarAgeName(name);
                } else {
                    mFilterView.setText(currentItemId, mLabels.get(currentItemId));
                    mFilterBean.setCarAgeName(this.getActivity().getResources().getString(R.string.unlimited));
                }

                break;
            case 4:
                mFilterBean.setLevelPostion(position);
                int level = Integer.parseInt(mSid);
                mFilterBean.setLevel(level);
                if (position != 0) {
                    String name = entity.getName();
                    mFilterView.setText(currentItemId, name);
                    mFilterBean.setLevelName(name);
                } else {
                    mFilterView.setText(currentItemId, mLabels.get(currentItemId));
                    mFilterBean.setLevelName(this.getActivity().getResources().getString(R.string.unlimited));
                }
                break;
            case 5:
                mFilterBean.setSourcePostion(position);
                int sourceId = Integer.parseInt(mSid);
                mFilterBean.setSourceId(sourceId);
                if (position != 0) {
                    String name = entity.getName();
                    mFilterView.setText(currentItemId, name);
                    mFilterBean.setSourceName(name);
                } else {
                    mFilterView.setText(currentItemId, mLabels.get(currentItemId));
                    mFilterBean.setSourceName(this.getActivity().getResources().getString(R.string.unlimited));
                }
                break;
            case 6:
                mFilterBean.setOrderPostion(position);
                int order = Integer.parseInt(mSid);
                mFilterBean.setOrder(order);
                if (position != 0) {
                    String name = entity.getName();
                    mFilterView.setText(currentItemId, name);
                    mFilterBean.setOrderName(name);
                } else {
                    mFilterView.setText(currentItemId, mLabels.get(currentItemId));
                    mFilterBean.setOrderName(this.getActivity().getResources().getString(R.string.unlimited));
                }


                break;


        }
        commonDrawer.closeDrawer();
        doReload();

        commonDrawer.addUMengEvent(id, position);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<UsedCarSeriesEntity> mLists = mAdapter.getList();
        int size = mLists.size();
        if (position < size) {
            UsedCarSeriesEntity mUsedCarSeriesEntity = mLists.get(position);
            addfavorite(1, mUsedCarSeriesEntity);
            // The share data uses object type 17 and object id 0, with the listing's series id and
            // the listing's own id as its spec id.
            ShareEventEntity mShareEventEntity = GenerateShareClickPV(17, 0, String.valueOf(mUsedCarSeriesEntity.getSeriesId()), String.valueOf(mUsedCarSeriesEntity.getId()));
            CommBrowserActivity.invoke(getActivity(), mUsedCarSeriesEntity.getAutohomeCarUrl(), mShareEventEntity);

            UsedCarUmsParams params = new UsedCarUmsParams();
            params.put("objectid", String.valueOf(mUsedCarSeriesEntity.getId()), 1);
            params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
            // Source types 2, 1, 3, 50 and 55 are reported as "0" to "4" in that order. Any other
            // type sends no sourceid.
            if (mUsedCarSeriesEntity.getSourceType() == 2) {
                params.put("sourceid", "0", 3);
            } else if (mUsedCarSeriesEntity.getSourceType() == 1) {
                params.put("sourceid", "1", 3);
            } else if (mUsedCarSeriesEntity.getSourceType() == 3) {
                params.put("sourceid", "2", 3);
            } else if (mUsedCarSeriesEntity.getSourceType() == 50) {
                params.put("sourceid", "3", 3);
            } else if (mUsedCarSeriesEntity.getSourceType() == 55) {
                params.put("sourceid", "4", 3);
            }
            UmsAnalytics.postEventWithParams("car_used_car_list", params);

            /* 点击进入详情埋点 */
            switch (mUsedCarFrom) {
                case 0:
                case 1:
                    //找车-二手车-筛选结果页-点击进详情
                    UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-点击进详情");
                    break;
                case 2:
                    //车系二手车列表-点击进详情
                    UMengHelper.addUMengCount("v450_series_used_car", "车系二手车列表-点击进详情");
                    break;
                case 3:
                    //车型二手车列表-点击进详情
                    UMengHelper.addUMengCount("v450_spec_used_car", "车型二手车列表-点击进详情");
                    break;
                default:
                    UMengHelper.addUMengCount("v400_car", "找车-二手车-筛选结果页-点击进详情");
                    break;
            }
        }
    }

    /**
     * Stores the whole listing as Gson JSON in local history, keyed by the used-car save type and
     * the listing id.
     */
    public void addfavorite(int isfavorite, UsedCarSeriesEntity usedCarSeriesEntity) {
        Gson gson = new Gson();
        DataSourceUtil.insertHistoryData(FavoritesDBEntity.DbSaveTypeEnum.eUsedCar.value() + "", usedCarSeriesEntity.getId() + "", gson.toJson(usedCarSeriesEntity));

    }


    /**
     * Filter changes, city and brand picks, and error-layout taps all reload by starting the
     * list's refresh rather than by calling a task directly.
     */
    private void doReload() {
        mRefreshableListView.startRefreshing();
    }

    private ShareEventEntity GenerateShareClickPV(int objecttypeid, int objectid, String seriesid, String specid) {
        ShareEventEntity mShareEntity = new ShareEventEntity();
        mShareEntity.objecttypeid = objecttypeid;
        mShareEntity.objectid = objectid;
        mShareEntity.seriesid = seriesid;
        mShareEntity.specid = specid;

        return mShareEntity;
    }


    /**
     * Rebuilds the PV parameters, since brand picks may have changed the series and spec, then
     * passes mPvParams to the base class.
     */
    private void addPV() {
        savePV();
        endCurrentDataBeginPv(mPvParams);
    }

    @Override
    public void onResume() {
        // The PV parameters and label are built before the base class's onResume runs, so they
        // reflect the current filter.
        savePV();
        super.onResume();
    }


    //成员变量保存值，用于埋点
    private int mUsedCarFrom = 0;

    /**
     * Values 0 and 1 select the filter-page events, 2 the series-list events and 3 the spec-list
     * events; other values fall back to the filter-page ones. It should be set before loadData,
     * whose first addPV already reads it.
     */
    public void setmUsedCarFrom(int mUsedCarFrom) {
        this.mUsedCarFrom = mUsedCarFrom;
    }

    //根据来源生成PV参数
    private void savePV() {
        // Picks the PV builder for the entry source. The default case matches 0 and 1, so an
        // unknown source still produces filter-page parameters.
        switch (mUsedCarFrom) {
            case 0:
            case 1:
                createPvParams(mFilterBean.getSeriesId(), mFilterBean.getSpecId(), um_userId);
                break;
            case 2:
                createPvParamsFromSeries(mFilterBean.getSeriesId(), um_userId);
                break;
            case 3:
                createPvParamsFromSpec(mFilterBean.getSeriesId(), mFilterBean.getSpecId(), um_userId);
                break;
            default:
                createPvParams(mFilterBean.getSeriesId(), mFilterBean.getSpecId(), um_userId);
                break;
        }
    }

    /**
     * 创建UMS统计中二手车入口的PV
     */
    private void createPvParams(int seriesId, int specId, int userId) {
        // Sets series, spec and user id, numbered 1 to 3 as in the other builders, then replaces
        // mPvParams and sets the filter-page label.
        UsedCarUmsParams params = new UsedCarUmsParams();
        params.put("seriesid", String.valueOf(seriesId), 1);
        params.put("specid", String.valueOf(specId), 2);
        params.put("userid", String.valueOf(userId), 3);
        mPvParams = params;
        setPvLabel("car_used_car_option_filter");
    }

    /**
     * 创建UMS统计中二手车车系入口的PV
     */
    private void createPvParamsFromSeries(int seriesId, int userId) {
        // The series entry reports no spec id, so the user id takes slot 2.
        UsedCarUmsParams params = new UsedCarUmsParams();
        params.put("seriesid", String.valueOf(seriesId), 1);
        params.put("userid", String.valueOf(userId), 2);
        mPvParams = params;
        setPvLabel("car_series_used_car_list");
    }

    /**
     * 创建UMS统计中二手车车型入口的PV
     */
    private void createPvParamsFromSpec(int seriesId, int specId, int userId) {
        // Uses the same fields as createPvParams and differs only in the PV label.
        UsedCarUmsParams params = new UsedCarUmsParams();
        params.put("seriesid", String.valueOf(seriesId), 1);
        params.put("specid", String.valueOf(specId), 2);
        params.put("userid", String.valueOf(userId), 3);
        mPvParams = params;
        setPvLabel("car_spec_used_car_list");
    }
}
