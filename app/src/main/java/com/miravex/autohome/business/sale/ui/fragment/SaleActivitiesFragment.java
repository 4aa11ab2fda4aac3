/*
 * Shows a pull-to-refresh list of sale activities and group-buy entries for one city, with a
 * filter bar whose single "地区" tab opens a city drawer and starts a location fix. fillStaticUIData
 * wires every view and must run before the other callbacks touch them. loadData fetches the
 * province list and the first page, fillUI calls doReload, and the list's refresh and load-more
 * callbacks call loadActivityList or loadMoreActivityList, which post handler message 4 on success
 * or 1 on failure. activityCityId is the shared city key: it is copied from DataCache at setup, in
 * onResume, on a drawer pick and after the location dialog, and each change ends in doReload.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.ActivityEntity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.business.sale.bean.GrouponEntity;
import com.miravex.autohome.business.sale.bean.GrouponListEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.SaleActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.adapter.ActivityAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 降价页面 活动list
 */
public class SaleActivitiesFragment extends BaseFragment implements AdapterView.OnItemClickListener, AHListView.IRefeshListData, AHMainDrawer.IMainDrawerListener {
    /**
     * Inflated in onCreateView; fillStaticUIData looks up every child view in it, so that method
     * must run after onCreateView.
     */
    View mainView;
    private AHFilterView sale_activities_filter;
    private AHPullView sale_activities_pullview;
    private CombinePinnedHeaderListView sale_activities_list;
    private LocationDrawer locationDrawer;

    private ActivityAdapter activityAdapter;
    /**
     * Replaced as a whole by each successful load rather than mutated, so the complete callbacks
     * pass the new object to the adapter through setList.
     */
    private GrouponListEntity activityList = new GrouponListEntity();
    /**
     * Filled by loadData; the location dialog's confirm handler searches it, so if that fetch
     * fails it stays empty and confirming changes nothing.
     */
    private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
    /**
     * Stays 0 until fillStaticUIData copies the city id from DataCache; every activities request
     * is made for this id.
     */
    private int activityCityId = 0;
    /**
     * Kept as strings but parsed with Integer.parseInt on every request, so they must stay numeric
     * or the request throws NumberFormatException.
     */
    private String brandId = "0";
    private String seriesId = "0";

    private View pinnedHeaderView;
    private TextView pinnedHeaderViewText;
    private LinearLayout pinnedHeaderViewLinearLayout;
    private Map<String, List<QuickIndexBaseEntity>> dataMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
    // 数据统计中的参数需要
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance and reused in every page-view parameter set built by
        // creatPvParams.
        userId = UmsAnalytics.getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered once per view; onDestroyView unregisters it, and the two must stay paired
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(mReloadBroadcastReceiver, new IntentFilter("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST"));
		mainView = inflater.inflate(R.layout.activity_saleactivities_fragment, null);

        openThread = true;
        isShowErrorLayout = true;

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mReloadBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same hash-code key as location() and startLocating() but passes false instead
        // of true; the null check covers the case where no instance comes back.
        IAHMapLocation baiduLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), false, getActivity());
        if(baiduLocation != null) {
            baiduLocation.locationRelease();
        }
    }

    /**
     * Broadcasts the hide action, then hides the badge at tab index 1, the same index
     * getLocationOnComplete treats as this page.
     */
    public void hideHotPointPrompt() {
        if(getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT"));
            if (((SaleActivity) getActivity()) != null) {
                AHPagerSlidingTabStrip tabsTemp = ((SaleActivity) getActivity()).tabs;
                if(tabsTemp != null){
                    tabsTemp.hideBadge(1);
                }
            }
        }
    }

    /**
     * A listener is registered on every call, but a new request starts only while locationOk is
     * false, so once a fix has arrived, later calls just re-register the listener.
     */
    private void location() {
        IAHMapLocation baiduLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, getActivity());
        //定位OKListener
        baiduLocation.initLocation(new ILocationOKListener() {
            @Override
            public void onComplete(AHLocation location) {
                getLocationOnComplete(location);
            }

            @Override
            public void onError(AHLocation location) {
                getLocationOnError(location);
            }
        });


        if (!locationOk) {
            initLocationClient();
        }

    }

    /**
     * Set true by the first completed fix and never reset in this class.
     */
    private boolean locationOk = false;

    private void initLocationClient() {
        startLocating();
    }

    private void startLocating() {
        // Fetches the instance under the same key, turns high-accuracy mode off, then starts the
        // request; results arrive through the listener set in location().
        IAHMapLocation baiduLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, getActivity());
        baiduLocation.setHightAccuracyMode(false);
        baiduLocation.locationRequest();//调用定位方法
    }

    /**
     * Errors are ignored, so the drawer keeps whatever city label it had.
     */
    public void getLocationOnError(AHLocation location) {
    }

    @SuppressLint("NewApi")
    public void getLocationOnComplete(final AHLocation location) {
        locationDrawer.setLocationCity(location.getCity());
        final String cCityName = location.getCity();
        locationOk = true;

        if (getActivity() instanceof SaleActivity) {
            int currIndex = ((SaleActivity) getActivity()).getViewPager().getCurrentItem();//判断当前页面是否位于索引1，才去弹出提醒对话框
            // The prompt needs all of these: this page is tab 1, the located name is non-empty, it
            // does not contain the cached name (located "北京市" contains cached "北京", so no prompt),
            // and the switch flag is unset.
            if (currIndex == 1 && !TextUtils.isEmpty(cCityName) && !cCityName.contains(DataCache.getMycityname()) && !SpHelper.getIsSwitchFlag() && getActivity() != null) {//当城市不同 并且未进行过标志 并且不为 null
                AlertDialog.Builder alertDialog;
                if (Build.VERSION.SDK_INT >= 11) {
                    alertDialog = new AlertDialog.Builder(getActivity(),
                            2131296294);
                } else {
                    alertDialog = new AlertDialog.Builder(getActivity());
                }
                alertDialog.setTitle("提示")
                        .setMessage("当前城市与定位城市不一样,是否选择定位城市?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Confirm scans every city in every province and matches by
                                // prefix, so a located "北京市" matches a city named "北京".
                                for (ProvinceEntity provinceEntity : provinceList) {
                                    List<CityEntity> cityList = provinceEntity.getCityList();
                                    for (CityEntity city : cityList) {
                                        //遍历所有城市，只要有1个匹配上就行
                                        if (cCityName.startsWith(city.getName())) {
                                            // Nothing changes when the cached id is 0 or below or
                                            // already equals the matched id; the cache and
                                            // activityCityId are updated before doReload so the
                                            // reload queries the new city.
                                            if (DataCache.getMycityid() > 0 && DataCache.getMycityid() != Integer.parseInt(city.getId())) {//当前城市id有效 并且与定位城市id不同，才去改变
                                                DataCache.setMycityname(city.getName());
                                                DataCache.setMycityid(Integer.parseInt(city.getId()));
                                                DataCache.setMyProvinceId(provinceEntity.getId());
                                                activityCityId = DataCache.getMycityid();
                                                sale_activities_filter.setText(0, DataCache.getMycityname());
                                                sale_activities_list.doReload();
                                            }
                                        }
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // The flag is set as soon as the dialog is shown, whichever button is pressed, so
                // later fixes skip the prompt while the flag stays set.
                SpHelper.setIsSwitchedFlag(true);//设置标识 显示了对话框
            }
        }
    }


    @Override
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    @Override
    public void fillStaticUIData() {
        // Must be assigned here before getErrorLayout is used; tapping the error page calls
        // reLoadData.
        mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.view_error_layout);
        // -------------错误页跳转监听----------------
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });

        locationDrawer = new LocationDrawer(getActivity());
        locationDrawer.initOverlay(getActivity(), mainView);
        locationDrawer.setOnDrawerListener(this);

        sale_activities_filter = (AHFilterView) mainView.findViewById(R.id.sale_activities_filter);

        locationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity() {
            @Override
            public void onItemClick(boolean isAllSacle, int _provinceId, CityEntity tempCity) {
                // A pick with isAllSacle true is ignored; otherwise the cache and activityCityId
                // are updated before doReload so the reload uses the chosen city.
                if (!isAllSacle) {
                    String provinceId = _provinceId + "";
                    DataCache.setMyProvinceId(provinceId);
                    activityCityId = Integer.parseInt(tempCity.getId());
                    DataCache.setMycityname(tempCity.getName());
                    DataCache.setMycityid(Integer.parseInt(tempCity.getId()));
                    sale_activities_filter.setText(0, tempCity.getName());
                    locationDrawer.closeDrawer();
                    sale_activities_list.doReload();

                    // A manual pick also sets the switch flag, so a later location fix no longer
                    // offers the switch dialog.
                    SpHelper.setIsSwitchedFlag(true);//设置标识 显示了对话框
                }
            }
        });

        // LinkedHashMap keeps insertion order, so tabs appear in the order they are put; only the
        // region tab is added.
        LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
        tabsStrListener.put("地区", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengConstants.addUMengCount("v400_sale", "降价-活动-地区选项");
                locationDrawer.openDrawer();
                // Opening the drawer also starts location, whose result sets the drawer's
                // located-city label.
                location();
            }
        });
        sale_activities_filter.setTabsStrListener(tabsStrListener);

        sale_activities_pullview = (AHPullView) mainView.findViewById(R.id.sale_activities_pullview);
        sale_activities_list = (CombinePinnedHeaderListView) mainView.findViewById(R.id.sale_activities_list);

        // The adapter starts with the empty entity created at field initialisation and only gets
        // real data through setList.
        activityAdapter = new ActivityAdapter(getActivity(), this, activityList);
        sale_activities_list.setAdapter(activityAdapter);
        sale_activities_list.showFooterView(false);
        sale_activities_list.setRefeshListListener(this, 0, sale_activities_pullview);
        sale_activities_list.setOnItemClickListener(this);

        // Inflated against the list for layout parameters but not attached; it is installed as the
        // pinned header after each successful refresh.
        pinnedHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_saleactivities_listheader, sale_activities_list, false);
        pinnedHeaderViewLinearLayout = (LinearLayout) pinnedHeaderView.findViewById(R.id.saleactivity_header_ll);

        pinnedHeaderViewText = (TextView) pinnedHeaderView.findViewById(R.id.saleactivity_header_tv);

        // The filter label and the query city both start from DataCache, so they agree before the
        // first load.
        sale_activities_filter.setText(0, DataCache.getMycityname());
        activityCityId = DataCache.getMycityid();

        changedSkin();

        return;
    }

    @Override
    public void loadData() throws ApiException {
        try {
            // A province-list failure is only logged, so the activity list still loads;
            // provinceList then keeps its previous contents.
            provinceList = SaleRequestManager.getInstance().getProvinceList(getActivity(), true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first load may read from cache and saves its result; pull-to-refresh later passes
        // false for cache reading.
        loadActivityList(sale_activities_list, true, true);
        savePV();
        addPvForMenuVisible(mPvParams);
        return;

    }

    @Override
    public void fillUI() {
        // If the first load produced items, they are shown at once from activityList, and doReload
        // then fetches fresh data.
        if (sale_activities_list.temp != null && sale_activities_list.temp.size() > 0) {
            activityAdapter.setList(activityList);
            activityAdapter.notifyDataSetChanged();
        }
        // Set here and cleared in onRefreshListDataComplete once that refresh finishes.
        isAutoRefreshPv = true;
        sale_activities_list.doReload();

        return;
    }

    public void changedSkin() {
        sale_activities_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

        if (activityAdapter != null) {
            activityAdapter.resetDrawable();
        }
    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }

    @Override
    public void beginListData(AHListView lv) {
    }

    @Override
    public void onRefreshListData(AHListView lv) {
        loadActivityList(sale_activities_list, false, true);
    }

    @Override
    public void onRefreshListDataComplete(AHListView lv) {

        // A null temp means the load threw, since both loaders set it to null in their catch
        // blocks.
        if (lv.temp != null) {
            sale_activities_list.setPinnedHeaderView(pinnedHeaderView);
            activityAdapter.setList(activityList);

            // The loaders always set totalPage to 1 and page to 1, so 1 >= 1 here and the list is
            // marked as ended.
            if (lv.page >= lv.totalPage) {
                lv.setIsEnd(true);
            } else {
                lv.setIsEnd(false);
            }
            activityAdapter.notifyDataSetChanged();
            savePV();
            addPvForMenuVisible(mPvParams);
            UMengConstants.addUMengCount("v400_sale", "降价-活动-下拉刷新");
        }
        if (isAutoRefreshPv) {
            isAutoRefreshPv = false;
        }
    }

    @Override
    public void onLoadMoreListData(AHListView lv) {
        loadMoreActivityList(lv);

    }

    @Override
    public void onLoadMoreListDataComplete(AHListView lv) {
        // Load-more results update the list only when at least one item came back; an empty page
        // leaves the current list as it is.
        if (lv.temp != null && lv.temp.size() > 0) {
            activityAdapter.setList(activityList);
            activityAdapter.notifyDataSetChanged();
            savePV();
            addPvForMenuVisible(mPvParams);
            UMengConstants.addUMengCount("v400_sale", "降价-活动-上拉加载");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the parent's adapter, so position is read in the same index space
        // the click reported.
        Object itemObj = parent.getAdapter().getItem(position);
        if (itemObj instanceof ActivityEntity) {
            ActivityEntity activityEntity = (ActivityEntity) itemObj;
            Intent intent = new Intent(getActivity(), SaleSubActivity.class);
            // Both kinds open SaleSubActivity with the same extras and differ only in the
            // activityOrGroupon string; items of any other type do nothing.
            intent.putExtra("pageTo", 2);// tempCode 做标志
            intent.putExtra("url", activityEntity.getActivityUrl());
            intent.putExtra("activityid", activityEntity.getId());
            intent.putExtra("activityOrGroupon", "activity");
            getActivity().startActivity(intent);
            UMengConstants.addUMengCount("v400_sale", "降价-活动-点击进详情页");
        } else if (itemObj instanceof GrouponEntity) {
            UMengConstants.addUMengCount("v400_sale", "降价-超级团购-点击进详情");
            GrouponEntity grouponEntity = (GrouponEntity) itemObj;
            Intent intent = new Intent(getActivity(), SaleSubActivity.class);
            intent.putExtra("pageTo", 2);// tempCode 做标志
            intent.putExtra("url", grouponEntity.getActivityUrl());
            intent.putExtra("activityid", grouponEntity.getId());
            intent.putExtra("activityOrGroupon", "groupon");
            getActivity().startActivity(intent);
        }
    }

    private void loadActivityList(AHListView lv, boolean byCacheRead, boolean isSaveCache) {
        // 先请求一次服务器时间戳
        try {
            // Requests the server time stamp first; a failure is only logged so the list request
            // still runs.
            CommRequestManager.getInstance().getTimeStamp("app");
        } catch (ApiException e1) {
            e1.printStackTrace();
        }
        try {
            // Page and totals are forced to 1, so the list treats the result as a single complete
            // page.
            lv.page = 1;
            GrouponListEntity messageEntiy = SaleRequestManager.getInstance().getActivities(getActivity(), activityCityId, lv.page, lv.PAGE_SIZE, Integer.parseInt(brandId), Integer.parseInt(seriesId), byCacheRead, isSaveCache, null);
            activityList = messageEntiy;
            lv.totalPage = 1;
            lv.totalNum = 1;
            // displayList is what the list view sees; onRefreshListDataComplete checks it to tell
            // success from failure.
            lv.temp = messageEntiy.displayList;

            // Message 4 signals success and 1 failure; the refresh or load-more completion
            // callbacks then run against temp.
            _handler.sendEmptyMessage(4);
        } catch (ApiException e) {
            // Nulling temp before posting marks the refresh as failed for
            // onRefreshListDataComplete.
            lv.temp = null;
            showException(e);
            e.printStackTrace();
            _handler.sendEmptyMessage(1);
        }
    }

    private void loadMoreActivityList(AHListView lv) {
        try {
            lv.page = 1;
            // Neither reads nor saves cache; like a refresh, the result replaces activityList
            // rather than being appended.
            GrouponListEntity messageEntiy = SaleRequestManager.getInstance().getActivities(getActivity(), activityCityId, lv.page + 1, lv.PAGE_SIZE, Integer.parseInt(brandId), Integer.parseInt(seriesId), false, false, null);
            activityList = messageEntiy;
            lv.totalPage = 1;
            lv.totalNum = 1;
            lv.temp = messageEntiy.displayList;

            _handler.sendEmptyMessage(4);
        } catch (ApiException e) {
            _handler.sendEmptyMessage(1);
            lv.temp = null;
            e.printStackTrace();
            showException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a city changed elsewhere through DataCache; a cached id of 0 or below never
        // triggers a reload.
        if (DataCache.getMycityid() > 0 && activityCityId != DataCache.getMycityid()) {
            activityCityId = DataCache.getMycityid();
            sale_activities_filter.setText(0, DataCache.getMycityname());
            sale_activities_list.doReload();
        }
    }

    private BroadcastReceiver mReloadBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("SaleActivitiesFragment", "mReloadBroadcastReceiver");
            if (intent != null && "com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST".equals(intent.getAction())) {
                String tabId = intent.getStringExtra("bundle_tab_id");
                // Acts only for the "sale" tab id while this fragment's menu is visible and the
                // list is shown, scrolling to the top before reloading.
                if ("sale".equals(tabId) && isMenuVisable()) {
                    if (sale_activities_list != null && sale_activities_list.getVisibility() == View.VISIBLE) {
                        sale_activities_list.requestFocusFromTouch();
                        sale_activities_list.setSelection(0);
                        sale_activities_list.doReload();
                    }
                }
            }
        }
    };


    //栏目可见性变化时
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        addPvForMenuVisible(mPvParams);

        // This can be called before fillStaticUIData has run; the null check on locationDrawer
        // keeps location() from running until the views exist.
        if (menuVisible && locationDrawer != null) {
            location();
        }
    }

    private void savePV() {
        // Rebuilt from the current city after each successful load, so page-view data follows
        // activityCityId.
        creatPvParams(activityCityId, userId);
    }

    private void creatPvParams(int cityId, int userId) {
        UmsParams pvParamsTemp = new UmsParams();
        // Each value is stored as a string with an index, 1 for the city and 2 for the user, then
        // the page label is set.
        pvParamsTemp.put("c_cityId", String.valueOf(cityId), 1);
        pvParamsTemp.put("userid", String.valueOf(userId), 2);
        mPvParams = pvParamsTemp;
        setPvLabel("sale_activity_list");
    }

    @Override
    public void endPvInDrawer() {

    }

    @Override
    public void beginPvInDrawer() {

    }
}
