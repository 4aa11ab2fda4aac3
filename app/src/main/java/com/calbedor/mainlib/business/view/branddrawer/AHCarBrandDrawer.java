/*
 * Drives a three-level picker drawer in which the user chooses a car brand, then a series, then a
 * spec, each level shown as an indexed list with its own loading view. Brands load on first open;
 * a brand tap fetches its series into the sub drawer, except the row with base id "0", which fills
 * that list from saved favorites instead. A series tap fetches specs into the third drawer, where
 * two buttons switch between in-sale and stop-sale lists. A spec tap hands the spec and the series
 * name to the registered ThirdItemClick. The current selection lives in brandid, seriesId,
 * mSeriesName and isInSale, which retries and toggle buttons reuse.
 */
package com.calbedor.mainlib.business.view.branddrawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.branddrawer.bean.FavoritesDBEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.Series;
import com.calbedor.mainlib.business.view.branddrawer.bean.SeriesEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.SpecEntity;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.drawerview.AHSkinMainDrawer;
import com.calbedor.mainlib.servant.BrandsServant;
import com.calbedor.mainlib.servant.InSaleSpecServant;
import com.calbedor.mainlib.servant.SeriesServant;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车选择品牌、车系、车型
 */
@Deprecated
public class AHCarBrandDrawer extends AHSkinMainDrawer {
    public static final int DRAWER_TYPE_BRAND = 11;
    public static final int DRAWER_TYPE_SERIES = 21;
    public static final int DRAWER_TYPE_SPEC = 31;
    private AHUILoadingView brandLoading,specLoading,seriesLoading;
    private AHQuickIndexListView lvBrands, lvSeries,  lvSpecs;
    private SaleSeriesAdapter mSaleSeriesAdapter;
    private SaleSpecsAdapter mSaleSpecsAdapter;
    private SaleBrandsAdapter mBrandsMainAdapter;
    /**
     * Set to DRAWER_TYPE_BRAND when brands arrive and to DRAWER_TYPE_SERIES when a series request
     * ends, whether it succeeds or fails; getCurrentType reports it.
     */
    public int selectType = 0;
    /**
     * Keyed by section label, one list per section; inits replaces these nulls with LinkedHashMaps
     * so the sections keep the order they were put in.
     */
    private Map<String, List<QuickIndexBaseEntity>> brandMap = null;
    private Map<String, List<QuickIndexBaseEntity>> seriesMap = null;
    private Map<String, List<QuickIndexBaseEntity>> specsMap = null;
    /**
     * subview and thirdView carry no initializer, so a value assigned while the superclass
     * constructor runs is not overwritten when this class's field initializers run.
     */
    private View subview;
    private View thirdView;
    private String mSeriesName;
    private ThirdItemClick mThirdItemClick;
    private View mThirdViewMainLayout;
    private Button btnInsale;
    private Button btnStopsale;
    /**
     * Tracks which toggle button the user last chose; the spec response handler reads this field,
     * not the request's own flag.
     */
    private boolean isInSale = true;
    /**
     * The current brand and series, empty until the user taps a row; the retry listeners and the
     * toggle buttons resend them.
     */
    private String brandid = "";
    private String seriesId = "";

    public AHCarBrandDrawer(Context context) {
        super(context);
        inits();
    }

    public AHCarBrandDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits();
    }

    /**
     * inits reads subview and thirdView, which only getSubView and getThirdView assign, so those
     * inflation hooks must already have run when a constructor reaches this call.
     */
    private void inits() {
        // The main, sub and third views each contain a loading view and a list with the same ids,
        // so each lookup is scoped to its own view.
        brandLoading = (AHUILoadingView) findMainViewById(R.id.loadingLayout);
        // Either a failure or an empty result on the brand level reloads the full brand list.
        brandLoading.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                getBrandsInfo();
            }
            @Override
            public void onNoDataStatusAction(View view) {
                getBrandsInfo();
            }
        });
        isAutoCloseSubDrawer = false;
        seriesLoading = (AHUILoadingView) findSubViewById(R.id.loadingLayout);
        // The series retry reuses the last brand id and passes true, so onStart reopens the sub
        // drawer.
        seriesLoading.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                getSeriesData(true, brandid);
            }
            @Override
            public void onNoDataStatusAction(View view) {
                getSeriesData(true, brandid);
            }
        });
       specLoading = (AHUILoadingView) thirdView.findViewById(R.id.loadingLayout);
        // Retrying the spec level resets the toggle to in-sale and requests the in-sale list for
        // the current brand and series; passing true for the last argument keeps the third drawer
        // from being reopened and stops a second page view from being reported.
        specLoading.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                setState(true);
                getSpecData(true, brandid,seriesId,true);
            }
            @Override
            public void onNoDataStatusAction(View view) {
                setState(true);
                getSpecData(true, brandid,seriesId,true);
            }
        });


        mBrandsMainAdapter = new SaleBrandsAdapter(context);

        brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        specsMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        lvBrands = (AHQuickIndexListView) findMainViewById(R.id.lvbrands);
        lvBrands.setOnItemClickListener(new FirstItemClick());
        lvSeries = (AHQuickIndexListView) subview.findViewById(R.id.lvbrands);
        lvSeries.setOnItemClickListener(new SecondItemClick());
        lvSpecs = (AHQuickIndexListView) thirdView.findViewById(R.id.lvbrands);
        lvSpecs.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int section, int num, long id) {
                // The listener is called without a null check, so setOnThirdItemClick must be
                // called before the user can tap a spec.
                SpecEntity item = (SpecEntity) ((SaleSpecsAdapter) adapterView.getAdapter()).getItem(section, num);
                mThirdItemClick.onItemClick(item, mSeriesName);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view,
                                       int section, long id) {
            }
        });
        btnInsale = (Button) thirdView.findViewById(R.id.btn_insale);
        btnStopsale = (Button) thirdView.findViewById(R.id.btn_allsale);
        // The stop-sale button is the view with id btn_allsale; its label is set here in code.
        btnStopsale.setText("停售");
        // Called before the listeners are attached so the buttons start out showing the in-sale
        // choice, matching the initial value of isInSale.
        setState(isInSale);
        btnInsale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isInSale = true;
                setState(isInSale);
                // The toggle buttons pass true as the last argument because the third drawer is
                // already open, so onStart neither opens it again nor reports a page view.
                getSpecData(true, brandid, seriesId,true);
            }
        });
        btnStopsale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isInSale = false;
                setState(isInSale);
                getSpecData(false, brandid, seriesId,true);
            }
        });
        mThirdViewMainLayout = thirdView.findViewById(R.id.mainlayout);
        // Must come last in inits: onSkinChanged uses the three lists and mThirdViewMainLayout
        // without null checks.
        onSkinChanged();
    }
    /**
     * 设置选中Button的状态
     */
    public void setState(boolean issale) {
        if (issale) {
            btnInsale.setBackgroundResource(R.drawable.ahlib_tag_two_first_v);
            btnStopsale.setBackgroundResource(R.drawable.ahlib_tag_two_third);
            btnInsale.setTextColor(ResUtil.getColor(getContext(),"ahlib_textcolor09"));
            btnStopsale.setTextColor(ResUtil.getColor(getContext(),"ahlib_textcolor02"));
        } else {
            btnInsale.setBackgroundResource(R.drawable.ahlib_tag_two_first);
            btnStopsale.setBackgroundResource(R.drawable.ahlib_tag_two_third_v);
            btnInsale.setTextColor(ResUtil.getColor(getContext(),"ahlib_textcolor02"));
            btnStopsale.setTextColor(ResUtil.getColor(getContext(),"ahlib_textcolor09"));
        }
    }

    @Override
    public View getMainView() {
        return inflate(context, R.layout.ahlib_brandsale_drawer, null);
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
        // Brands are fetched only while nothing is held; getBrandsInfo clears the map when a
        // request starts, so a request that fails or returns too few sections leaves it empty and
        // the next open tries again.
        if (brandMap == null || brandMap.size() == 0) {
            getBrandsInfo();
        }
    }

    @Override
    public void closeDrawer() {
        // Every list is scrolled back to the top and loses its index popup, so the next open
        // starts from a clean state.
        super.closeDrawer();
        if (lvBrands != null){
            lvBrands.scrollToTop();
            lvBrands.dismissPopup();
        }
        if (lvSeries != null){
            lvSeries.scrollToTop();
            lvSeries.dismissPopup();
        }
        if (lvSpecs != null){
            lvSpecs.scrollToTop();
            lvSpecs.dismissPopup();
        }
    }
    public void setOnThirdItemClick(ThirdItemClick mThirdItemClick) {
        this.mThirdItemClick = mThirdItemClick;
    }

    /**
     * Receives the chosen spec with its series name, and a page name each time a series or spec
     * list is newly shown.
     */
    public interface ThirdItemClick {
        public void onItemClick(SpecEntity spec, String seriesname);
        public void addPv(String pagename);
    }

    private class FirstItemClick extends AHPinnedHeaderListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView,
                                View view, int section, int num, long id) {
            QuickIndexBaseEntity item = ((QuickIndexBaseEntity) lvBrands.getItem(section, num));
            // A base id of "0" marks the favorites row: its series come from the favorites store
            // (type id 1) rather than from the network, and the sub drawer opens at once.
            if ("0".equals(item.getBaseId())) {
                List<FavoritesDBEntity> favorits = getFavoriteSeriesData(1);
                if (favorits == null) {
                    favorits = new ArrayList<>();
                }
                Gson gson = new Gson();
                List seriesList = new ArrayList<>();
                // Each favorite's content is parsed as Series JSON; entries that fail to parse are
                // skipped, so 3 favorites with 1 unreadable give 2 rows.
                for (FavoritesDBEntity f : favorits) {
                    String content = f.getContent();
                    Series series = null;
                    try {
                        series = gson.fromJson(content, Series.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (series != null) {
                        SeriesEntity entity = new SeriesEntity();
                        entity.setSeriesId(series.getId());
                        entity.setName(series.getName());
                        entity.setLevel(series.getLevel());
                        entity.setPricebetween(series.getPrice());
                        entity.setImgUrl(series.getImgurl());
                        // Each favorite series gets base id "0", which SecondItemClick later
                        // copies into brandid for the spec request.
                        entity.setBaseId(item.getBaseId());
                        seriesList.add(entity);
                    }
                }
                // After clearing, the favorites list is the only section, under the label "我的收藏".
                seriesMap.clear();
                seriesMap.put("我的收藏", seriesList);
                Iterator<Map.Entry<String, List<QuickIndexBaseEntity>>> iter_payway = seriesMap
                        .entrySet().iterator();
                // Each section's list is copied into a new ArrayList and put back under the same
                // key; replacing the value of an existing key is not a structural change to a
                // LinkedHashMap, so the iteration goes on.
                while (iter_payway.hasNext()) {
                    Map.Entry<String, List<QuickIndexBaseEntity>> entry_payway = iter_payway
                            .next();
                    List<QuickIndexBaseEntity> ls = new ArrayList<QuickIndexBaseEntity>();
                    List<QuickIndexBaseEntity> list = entry_payway.getValue();
                    for (int j = 0; j < list.size(); j++) {
                        ls.add(list.get(j));
                    }
                    seriesMap.put(entry_payway.getKey(), ls);
                }
                mSaleSeriesAdapter = new SaleSeriesAdapter(context);
                mSaleSeriesAdapter.setData(seriesMap);
                lvSeries.setAdapter(mSaleSeriesAdapter);
                lvSeries.setLetterListViewShowed(false);
                // With no readable favorites the loading view shows the type this class uses for
                // an empty result; the sub drawer is still opened below.
                if (seriesMap.get("我的收藏").size() == 0) {
                    seriesLoading.setLoadingType(3);
                } else {
                    seriesLoading.dismiss();
                }
                openSubDrawer();
                if (mThirdItemClick != null) {
                    mThirdItemClick.addPv("car_calculator_series_select_page");
                }
            } else {
                // Any other brand stores its id for later retries, then loads its series and opens
                // the sub drawer.
                brandid = item.getBaseId();
                getSeriesData(true, brandid);
            }
        }

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view,
                                   int section, long id) {

        }
    }

    private class SecondItemClick extends AHPinnedHeaderListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView,
                                View view, int section, int num, long id) {
            SeriesEntity item = ((SeriesEntity) lvSeries.getItem(section, num));
            // Name, brand id and series id are saved before the request so the spec click, retries
            // and toggle buttons can reuse them; the int series id becomes a string by
            // concatenation.
            mSeriesName = item.getName();
            brandid = item.getBaseId();
            seriesId = "" + item.getSeriesId();
            setState(true);
            // Passes false as the last argument because the third drawer is not yet open: onStart
            // opens it and the response reports the spec page view.
            getSpecData(true,brandid,seriesId, false);
        }

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view,
                                   int section, long id) {
        }
    }

    public View getSubView() {
        subview = inflate(context, R.layout.ahlib_brandsale_drawer, null);
        return subview;
    }

    protected View getThirdView() {
        thirdView = inflate(context, R.layout.ahlib_brandcompare_spec_drawer, null);
        return thirdView;
    }

    @Override
    protected String getSubTitleName() {
        return "选择车系";
    }

    protected String getThirdTitleName() {
        return "选择车型";
    }

    public String getTitleName() {
        return "选择品牌";
    }

    @Override
    public void onClickFinish() {
    }

    @Override
    public void onClickCancel() {
    }

    /**
     * Reads the brand list from cache and then from the network, filling the main list and its
     * letter index.
     */
    private void getBrandsInfo() {

        BrandsServant servant = new BrandsServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);
        servant.getRequestParams(new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {
        @Override
        public void onStart(Object tag) {
            super.onStart(tag);
            // Loading type 4 is set at the start of each request here and in the other two
            // loaders, and any old map is cleared.
            brandLoading.setLoadingType(4);
            if (brandMap != null) {
                brandMap.clear();
            }

        }

        @Override
        public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> brandData, EDataFrom eDataFrom, Object tag) {
            // The list is replaced only when the data has more than one section; a result with
            // zero or one section leaves the list as it was, but the loading view is still
            // dismissed.
            if(brandData != null && brandData.size()>1){
                brandMap = brandData;
                selectType = DRAWER_TYPE_BRAND;
                mBrandsMainAdapter = new SaleBrandsAdapter(context);
                mBrandsMainAdapter.setData(brandMap);
                lvBrands.setAdapter(mBrandsMainAdapter);
                // The letter index is built from the section keys, after the map is converted to
                // the value type extractLetters accepts.
                lvBrands.setLetters(AHQuickIndexListView.extractLetters(chang2SuitDataPattetn(brandMap)));
            }
            brandLoading.dismiss();
        }

        @Override
        public void onFailure(AHError error, Object tag) {
            super.onFailure(error, tag);
            // A brand list read from the cache stays shown when the network then fails.
            if (brandMap == null || brandMap.isEmpty()) {
                brandLoading.setLoadingType(1);
            }
        }

    });
    }
    /**
     * Copies each section into a List<Object> under the same key, in the same order; for example
     * {"A":[a1,a2],"B":[b1]} becomes {"A":[a1,a2],"B":[b1]} with the same elements typed as
     * Object. The input map is not changed.
     */
    private Map<String, List<Object>> chang2SuitDataPattetn(Map<String, List<QuickIndexBaseEntity>> originData) {
        Map<String, List<Object>> resultData = new LinkedHashMap<>();
        Iterator<Map.Entry<String, List<QuickIndexBaseEntity>>> iter = originData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<QuickIndexBaseEntity>> entry = iter.next();
            List<QuickIndexBaseEntity> list = entry.getValue();
            List<Object> objects = new ArrayList<Object>();
            for (QuickIndexBaseEntity quickIndexBaseEntity : list) {
                objects.add(quickIndexBaseEntity);
            }
            resultData.put(entry.getKey(), objects);
        }
        return resultData;
    }

    /**
     * isSubviewShow true opens the sub drawer as soon as the request starts; both call sites pass
     * true.
     */
    private void getSeriesData(boolean isSubviewShow,String brand) {
        SeriesServant servant = new SeriesServant();
        servant.getRequestParams(brand,isSubviewShow, new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                seriesLoading.setLoadingType(4);
                if (seriesMap != null) {
                    seriesMap.clear();
                }
                if (isSubviewShow) {
                    openSubDrawer();
                }
            }
            @Override
            public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> seriesData, EDataFrom eDataFrom, Object tag) {
                // The received map replaces seriesMap even when it is null, and selectType moves
                // to the series level whatever the outcome.
                seriesMap = seriesData;
                selectType = DRAWER_TYPE_SERIES;
                if (seriesMap == null || seriesMap.isEmpty()) {
                    seriesLoading.setLoadingType(3);
                    // Without isSubviewShow the page view is reported even for an empty result;
                    // with it, only a list that is shown is reported.
                    if (isSubviewShow == false && mThirdItemClick != null) {
                        mThirdItemClick.addPv("car_calculator_series_select_page");
                    }
                } else {
                    if (isSubviewShow == false) {
                        seriesLoading.dismiss();
                        mSaleSeriesAdapter = new SaleSeriesAdapter(context);
                        mSaleSeriesAdapter.setData(seriesMap);
                        lvSeries.setAdapter(mSaleSeriesAdapter);
                        lvSeries.setLetterListViewShowed(false);
                    } else {
                        // Counts the sections that actually have entries: {"A":[],"B":[s1]} keeps
                        // only B, so the list is shown, while {"A":[]} keeps nothing and the empty
                        // state is shown instead. The adapter still gets the full seriesMap.
                        LinkedHashMap<String, List<QuickIndexBaseEntity>> cp = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
                        Iterator<Map.Entry<String, List<QuickIndexBaseEntity>>> iterator = seriesMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, List<QuickIndexBaseEntity>> entry = iterator.next();
                            List<QuickIndexBaseEntity> ls = new ArrayList<QuickIndexBaseEntity>();
                            List<QuickIndexBaseEntity> list = entry.getValue();
                            for (int j = 0; j < list.size(); j++) {
                                ls.add(list.get(j));
                            }
                            if (ls.size() != 0) {
                                cp.put(entry.getKey(), ls);
                            }
                        }
                        if (cp.size() != 0) {
                            seriesLoading.dismiss();
                            mSaleSeriesAdapter = new SaleSeriesAdapter(context);
                            mSaleSeriesAdapter.setData(seriesMap);
                            lvSeries.setAdapter(mSaleSeriesAdapter);
                            lvSeries.setLetterListViewShowed(false);
                            if(mThirdItemClick != null){
                                mThirdItemClick.addPv("car_calculator_series_select_page");
                            }
                        } else {
                            seriesLoading.setLoadingType(3);
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // A failed series request also moves selectType to the series level and shows
                // failure type 1, which the series loading view's retry listener reacts to.
                selectType = DRAWER_TYPE_SERIES;
                seriesLoading.setLoadingType(1);
                if (isSubviewShow == false && mThirdItemClick != null) {
                    mThirdItemClick.addPv("car_calculator_series_select_page");
                }
             }
        });
    }

    /**
     * The isInSale parameter picks which of the two literal codes is sent to the servant; it
     * shadows the field of the same name, which the response handler reads through
     * AHCarBrandDrawer.this.
     */
    private void getSpecData(boolean isInSale, String brandID, String serialID,final boolean isThirdviewShow) {
        InSaleSpecServant servant = new InSaleSpecServant();
        servant.getRequestParams(brandID, isInSale ? "0x000c" : "0x0010", serialID, false, new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {
            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                specLoading.setLoadingType(4);
                if (specsMap != null) {
                    specsMap.clear();
                }
                // isThirdviewShow false means the call came from a series tap, so the third drawer
                // is opened here; calls from retries and toggles pass true and skip this.
                if (isThirdviewShow == false) {
                    openThirdDrawer();
                }
            }

            @Override
            public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> specData, EDataFrom eDataFrom, Object tag) {
                // A null or empty result shows the empty state; the spec page view is reported
                // only for calls that opened the third drawer.
                specsMap = specData;
                if (specsMap == null || specsMap.isEmpty()) {
                    specLoading.setLoadingType(3);
                    if (isThirdviewShow == false && mThirdItemClick != null) {
                        mThirdItemClick.addPv("car_calculator_spec_select_page");
                    }
                } else {
                    specLoading.dismiss();
                    // Both branches build a fresh adapter over the received map and hide the
                    // letter index, so the choice between them doesn't change what is shown.
                    if (AHCarBrandDrawer.this.isInSale) {
                        mSaleSpecsAdapter = new SaleSpecsAdapter(context);
                        mSaleSpecsAdapter.setData(specsMap);
                        lvSpecs.setAdapter(mSaleSpecsAdapter);
                        lvSpecs.setLetterListViewShowed(false);
                        if(isThirdviewShow == false && mThirdItemClick != null){
                            mThirdItemClick.addPv("car_calculator_spec_select_page");
                        }
                    } else {
                         mSaleSpecsAdapter = new SaleSpecsAdapter(context);
                        mSaleSpecsAdapter.setData(specsMap);
                        lvSpecs.setAdapter(mSaleSpecsAdapter);
                        lvSpecs.setLetterListViewShowed(false);
                        if(isThirdviewShow == false && mThirdItemClick !=null){
                            mThirdItemClick.addPv("car_calculator_spec_select_page");
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Failure type 1 enables the spec loading view's retry, which asks for the in-sale
                // list again.
                specLoading.setLoadingType(1);
                if (isThirdviewShow == false && mThirdItemClick != null) {
                    mThirdItemClick.addPv("car_calculator_spec_select_page");
                }
            }
        });
    }

    public int getCurrentType() {
        return selectType;
    }

    /**
     * Passes the activity and overlay view to each list that exists, so all three levels can show
     * their letter overlay.
     */
    public void initOverlay(Activity activity, View inflate) {
        if (lvBrands != null){
            lvBrands.initOverlay(activity,inflate);
        }
        if (lvSeries != null){
            lvSeries.initOverlay(activity,inflate);
        }
        if (lvSpecs != null){
            lvSpecs.initOverlay(activity,inflate);
        }
    }

    /**
     * Returns an empty list when the provider gives no data, a non-zero returncode or no "result"
     * field. Any JSONException, such as one missing field in a single entry, discards the whole
     * list and returns null, which FirstItemClick treats as empty.
     */
    public static List<FavoritesDBEntity> getFavoriteSeriesData(int typeid) {
        Uri uri = Uri.parse("content://com.calbedor.main.me.data.favorites/getfavoritesdata").buildUpon().appendQueryParameter("typeid", String.valueOf(typeid)).build();
        String data = PluginDataHelper.getData(uri);

        List<FavoritesDBEntity> favoritesDBEntity = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jb = new JSONObject(data);
                int returncode = jb.getInt("returncode");
                if (returncode == 0){
                    if (jb.has("result")){
                        JSONObject result = jb.getJSONObject("result");
                        JSONArray array = result.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++){
                            FavoritesDBEntity entity = new FavoritesDBEntity();
                            JSONObject jo = array.getJSONObject(i);
                            // Every entry must carry typeid, action, issync, timestamp, contentid
                            // and content; getInt and getString throw when one of them is missing.
                            entity.setTypeId(jo.getInt("typeid"));
                            entity.setAction(jo.getInt("action"));
                            entity.setIsSync(jo.getInt("issync"));
                            entity.setTimestamp(jo.getString("timestamp"));
                            entity.setContentId(jo.getInt("contentid"));
                            entity.setContent(jo.getString("content"));
                            favoritesDBEntity.add(entity);
                        }
                    }
                }
            } catch (JSONException e) {
                favoritesDBEntity = null;
                e.printStackTrace();
            }
        }

        return favoritesDBEntity;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // The colors are read again on every skin change, and the adapters that exist are notified
        // so their rows redraw with the new skin.
        mThirdViewMainLayout.setBackgroundColor(ResUtil.getColor(context,"ahlib_bgcolor01"));
        lvBrands.setDivider(new ColorDrawable(ResUtil.getColor(context,"ahlib_bgcolor04")));
        // Each list gets a 1-pixel divider drawn in the skin's divider color.
        lvBrands.setDividerHeight(1);
        lvSeries.setDivider(new ColorDrawable(ResUtil.getColor(context,"ahlib_bgcolor04")));
        lvSeries.setDividerHeight(1);
        lvSpecs.setDivider(new ColorDrawable(ResUtil.getColor(context,"ahlib_bgcolor04")));
        lvSpecs.setDividerHeight(1);

        if (mBrandsMainAdapter != null){
            mBrandsMainAdapter.notifyDataSetChanged();
        }

        if (mSaleSeriesAdapter != null){
            mSaleSeriesAdapter.notifyDataSetChanged();
        }

        if (mSaleSpecsAdapter != null){
            mSaleSpecsAdapter.notifyDataSetChanged();
        }
    }
}
