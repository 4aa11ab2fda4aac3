/*
 * Shows car brands in a letter-indexed list with a header holding hot-brand tiles, shortcuts to
 * favourites, browsing history and hot-selling cars, and an advert strip. Tapping a brand or
 * shortcut fills and opens a SeriesDrawer. fillStaticUIData wires the views and must run before
 * loadData, because loadData hands the hot-brand list to the adapter that initHeadView creates.
 * fillUI then binds the brand map and the letters built from it. mCurrentOpenDrawer and isOpen
 * track what the drawer shows, and they decide which page-view label is reported when the drawer
 * opens, closes, or the page is hidden.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.R;
import com.miravex.autohome.business.car.dataService.request.RecommendAdvertServant;
import com.miravex.autohome.business.car.ui.adapter.CarListAdapter;
import com.miravex.autohome.business.car.ui.adapter.HotBrandsAdapter;
import com.miravex.autohome.business.car.ui.view.SeriesDrawer;
import com.miravex.autohome.business.sale.dataService.request.BrandsRequest;
import com.miravex.autohome.business.sale.dataService.request.FindCarHotBrandsRequest;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.bean.RecommendAdvertEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainInsideDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adv.AdvertLayout;
import com.miravex.autohome.common.view.pinnedheader.LetterListView;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the drawer listener so that endPvInDrawer and beginPvInDrawer hear the drawer open
 * and close, and can move page-view tracking between this list and the drawer.
 */
public class CarFindCarFragment  extends BaseFragment implements View.OnClickListener, AHMainInsideDrawer.IMainDrawerListener {
    private View mainView;
    private QuickIndexListView mBrandsLV;
    private ArrayList<LetterListView.LetterEntity> letters;
    private Map<String, List<QuickIndexBaseEntity>> brandsMap;
    private CarListAdapter mCarListAdapter;
    private LinearLayout mlinTopLayout;
    private RelativeLayout rlHeadview;
    private View line_title_top;
    private View line_title_divider1;
    private View line_title_divider2;
    private TextView tvTitleLabel;
    private View line_divider_1;
    private TextView tvCollection;// 我的收藏
    private View line_divider_2;
    private TextView tvBrowseHistory;// 浏览历史
    private TextView tvHotRanking;// 热门车型
    private GridView gvHotBrands;
    private SeriesDrawer drawer;
    private AdvertLayout mAdvertLayout;
    private static String TAG = "CarFindCarFragment";
    private HotBrandsAdapter mHotBrandsAdapter;
    private List<QuickIndexBaseEntity> mList;
    /**
     * Tapping a brand, in the list or the grid, also sets -1. So only 2 and 3 are reloaded in
     * onResume, and only 2 skips the page-view restart when the drawer closes.
     */
    private int mCurrentOpenDrawer = -1;//-1表示没打开，2收藏 3 浏览历史 4 热门车型

    /**
     * Refreshed from UmsAnalytics on every createPvParams call.
     */
    private int userId = 0;// 用于pv参数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_carbrands, null);
        openThread = true;
        return mainView;
    }


    @Override
    public void fillStaticUIData() {
        mBrandsLV = (QuickIndexListView) mainView.findViewById(R.id.brandsLV);
        // Gives the list its activity and root view for the overlay it draws.
        mBrandsLV.initOverlay(getActivity(), mainView);
        mCarListAdapter = new CarListAdapter(getActivity());
        drawer = (SeriesDrawer) mainView.findViewById(R.id.drawer);
        drawer.setOnDrawerListener(this);
        // Any scroll state change closes an open drawer, including the change back to idle.
        mBrandsLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (drawer.isOpened()) {
                    drawer.closeDrawer();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        drawer.setDataFinishListener(new SeriesDrawer.dataLoadedFinishListener() {

            // Runs when the drawer finishes loading. It rebuilds the page-view params, which take
            // the drawer's label if isOpen is set, and then marks tracking as started.
            public void onFinished() {
                createPvParams();
                setStartFlag(true);
            }
            // Switches the current page-view label to the drawer's label, but only when that label
            // is non-empty.
            public void onStartPv() {
                String pv = drawer.getPvLabel();
                if(!TextUtils.isEmpty(pv)){
                    resetPvForEnd(pv);
                }
                setStartFlag(true);
            }
        });
        drawer.setCloseListener(new SeriesDrawer.drawerCloseListener(){

            @Override
            public void onClose() {
                // Clears the shortcut state on close, so onResume stops reloading favourites or
                // history.
                mCurrentOpenDrawer = -1;
            }
        });
        mBrandsLV.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onSectionClick(AdapterView<?> adapter, View view, int section, long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int section, int position, long id) {
                // The object at this section and position may not be a brand. The instanceof check
                // ignores anything else.
                Object object = mBrandsLV.getItem(section, position);
                if(object instanceof QuickIndexBaseEntity){
                    QuickIndexBaseEntity brand = (QuickIndexBaseEntity)object;
                    mCurrentOpenDrawer = -1;
                    UMengConstants.addUMengCount("v400_car", "找车-品牌找车-品牌点击");
                    // Passes 0 as the first argument here, while the hot-brand grid passes 1.
                    drawer.setBrandId(0,brand.getBaseId());
                    // If the drawer is already open, it only switches to the new brand. The list
                    // page view is ended, and the drawer opened, only when it was closed.
                    if(!drawer.isOpened()){
                        endPv();
                        drawer.openDrawer();
                    }
                }
            }
        });
        // Must follow the mBrandsLV lookup, because the header is added to mBrandsLV.brandsView.
        // It also creates mHotBrandsAdapter, which loadData and changedSkin use later.
        initHeadView();
        //品牌跳转
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when "from" is missing, so only an explicit 1 jumps straight into
            // the drawer for the passed brandid.
            int from = bundle.getInt("from");
            if (from == 1) {
                String brandid = bundle.getString("brandid");
                mCurrentOpenDrawer = -1;
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-品牌点击");
                drawer.setBrandId(0,brandid);
                if(!drawer.isOpened()){
                    endPv();
                    drawer.openDrawer();
                }
            }
        }
        // Runs after initHeadView, because it colours the header views that initHeadView looks up.
        changedSkin();
        initLocationClient();
        // First advert request: it reads the cache with zero province and city and empty
        // coordinates. The location callbacks later request again without reading the cache and
        // store the result.
        getRecommendAdvertData(0,0,"","",true,false);
    }
    @SuppressLint("InflateParams")
    private void initHeadView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, because the list takes the view as a header.
        View headView = inflater.inflate(R.layout.layout_find_car_head_view, null);
        mlinTopLayout = (LinearLayout) headView.findViewById(R.id.linTopLayout);
        rlHeadview = (RelativeLayout) headView.findViewById(R.id.rlHeadview);
        line_title_top = headView.findViewById(R.id.line_title_top);
        line_title_divider1 = headView.findViewById(R.id.line_title_divider1);
        line_title_divider2 = headView.findViewById(R.id.line_title_divider2);
        line_divider_1 = headView.findViewById(R.id.line_divider_1);
        line_divider_2 = headView.findViewById(R.id.line_divider_2);
        tvCollection = (TextView) headView.findViewById(R.id.tvCollection);
        tvBrowseHistory = (TextView) headView.findViewById(R.id.tvBrowseHistory);
        tvHotRanking = (TextView) headView.findViewById(R.id.tvHotRanking);
        tvTitleLabel = (TextView) headView.findViewById(R.id.tvTitleLabel);
        gvHotBrands = (GridView) headView.findViewById(R.id.gvHotBrands);
        mAdvertLayout = (AdvertLayout) headView.findViewById(R.id.advertLayout); // 广告主体
        mAdvertLayout.setShowBottomDiver(false);
        tvTitleLabel.setText(R.string.car_hot_brands);
        mHotBrandsAdapter = new HotBrandsAdapter(getActivity());
        gvHotBrands.setAdapter(mHotBrandsAdapter);
        gvHotBrands.setOnItemClickListener(mOnItemClickListener);
        tvCollection.setOnClickListener(this);
        tvBrowseHistory.setOnClickListener(this);
        tvHotRanking.setOnClickListener(this);
        mBrandsLV.brandsView.addHeaderView(headView);
    }

    /**
     * 换肤
     */
    private void changedSkin() {
        // Each header colour is read by name from SkinsUtil. The same method serves the first
        // setup and later skin changes via onSkinChangedFragment.
        mlinTopLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
        line_title_top.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor28"));
        line_title_divider1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        line_title_divider2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        line_divider_1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        line_divider_2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        tvCollection.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        tvBrowseHistory.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        tvHotRanking.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        mAdvertLayout.onSkinChanged();
        // Redraws the brand rows so they pick up the new skin colours.
        mCarListAdapter.notifyDataSetChanged();
        if (mHotBrandsAdapter != null) {
            mHotBrandsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles taps on the hot-brand grid, which shows mList through mHotBrandsAdapter.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mList directly, because the grid's adapter was given this same list
            // in loadData.
            Object object = mList.get(position);
            if(object instanceof QuickIndexBaseEntity){
                QuickIndexBaseEntity brand = (QuickIndexBaseEntity)object;
                mCurrentOpenDrawer = -1;
                drawer.setBrandId(1,brand.getBaseId());

                if (!drawer.isOpened()) {
                    endPv();
                    drawer.openDrawer();
                }
                // Shifts to 1-based for the analytics switch: the first tile reports "第一位".
                beginUMengCount(position + 1);
            }
        }
    };

    /**
     * Set when the drawer opens and cleared when it closes. createPvParams and setMenuVisibility
     * read it to choose between the drawer's label and the list's label.
     */
    private boolean isOpen = false;
    /**
     * 友盟计数
     *
     * @param position 热门品牌中的位置(从1开始)
     */
    private void beginUMengCount(int position) {
        // Only positions 1 to 10 are counted. For example, the eleventh tile (position 11) matches
        // no case, and no event is sent.
        switch (position) {
            case 1:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第一位");
                break;
            case 2:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第二位");
                break;
            case 3:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第三位");
                break;
            case 4:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第四位");
                break;
            case 5:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第五位");
                break;
            case 6:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第六位");
                break;
            case 7:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第七位");
                break;
            case 8:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第八位");
                break;
            case 9:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第九位");
                break;
            case 10:
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热门品牌-第十位");
                break;
        }

    }

    /**
     * @Title: createPvParams
     * @Description: 创建pv参数
     */
    private void createPvParams() {
        userId = UmsAnalytics.getUserId();// 用户id
        // Builds the params with the current user id and stores them in the inherited mPvParams,
        // which fillUI, setMenuVisibility and beginPvInDrawer pass on.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        // While the drawer is open, the drawer's non-empty label replaces the current one.
        // Otherwise the list's label "car_brand_list" is set.
        if(isOpen){
            String pv = drawer.getPvLabel();
            if(!TextUtils.isEmpty(pv)){
                resetPvForEnd(pv);
            }
        }else{
            setPvLabel("car_brand_list");
        }
    }

    @Override
    public void loadData() throws ApiException {
        // Loads the brand map keyed by index keyword and the hot-brand list, then derives the
        // letter index. An ApiException from either request propagates to the caller before any
        // field later in the sequence is set.
        BrandsRequest request = new BrandsRequest(getActivity(), false);
        brandsMap = request.getData(true, false);
        FindCarHotBrandsRequest carHotBrandsRequest = new FindCarHotBrandsRequest(getActivity(), true, null);
        // Unchecked cast: getData's result must be a List of QuickIndexBaseEntity for the grid to
        // work.
        mList = (List<QuickIndexBaseEntity>) carHotBrandsRequest.getData(true, false);
        letters = extractLetters(brandsMap);
        // Requires mHotBrandsAdapter, which only exists after fillStaticUIData has run.
        mHotBrandsAdapter.setList(mList);
    }


    /**
     * 请求推荐广告
     *
     * @param lat
     * @param lon
     */
    private void getRecommendAdvertData(int provinceId, int cityid, String lat, String lon, boolean isReadCache, boolean isAddCache) {
        RecommendAdvertServant advertServant = new RecommendAdvertServant(provinceId, cityid,
                1, 0, lat, lon);
        advertServant.getAdvertData(isReadCache, isAddCache, new ResponseListener<RecommendAdvertEntity>() {

            @Override
            public void onReceiveData(RecommendAdvertEntity data, EDataFrom dataFrom, Object tag) {
                // Applies adverts only when the list is non-empty and the fragment is still added,
                // because the callback can arrive after the fragment has been detached.
                if (data != null && data.getAdverts() != null && !data.getAdverts().isEmpty() && isAdded()) {
                    mAdvertLayout.setAdvertData(data);
                }
            }
        });
    }

    private void initLocationClient() {
        // The location instance is keyed by this fragment's hashCode. This lets startLocating and
        // onDestroy look up the same instance again instead of keeping a field.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true,
                getActivity());
        iahMapLocation.initLocation(new ILocationOKListener() {

            @Override
            public void onError(AHLocation aHLocation) {
                // If location fails, adverts are still requested, with zero ids and "0"
                // coordinates, skipping the cache and storing the response.
                getRecommendAdvertData(0, 0, "0",
                        "0", false, true);// 获取广告
            }

            @Override
            public void onComplete(AHLocation aHLocation) {
                // On success, it uses the cached real province and city ids with the fix's
                // coordinates, converted to strings.
                getRecommendAdvertData(
                        DataCache.getRealLocationProvinceID(),
                        DataCache.getRealLocationCityID(),
                        aHLocation.getLatitude() + "",
                        aHLocation.getLongitude() + "", false, true);// 获取广告
            }
        });
        // Runs after initLocation has registered the listener, so the first result is delivered to
        // it.
        startLocating();
    }

    private void startLocating() {
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true,
                getActivity());
        // Requests a fix in normal-accuracy mode rather than high-accuracy mode.
        iahMapLocation.setHightAccuracyMode(false);
        iahMapLocation.locationRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes false as the second argument, unlike the true used when locating, and checks for
        // null before releasing the instance.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false,
                getActivity());
        if (null != iahMapLocation) {
            iahMapLocation.locationRelease();
        }
    }
    /**
     * 得到所有的keyword作为首字母列表
     *
     * @param maps
     */
    private ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<QuickIndexBaseEntity>> maps) {
        ArrayList<LetterListView.LetterEntity> letter = null;
        // A null or empty map yields null rather than an empty list. fillUI passes the result to
        // setAdapter as it is.
        if (null == maps || 0 >= maps.size())
            return letter;
        letter = new ArrayList<LetterListView.LetterEntity>();
        // 放入所有的keyword作为右侧显示首字母
        ArrayList<Map.Entry<String,List<QuickIndexBaseEntity>>> list = new ArrayList<Map.Entry<String,List<QuickIndexBaseEntity>>>(maps.entrySet());
        String ss = "";
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, List<QuickIndexBaseEntity>> keyword = list.get(i);
            // Keys must be non-empty: the first character becomes the index letter, and the full
            // key is kept in data.
            ss = keyword.getKey().substring(0, 1);
            // The cast requires each map value to be an ArrayList.
            ArrayList<QuickIndexBaseEntity> carlist = (ArrayList<QuickIndexBaseEntity>)keyword.getValue();
            if (carlist != null && carlist.size() > 0) {
                LetterListView.LetterEntity le1 = new LetterListView.LetterEntity();
                le1.letter = ss;
                le1.data = keyword.getKey();
                // The section is the entry's position in the map's iteration order, counting
                // entries skipped for being empty. For example, A with 3 items, B with none, and C
                // with 2 give A→0 and C→2.
                le1.section = i;
                letter.add(le1);
            }
        }

        LetterListView.LetterEntity starEntity = new LetterListView.LetterEntity();
        starEntity.letter = "★";
        starEntity.data = "我的收藏";
        starEntity.section = 0;
        // The ★ favourites entry goes first in the index, also with section 0, so it shares the
        // first section.
        letter.add(0, starEntity);
        return letter;
    }

    @Override
    public void fillUI() {
        // Rebuilds the params first, so the menu-visibility page view uses the current user id and
        // label.
        createPvParams();
        addPvForMenuVisible(mPvParams);
        // The letters are handed over together with the adapter, and the adapter receives
        // brandsMap right after.
        mBrandsLV.setAdapter(mCarListAdapter, letters);
        mCarListAdapter.setData(brandsMap);
    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollection:
                // Unlike the other two shortcuts, favourites does not call endPv. beginPvInDrawer
                // likewise skips restarting the page view for 2.
                mCurrentOpenDrawer = 2;
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-我的收藏");
                drawer.loadFavouriteAndHistory("1",2,false);
                break;
            case R.id.tvBrowseHistory:
                mCurrentOpenDrawer = 3;
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-浏览历史");
                endPv();
                drawer.loadFavouriteAndHistory("1",3,false);
                break;
            case R.id.tvHotRanking:
                mCurrentOpenDrawer = 4;
                UMengConstants.addUMengCount("v400_car", "找车-品牌找车-热销车");
                endPv();
                drawer.setHotSeries();
                break;
            default:
                break;
        }
        // Each shortcut loads its content first and then opens the drawer if it is closed. An open
        // drawer just shows the new content.
        if (!drawer.isOpened()) {
            drawer.openDrawer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mBrandsLV is null if the fragment pauses before fillStaticUIData has run.
        if(null != mBrandsLV){
            mBrandsLV.dismissPopup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopened favourites or history drawers are reloaded with the last argument true. Hot
        // ranking (4) and brand drawers (-1) are left as they are.
        if (mCurrentOpenDrawer == 2 || mCurrentOpenDrawer == 3) {
            drawer.loadFavouriteAndHistory("1",mCurrentOpenDrawer,true);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Reports the list page view on every visibility change, using the params from the last
        // createPvParams call.
        addPvForMenuVisible(mPvParams);
        // When the page is hidden while the drawer is open, the drawer's page view is closed by
        // relabelling with its label and ending its series view.
        if(!isMenuVisable() && isOpen){
            String pv = drawer.getPvLabel();
            if(!TextUtils.isEmpty(pv)){
                resetPvForEnd(pv);
                drawer.endSeriesPv();
            }
        }
        if(!isMenuVisable() && null != mBrandsLV){
            mBrandsLV.dismissPopup();
        }
        // Records this tab for every setMenuVisibility call, whether the fragment is shown or
        // hidden.
        addUMengCount("v400_car", "找车-品牌找车");
    }

    @Override
    public void endPvInDrawer() {//打开浮层时
        // Only records that the drawer is open. Page-view handling for the open drawer happens in
        // the drawer callbacks.
        isOpen = true;
    }

    @Override
    public void beginPvInDrawer() {//抽屉关闭
        isOpen = false;
        // On close, except for favourites, it ends the drawer's series page view, rebuilds the
        // params (now without isOpen) and starts the list page view again.
        if(mCurrentOpenDrawer !=2){
            drawer.endSeriesPv();
            setStartFlag(false);
            createPvParams();
            endCurrentDataBeginPv(mPvParams);
        }

    }

}
