/*
 * Shows the car series that match a set of filter criteria taken from the hosting activity's
 * intent, as a paged list with a row of sort buttons above it and a spec drawer that opens when a
 * series is tapped. onCreate reads the criteria and an optional preloaded first page. initView
 * wires up the list, the error layout and the sort buttons, then either renders the preloaded page
 * or starts a refresh. The list view's refresh and load-more callbacks fetch a page with the
 * shared criteria, order and pageIndex, and the matching Complete callbacks render that page. Each
 * successful fetch rebuilds the page-view analytics params through plusPv.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.FilterCarResultEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecGroupEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.SeriesFilterAdapter;
import com.miravex.autohome.business.car.ui.view.FilterSpecDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarFilterListFragment extends BaseFragment implements AHCustomListView.IDragLoadMoreListener<FilterCarResultEntity>, AHCustomListView.IPullRefreshListener<FilterCarResultEntity> {

    /**
     * Price bounds default to 0 when the intent carries no price extras.
     */
    private int minPrice = 0;
    private int maxPrice = 0;
    /**
     * The "" defaults are replaced in onCreate by getStringExtra, which returns null for an absent
     * extra, and that value is passed unchanged to every request and to the analytics params.
     */
    private String level = "";
    private String cityid = "";

    private String gearbox = "";
    private String struct = "";
    private String oil = "";
    private String config = "";
    /**
     * Sort id sent with every request; initCarFilter sets it to the first parsable option and the
     * radio listener updates it on each selection.
     */
    private int order = 0;
    private String fuel = "";
    private String brandId = "";
    private String driv = "";
    private String numseats = "";

    private View mainView;
    private RadioGroup mRadioGroup;
    private AHErrorLayout errorLayout;
    private AHPullView mAHPullView;
    private List<ChooseEntity> orderList;
    private AHCustomListView<FilterCarResultEntity> mFilterResultListview;
    private SeriesFilterAdapter mAdapter;

    private FilterCarResultEntity resultEntity;
    private FilterSpecDrawer specDrawer;

    /**
     * pageIndex is the 1-based page last requested; pageCount is both the request page size and
     * the threshold that decides whether the load-more footer is shown.
     */
    private int pageIndex = 1;
    private int pageCount = 20;
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();
        Intent intent = getActivity().getIntent();
        // When this extra is present the first page is rendered without a request; when it is
        // null, initView triggers a refresh instead.
        resultEntity = (FilterCarResultEntity) intent.getSerializableExtra("CAR_FILTER_ENTITY");
        minPrice = intent.getIntExtra("MIN_PRICE", 0);
        maxPrice = intent.getIntExtra("MAX_PRICE", 0);
        level = intent.getStringExtra("LEVER");
        cityid = intent.getStringExtra("CITYID");
        gearbox = intent.getStringExtra("GEARBOX");
        struct = intent.getStringExtra("STRUCT");
        oil = intent.getStringExtra("OIL");
        config = intent.getStringExtra("CONFIG");
        fuel = intent.getStringExtra("FUEL");
        brandId = intent.getStringExtra("BRANDID");
        driv = intent.getStringExtra("DRIV");
        numseats = intent.getStringExtra("NUMSEATS");
        // Built before initCarFilter runs, so order is still 0 here; plusPv rebuilds the params
        // with the real order after each fetch.
        createPvParams(minPrice, maxPrice, level, cityid, order, userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_filter_result_list, null);
        initView(inflater);
        openThread = false;
        return mainView;
    }

    private void initView(LayoutInflater inflater){
        UMengConstants.addUMengCount("v400_car", "找车-条件筛选-进筛选结果页");
        mRadioGroup = (RadioGroup) mainView.findViewById(R.id.rgSeries);
        errorLayout = (AHErrorLayout) mainView.findViewById(R.id.errorLayout);
        // Tapping the error layout retries by refreshing from page 1.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterResultListview.autoRefresh();
            }
        });
        mAHPullView = (AHPullView) mainView.findViewById(R.id.series_filter_result_pull_view);
        mFilterResultListview = (AHCustomListView<FilterCarResultEntity>) mainView.findViewById(R.id.filterResultListview);
        mFilterResultListview.setmAHPullView(mAHPullView);
        mAdapter = new SeriesFilterAdapter(getActivity());
        mFilterResultListview.setAdapter(mAdapter);
        // The footer starts hidden and is shown only after a page arrives with at least pageCount
        // items.
        mFilterResultListview.setAllowAutoLoadMore(true);
        mFilterResultListview.setIsShowFooterView(false);
        mFilterResultListview.setmIPullRefreshListener(this);
        mFilterResultListview.setmIDragLoadMoreListener(this);
        mFilterResultListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SeriesEntity entity = (SeriesEntity) mAdapter.getList().get(position);
                List<SpecGroupEntity> groups = entity.getSpecGroup();
                // LinkedHashMap keeps the spec groups in their delivered order; a repeated group
                // name overwrites the earlier list but keeps its original position.
                Map<String, List<QuickIndexBaseEntity>> map = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
                for (int i = 0; i < groups.size(); i++) {
                    // Each group's items are copied into a new list, so the drawer receives a list
                    // separate from the one held by the entity.
                    List<QuickIndexBaseEntity> tempList = new ArrayList<QuickIndexBaseEntity>();
                    SpecGroupEntity group = groups.get(i);
                    tempList.addAll(group.getGroups());
                    map.put(group.getName(), tempList);
                }
                // The drawer and its overlay are created once, on the first tap, and later taps
                // reuse them and only swap in the tapped series.
                if (null == specDrawer) {
                    specDrawer = new FilterSpecDrawer(getActivity(), entity);
                    specDrawer.initOverlay(getActivity(), mainView);
                }
                specDrawer.setSeriesEntity(entity);
                UMengConstants.addUMengCount("v400_car", "找车-条件筛选-进筛选结果页-车系点击");
                specDrawer.displayMap(map);
                specDrawer.openDrawer();
            }
        });
        // Runs before the first fetch so that order already holds the default sort id when the
        // refresh request is built.
        initCarFilter(inflater);
        if(resultEntity != null){
            resetEntity();
        }else{
            // Without a preloaded page, error type 2 is shown while the first refresh loads.
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setErrorType(2);
            mFilterResultListview.autoRefresh();
        }
        mRadioGroup.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
    }

    private void resetEntity(){
        List<SeriesEntity> mLists = resultEntity.getList();
        // An empty preloaded page shows the no-data state (type 3) instead of the list.
        if(mLists.size() == 0 ){
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setErrorType(3);
            errorLayout.setNoDataContent("未找到符合条件的车系，请重新筛选");
        }else{
            errorLayout.setVisibility(View.GONE);
            mAdapter.initData(resultEntity.getList());
            // The footer is shown only for a full page, so with pageCount 20 a 20-item page shows
            // it and a 19-item page hides it, marking the last page.
            mFilterResultListview.setIsShowFooterView(mLists.size() >= pageCount?true:false);
        }
    }

    /**
     * Recreates the params so that the current sort order is reported, then closes the current
     * page view with them.
     */
    public void plusPv(){
        createPvParams(minPrice, maxPrice, level, cityid, order, userId);
        endCurrentDataBeginPv(mPvParams);
    }

    /**
     * Each value is stored with a fixed position from 1 to 6.
     */
    private void createPvParams(int mip,int map,String level,String country,int rankOrder, int userid){
        UmsParams params = new UmsParams();
        params.put("mip",String.valueOf(mip),1);
        params.put("map",String.valueOf(map),2);
        params.put("l_level",level,3);
        params.put("c_country",country,4);
        params.put("o_rankOrder", String.valueOf(rankOrder), 5);
        params.put("userid", String.valueOf(userid), 6);
        mPvParams = params;
        setPvLabel("car_filter_car_home_result_page");
    }

    /**
     * 初始化车系筛选结果排序单选按钮
     */
    private void initCarFilter(LayoutInflater inflater){
        // Each sort button gets an equal share of the screen width: 1080 px with three options
        // gives 360 px per button.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int w = mDisplayMetrics.widthPixels;
        orderList = AppConfigDb.getInstance().getConfig("findorder", 2);
        int mItemWidth = w/orderList.size();
        for(int i = 0; i < orderList.size(); i++){
            try {
                // The option's sid becomes both the button's view id and the order value; an
                // option whose sid is not an integer throws here and is skipped, so no button is
                // added for it.
                int currIndex = Integer.parseInt(orderList.get(i).getSid());
                RadioButton mRadioButton = (RadioButton) inflater.inflate(R.layout.fragment_result_button, null);
                // Only the first button actually added (the group is still empty) is checked, and
                // its sid becomes the default order.
                if(mRadioGroup.getChildCount() == 0){
                    order = currIndex;
                    mRadioButton.setChecked(true);
                }
                mRadioButton.setId(currIndex);
                mRadioButton.setText(orderList.get(i).getName());
                ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                mRadioGroup.addView(mRadioButton, vlp);
            } catch (NumberFormatException e) {
            }
        }
        // The listener is attached after the buttons are added, so checking the default button
        // does not fire a refresh.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new sort is stored and the list is reloaded from page 1; sort ids 2, 3 and 4
                // also record an analytics event.
                order = checkedId;
                LogUtil.d("MORGAN", "order  :  " + order);
                mFilterResultListview.autoRefresh();
                switch (checkedId) {
                    case 2:
                        UMengConstants.addUMengCount("v400_car", "找车-条件筛选-进筛选结果页-关注高");
                        break;
                    case 3:
                        UMengConstants.addUMengCount("v400_car", "找车-条件筛选-进筛选结果页-价格高");
                        break;
                    case 4:
                        UMengConstants.addUMengCount("v400_car", "找车-条件筛选-进筛选结果页-价格低");
                        break;
                }
            }
        });
    }

    @Override
    public FilterCarResultEntity onDragLoadMoreData() {
        // The page number is advanced before the request; on ApiException it is stepped back, so
        // the next drag requests the same page again, and null is returned.
        pageIndex++;
        FilterCarResultEntity mResultEntity = null;
        try {
            mResultEntity = CarRequestManager.getInstance().getMultiCarFilterResult(getActivity(),
                    pageIndex, pageCount, minPrice, maxPrice, level, cityid,
                    gearbox, struct, order, config, brandId, fuel, driv, numseats, oil);
            plusPv();
        } catch (ApiException e) {
            e.printStackTrace();
            pageIndex--;
        }
        return mResultEntity;
    }

    @Override
    public void onDragLoadMoreDataComplete(FilterCarResultEntity t, boolean isNetConnect) {
        // Without a connection the page counter is stepped back because no page was added; a
        // connected null result only shows a toast.
        if(isNetConnect){
            if(t == null){
                ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试", false);
            }else{
                List<SeriesEntity> mLists = t.getList();
                // Items are appended after the existing rows, not replacing them.
                mAdapter.loadMoreData(mLists);
                mFilterResultListview.setIsShowFooterView(mLists.size() >= pageCount?true:false);
            }
        }else{
            ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置", false);
            pageIndex--;
        }
    }

    @Override
    public FilterCarResultEntity onRefreshListData() {
        // A refresh always restarts at page 1; on ApiException it returns null and
        // onRefreshListDataComplete reports the error.
        pageIndex = 1;
        FilterCarResultEntity mResultEntity = null;
        try {
            mResultEntity = CarRequestManager.getInstance().getMultiCarFilterResult(getActivity(),
                    pageIndex, pageCount, minPrice, maxPrice, level, cityid,
                    gearbox, struct, order, config, brandId, fuel, driv, numseats, oil);
            plusPv();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return mResultEntity;
    }

    @Override
    public void onRefreshListDataComplete(FilterCarResultEntity t, boolean isNetConnect) {
        if(isNetConnect){
            if(t == null){
                ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试", false);
                // A connected but failed refresh switches the error layout to type 1 without
                // changing its visibility.
                errorLayout.setErrorType(1);
            }else{
                List<SeriesEntity> mLists = t.getList();
                // An empty first page shows the no-data message and hides the footer; otherwise
                // the adapter's rows are replaced with this page.
                if(mLists.size() == 0 ){
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setErrorType(3);
                    errorLayout.setNoDataContent("未找到符合条件的车系，请重新筛选");
                    mFilterResultListview.setIsShowFooterView(false);
                }else{
                    errorLayout.setVisibility(View.GONE);
                    mAdapter.initData(mLists);
                    mFilterResultListview.setIsShowFooterView(mLists.size() >= pageCount?true:false);
                }
            }
        }else{
            errorLayout.setErrorType(1);
            ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置", false);
        }
    }

    @Override
    public void onSkinChangedFragment() {
        // Reapplies the same skin color key used in initView so the sort bar follows skin changes.
        mRadioGroup.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
    }
}
