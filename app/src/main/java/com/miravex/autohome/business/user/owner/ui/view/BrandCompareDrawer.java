/*
 * Runs a three-level car picker in a drawer: a brand list on the main panel, a series list on the
 * sub panel and a spec list on the third panel. Each list is filled by its own AsyncTask, which
 * calls a request manager in the background and binds a section adapter on the UI thread. A brand
 * tap loads that brand's series, except the entry whose base id is "0", which lists favorite
 * series from the local favorites database instead. A series tap loads specs, and a spec tap is
 * handed to the ThirdItemClick listener with the series name. The fields brandid, seriesId and
 * isInSale hold the current selection so the retry layouts and the in-sale/stop-sale buttons can
 * run a load again, while each panel's error layout switches between loading, network error and no
 * data.
 */
package com.miravex.autohome.business.user.owner.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.adapter.SaleBrandsAdapter;
import com.miravex.autohome.business.sale.ui.adapter.SaleSeriesAdapter;
import com.miravex.autohome.business.sale.ui.adapter.SaleSpecsAdapter;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌选择功能的AhMainDrawer
 * 
 *
 */
public class BrandCompareDrawer extends AHMainDrawer
{

    /**
     * Receives the chosen spec; it is called without a null check, so setOnThirdItemClick must run
     * before any spec row can be tapped.
     */
    private ThirdItemClick mThirdItemClick;

    private AHErrorLayout brandLoading;
    private QuickIndexListView lvBrands;

    private SaleBrandsAdapter mBrandsMainAdapter;

    private QuickIndexListView lvSeries;

    private SaleSeriesAdapter mSaleSeriesAdapter;

    private QuickIndexListView lvSpecs;

    private SaleSpecsAdapter mSaleSpecsAdapter;

    private AHErrorLayout seriesLoading;

    private AHErrorLayout specLoading;

    private Button btnInsale;

    private Button btnStopsale;

    /**
     * Brand sections keyed by index header; LinkedHashMap keeps header order for the adapter.
     * BrandsAsyncTask reassigns it in the background, and openDrawer uses its size as the cache
     * test.
     */
    private Map<String, List<QuickIndexBaseEntity>> brandMap = null;

    /**
     * Series sections for the sub panel; cleared before each series load and replaced by the
     * request result, or refilled with the single favorites section.
     */
    private Map<String, List<QuickIndexBaseEntity>> seriesMap = null;

    /**
     * Spec sections for the third panel; cleared before each spec load and replaced by the request
     * result.
     */
    private Map<String, List<QuickIndexBaseEntity>> specsMap = null;

    /**
     * Which spec list the third panel shows: true after the in-sale button, false after stop-sale;
     * SpecsAsyncTask reads it when it finishes.
     */
    private boolean isInSale = true;

    private String mSeriesName; // 系列名称

    private View subview;

    private View thirdView;

    /**
     * Current brand id, set by a brand tap or a series tap and reused by the series and spec
     * retries and by the sale buttons.
     */
    private String brandid = "";

    /**
     * Current series id as a string, built from the tapped series in SecondItemClick.
     */
    private String seriesId = "";

    /**
     * Forwards the overlay setup to each index list; the null checks cover a call made before
     * inits has found the lists.
     */
    public void initOverlay(Activity a, View v)
    {
        if (lvBrands != null)
            lvBrands.initOverlay(a, v);
        if (lvSeries != null)
            lvSeries.initOverlay(a, v);
        if (lvSpecs != null)
            lvSpecs.initOverlay(a, v);
    }

    public BrandCompareDrawer(Context context)
    {
        super(context);

        // inits reads subview and thirdView, which are only assigned in getSubView and
        // getThirdView, so both must have run by the time super(context) returns.
        inits();

    }

    private void inits()
    {
        
        // The main and sub panels inflate the same layout, so the same al_loading and lv_list ids
        // are looked up through findMainViewById, findSubViewById or a panel's own view to reach
        // the right copy.
        this.brandLoading = (AHErrorLayout) this.findMainViewById(R.id.al_loading);
        this.brandLoading.setOnLayoutClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Retrying the brand list runs the full first pass, which rebinds the list and
                // then starts the second pass.
                new BrandsAsyncTask().execute(true);
            }

        });
        this.isAutoCloseSubDrawer = false;
        this.seriesLoading = (AHErrorLayout) this.findSubViewById(R.id.al_loading);
        this.seriesLoading.setOnLayoutClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Passes true so the sub drawer is not opened again and the empty-section check in
                // onPostExecute is skipped.
                new SeriesAsyncTask(true, brandid).execute();
            }

        });
        this.specLoading = (AHErrorLayout) this.thirdView.findViewById(R.id.al_loading);
        this.specLoading.setOnLayoutClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A spec retry always reloads the in-sale list and highlights the in-sale button.
                setState(true);
                new SpecsAsyncTask(brandid, seriesId, true).execute(true);
            }

        });
        this.mBrandsMainAdapter = new SaleBrandsAdapter(context);
        // The maps start empty, so the size test in openDrawer triggers the first brand load.
        this.brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        this.seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        this.specsMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        lvBrands = (QuickIndexListView) this.findMainViewById(R.id.lv_list);
        lvBrands.setListItemClickListener(new FirstItemClick());

        lvSeries = (QuickIndexListView) this.subview.findViewById(R.id.lv_list);
        lvSeries.setListItemClickListener(new SecondItemClick());

        lvSpecs = (QuickIndexListView) this.thirdView.findViewById(R.id.lv_list);
        lvSpecs.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
            {
                // The adapter takes a section and a row within it; the item is cast straight to
                // SpecEntity.
                SpecEntity result = (SpecEntity) ((SaleSpecsAdapter) parent.getAdapter()).getItem(section, position);
                // Specs whose parameters are not published are refused with a toast and never
                // reach the listener.
                if (!result.isParamIsShow())
                {
                    Toast.makeText(context, "该车型配置参数未公布,不支持对比!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mThirdItemClick.onItemClick(result, mSeriesName);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id)
            {

            }
        });
        btnInsale = (Button) this.thirdView.findViewById(R.id.btn_insale);
        btnStopsale = (Button) this.thirdView.findViewById(R.id.btn_stopsale);
        btnStopsale.setText("停售");
        // Paints the two buttons for the initial in-sale state before any specs load.
        this.setState(isInSale);
        btnInsale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isInSale = true;
                setState(isInSale);

                // Passes true so the third drawer is not opened again, and requests the in-sale
                // list for the stored brand and series.
                new SpecsAsyncTask(brandid, seriesId, true).execute(true);
            }
        });
        btnStopsale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isInSale = false;
                setState(isInSale);
                // Passes false as the task parameter, which selects the stop-sale category string
                // in doInBackground.
                new SpecsAsyncTask(brandid, seriesId, true).execute(false);
            }
        });
    }

    /**
     * The selected button gets its selected background and the "textcolor09" skin color, the other
     * "textcolor02"; the parameter shadows the field, so only the look changes, not isInSale.
     */
    public void setState(boolean isInSale)
    {
        if (isInSale)
        {
            btnInsale.setBackgroundResource(2130838333);
            btnStopsale.setBackgroundResource(2130838334);
            btnInsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor09"));
            btnStopsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor02"));
        }
        else
        {
            btnInsale.setBackgroundResource(2130838332);
            btnStopsale.setBackgroundResource(2130838335);
            btnInsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor02"));
            btnStopsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor09"));
        }
    }

    public View getMainView()
    {
        View mMainView = LayoutInflater.from(context).inflate(R.layout.main_follow_dipslacy, null);
        return mMainView;
    }

    public void findMainViews()
    {

    }

    public void openDrawer()
    {

        super.openDrawer();
        // Brands load only when brandMap is empty, as on the first open or after a failed load
        // cleared it; later opens reuse the bound list.
        if (this.brandMap == null || this.brandMap.size() == 0)
        {
            new BrandsAsyncTask().execute(true);
        }
    }

    public void closeDrawer()
    {
        // Each list is scrolled to the top and its letter popup hidden, so the next open starts
        // clean.
        super.closeDrawer();
        if (this.lvBrands != null)
        {
            this.lvBrands.scrollToTop();
            this.lvBrands.dismissPopup();
        }
        if (this.lvSeries != null)
        {
            this.lvSeries.scrollToTop();
            this.lvSeries.dismissPopup();
        }
        if (this.lvSpecs != null)
        {
            this.lvSpecs.scrollToTop();
            this.lvSpecs.dismissPopup();
        }
    }

    /**
     * Callback for a spec pick; receives the spec and the name of the series it was chosen from.
     */
    public interface ThirdItemClick
    {
        public void onItemClick(SpecEntity entity, String seriesName);
    }

    /**
     * 车型点击item时候的监听事件
     * 
     * @param thirdItemClick
     *            车型点击的监听
     */
    public void setOnThirdItemClick(ThirdItemClick thirdItemClick)
    {
        this.mThirdItemClick = thirdItemClick;
    }

    @Override
    public View getSubView()
    {
        // Kept in a field because inits looks up the series list and its loading layout in this
        // view.
        subview = LayoutInflater.from(context).inflate(R.layout.main_follow_dipslacy, null);
        return subview;
    }

    @Override
    protected View getThirdView()
    {
        // Kept because inits and onSkinChanged look up the spec list, sale buttons, loading layout
        // and background here.
        this.thirdView = LayoutInflater.from(context).inflate(R.layout.main_carmodel_follow_dipslacy, null);
        return thirdView;
    }

    @Override
    public void findSubViews()
    {
    }

    public void onClickFinish()
    {

    }

    public void onClickCancel()
    {

    }

    /**
     * 品牌选择 点击事件
     */
    private class FirstItemClick extends PinnedHeaderListView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
        {

            // A brand row is fetched by section and position; a base id of "0" marks the favorites
            // entry.
            QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvBrands.getItem(section, position);
            if ("0".equals(brand.getBaseId()))
            {

                FavoritesDb favoritesDb = FavoritesDb.getInstance();
                // Reads the stored favorite car series rows from the local database.
                ArrayList<FavoritesDBEntity> faDbEntities = favoritesDb
                        .displayFavoritesData(DBTypeEnum.CarSeries.value());
                JsonReflectMapper mapper = new JsonReflectMapper();
                Gson gson = new Gson();
                ArrayList<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
                for (FavoritesDBEntity h : faDbEntities)
                {
                    Series series = null;
                    String jsonObj = h.getContent();
                    // Rows with isNewData 0 are parsed with JsonReflectMapper and then written
                    // back as Gson JSON through updateContent, keyed by type, content id and
                    // history flag.
                    if (h.getIsNewData() == 0)
                    {
                        try
                        {
                            series = (Series) mapper.readJson(jsonObj, Series.class);

                            String newjson = gson.toJson(series);

                            FavoritesDb.getInstance().updateContent(newjson, h.getTypeId(), h.getContentId(),
                                    h.getIsHistory());

                        }
                        catch (JsonReflectMapper.JsonSerializeException e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        try
                        {
                            // Other rows are parsed with Gson directly; any exception is logged
                            // and leaves series null.
                            series = gson.fromJson(jsonObj, Series.class);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Rows that failed to parse are skipped, so the list holds one entry per
                    // readable favorite.
                    if (series != null)
                    {
                        SeriesEntity s = new SeriesEntity();
                        s.setSeriesId(series.getId());
                        s.setName(series.getName());
                        s.setLevel(series.getLevel());
                        s.setPricebetween(series.getPrice());
                        s.setImgUrl(series.getImgurl());
                        // Favorites keep base id "0", which SecondItemClick later copies into
                        // brandid.
                        s.setBaseId(brand.getBaseId());
                        list.add(s);
                    }
                }
                // The favorites view replaces any loaded series with a single section under the
                // favorites header.
                seriesMap.clear();
                seriesMap.put("我的收藏", list);
                // put on an existing key only replaces its value, so writing into seriesMap inside
                // this loop does not disturb the iteration; each item must be a SeriesEntity or
                // the cast throws.
                for (Map.Entry<String, List<QuickIndexBaseEntity>> keySet : seriesMap.entrySet())
                {
                    List<QuickIndexBaseEntity> list_temp = new ArrayList<QuickIndexBaseEntity>();
                    List<QuickIndexBaseEntity> itemsList = new ArrayList<QuickIndexBaseEntity>();
                    itemsList = keySet.getValue();
                    for (int i = 0; i < itemsList.size(); i++)
                    {
                        SeriesEntity entity = (SeriesEntity) itemsList.get(i);
                        list_temp.add(itemsList.get(i));
                    }
                    seriesMap.put(keySet.getKey(), list_temp);

                }
                mSaleSeriesAdapter = new SaleSeriesAdapter(context);
                mSaleSeriesAdapter.setData(seriesMap);
                lvSeries.setAdapter(mSaleSeriesAdapter);
                lvSeries.setLetterListViewShowed(false);
                // With no readable favorites the sub panel shows the no-data layout but still
                // opens.
                if (seriesMap.get("我的收藏").size() == 0)
                {
                    seriesLoading.setErrorType(3);

                }
                else
                {
                    seriesLoading.dismiss(); // 隐藏提示
                }

                // The favorites list is bound right here, so the sub drawer is opened directly
                // instead of through SeriesAsyncTask.
                openSubDrawer();
            }
            else
            {
                // Other brands load their series in the background; false makes the task open the
                // sub drawer and check for empty sections.
                brandid = brand.getBaseId();
                new SeriesAsyncTask(false, brandid).execute();
            }
        }

        @Override
        public void onSectionClick(AdapterView<?> parent, View view, int section, long id)
        {
        }
    }

    /**
     * 车系选择 点击事件
     */
    private class SecondItemClick extends PinnedHeaderListView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
        {
            SeriesEntity series = (SeriesEntity) lvSeries.getItem(section, position);
            mSeriesName = series.getName();
            // Storing brand and series lets the spec retry and the sale buttons reload the same
            // series; for a favorite the brand id is "0".
            brandid = series.getBaseId();
            seriesId = series.getSeriesId() + "";
            setState(true);
            // false makes the task open the third drawer, and true requests the in-sale list.
            new SpecsAsyncTask(brandid, seriesId, false).execute(true);
        }

        @Override
        public void onSectionClick(AdapterView<?> parent, View view, int section, long id)
        {
        }
    }

    /**
     * 品牌选择的网络请求
     *
     */
    private class BrandsAsyncTask extends AsyncTask<Boolean, String, Boolean>
    {
        /**
         * Set only on the follow-up task that onPostExecute starts; it stops onPreExecute from
         * clearing the brand map the first pass just bound.
         */
        private boolean isSecondPass;

        protected void onPreExecute()
        {
            brandLoading.setErrorType(2); // 显示 及 刷新 数据加载等待的页面
            if (brandMap != null && !isSecondPass)
            {

                brandMap.clear();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            try
            {
                // true fetches brands into brandMap; false repeats the request with the two flags
                // swapped and keeps no result.
                if (params[0])
                {
                    brandMap = SaleRequestManager.getInstance().getBrands(context, true, false);
                }
                else
                {
                    SaleRequestManager.getInstance().getBrands(context, false, true);
                }
            }
            catch (ApiException e)
            {
                e.printStackTrace();
                // A failed second pass is only logged and falls through to return false, as a
                // success would.
                if (params[0])
                {
                    return null;
                }
            }
            // The input flag is returned; null marks an ApiException on pass true, which shows
            // error type 1 instead of binding the list.
            return params[0];
        }

        protected void onPostExecute(Boolean result)
        {
            if (result == null)
            {
                brandLoading.setErrorType(1);
                return;
            }
            // Only the first pass binds brands and their letter index and then starts the second
            // pass; with result false the second pass just hides the loading layout.
            if (result)
            {
                mBrandsMainAdapter = new SaleBrandsAdapter(context);
                mBrandsMainAdapter.setData(brandMap);
                lvBrands.setAdapter(mBrandsMainAdapter);
                lvBrands.setLetters(QuickIndexListView.extractLetters(brandMap));
                BrandsAsyncTask secondPass = new BrandsAsyncTask();
                secondPass.isSecondPass = true;
                secondPass.execute(false);
            }
            brandLoading.dismiss();
        }
    }

    private class SeriesAsyncTask extends AsyncTask<Boolean, String, String>
    {
        /**
         * true when started from the retry layout: the sub drawer is already open and the result
         * is bound without the empty-section check.
         */
        boolean isSubviewShow = false;
        String brandId = "";

        public SeriesAsyncTask(boolean isSubviewShow, String brandId)
        {
            this.isSubviewShow = isSubviewShow;
            this.brandId = brandId;// 相较于成员变量brandid可以得到一个相对稳定的brandId
        }

        protected void onPreExecute()
        {
            seriesLoading.setErrorType(2); // 显示 及 刷新 数据加载等待的页面
            if (seriesMap != null)
                seriesMap.clear();
            // Only a fresh brand tap opens the sub drawer; a retry finds it open.
            if (!isSubviewShow)
            {
                openSubDrawer();
            }
        }

        @Override
        protected String doInBackground(Boolean... params)
        {
            try
            {
                // Runs on the background thread and replaces the field; onPostExecute reads it on
                // the UI thread.
                seriesMap = CarRequestManager.getInstance().getSeriesList(context, brandId, false, null);

                // An empty string marks success; null marks an ApiException.
                return "";
            }
            catch (ApiException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result)
        {
            if (result == null)
            {
                seriesLoading.setErrorType(1); // 网络异常显示
            }
            else if (seriesMap != null && seriesMap.isEmpty())
            {
                // A map with no keys shows no data; a map with keys whose sections are all empty
                // is caught in the branch below.
                seriesLoading.setErrorType(3); // 无数据显示
            }
            else
            {
                if (!isSubviewShow)
                {
                    // seriesMapTemp collects only sections with at least one item and just decides
                    // the outcome; the adapter is still given seriesMap. Example: {"A": [], "B":
                    // []} gives an empty seriesMapTemp, so the no-data layout and the toast
                    // appear.
                    Map<String, List<QuickIndexBaseEntity>> seriesMapTemp = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
                    for (Map.Entry<String, List<QuickIndexBaseEntity>> keySet : seriesMap.entrySet())
                    {
                        List<QuickIndexBaseEntity> list_temp = new ArrayList<QuickIndexBaseEntity>();
                        List<QuickIndexBaseEntity> itemsList = new ArrayList<QuickIndexBaseEntity>();
                        itemsList = keySet.getValue();
                        for (int i = 0; i < itemsList.size(); i++)
                        {
                            SeriesEntity entity = (SeriesEntity) itemsList.get(i);
                            list_temp.add(itemsList.get(i));
                        }
                        if (list_temp.size() != 0)
                        {
                            seriesMapTemp.put(keySet.getKey(), list_temp);
                        }

                    }
                    if (seriesMapTemp.size() != 0)
                    {
                        seriesLoading.dismiss(); // 隐藏提示
                        mSaleSeriesAdapter = new SaleSeriesAdapter(context);
                        mSaleSeriesAdapter.setData(seriesMap);
                        lvSeries.setAdapter(mSaleSeriesAdapter);
                        lvSeries.setLetterListViewShowed(false);
                    }
                    else
                    {
                        seriesLoading.setErrorType(3); // 无数据显示
                        Toast.makeText(context, "该车系属于商用车暂时不支持对比!", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // The retry path binds the result as it came back.
                    seriesLoading.dismiss(); // 隐藏提示
                    mSaleSeriesAdapter = new SaleSeriesAdapter(context);
                    mSaleSeriesAdapter.setData(seriesMap);
                    lvSeries.setAdapter(mSaleSeriesAdapter);
                    lvSeries.setLetterListViewShowed(false);
                }
            }
        }
    }

    @Override
    protected String getThirdTitleName()
    {
        return "选择车型";
    }

    @Override
    public String getTitleName()
    {
        return "选择品牌";
    }

    @Override
    protected String getSubTitleName()
    {
        return "选择车系";
    }

    /**
     * 车型数据获取 异步加载
     *
     */
    private class SpecsAsyncTask extends AsyncTask<Boolean, String, String>
    {
        String brandId = "";
        String seriesId = "";
        /**
         * false only from SecondItemClick, which needs the third drawer opened; retries and the
         * sale buttons pass true.
         */
        boolean isThirdviewShow;

        public SpecsAsyncTask(String brandId, String seriesId, boolean isThirdviewShow)
        {
            this.brandId = brandId;// 相较于成员变量brandid可以得到一个相对稳定的brandId
            this.seriesId = seriesId;
            this.isThirdviewShow = isThirdviewShow;
        }

        protected void onPreExecute()
        {
            specLoading.setErrorType(2); // 显示 及 刷新 数据加载等待的页面
            if (specsMap != null)
                specsMap.clear();
            if (!isThirdviewShow)
                openThirdDrawer();
        }

        @Override
        protected String doInBackground(Boolean... params)
        {
            try
            {

                // true selects the first category string (series tap, retry, in-sale button),
                // false the second (stop-sale button); both go to getInSaleSpecList with this
                // task's brand and series ids.
                if (params[0])
                {
                    specsMap = CarRequestManager.getInstance().getInSaleSpecList(context, brandId, "0x000c", seriesId,
                            null);
                }
                else
                {
                    specsMap = CarRequestManager.getInstance().getInSaleSpecList(context, brandId, "0x0010", seriesId,
                            null);
                }
                return "";
            }
            catch (ApiException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result)
        {
            // 去除specsMap 中key值为空的map
            specsMap.remove(" ");
            // A null result means the request threw ApiException, so the network error layout is
            // shown.
            if (result == null)
            {
                specLoading.setErrorType(1); // 网络异常显示
            }
            else
                if (specsMap != null && specsMap.isEmpty())
                {
                    specLoading.setErrorType(3); // 无数据显示
                }
                else
                {
                    specLoading.dismiss();
                    // isInSale is read from the field when the task finishes, not captured when it
                    // started.
                    if (isInSale)
                    {
                        mSaleSpecsAdapter = new SaleSpecsAdapter(context);
                        mSaleSpecsAdapter.setData(specsMap);
                        lvSpecs.setAdapter(mSaleSpecsAdapter);
                        lvSpecs.setLetterListViewShowed(false);
                    }
                    else
                    {
                        mSaleSpecsAdapter = new SaleSpecsAdapter(context);
                        mSaleSpecsAdapter.setData(specsMap);
                        lvSpecs.setAdapter(mSaleSpecsAdapter);
                        lvSpecs.setLetterListViewShowed(false);
                    }
                }

        }
    }

    public void onSkinChanged()
    {
        super.onSkinChanged();
        // The third panel's background is reset from the "bgcolor01" skin key after the base class
        // updates its own views.
        this.thirdView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
    }

}
