/*
 * Implements a two-level city picker inside a drawer. The main pane lists provinces grouped by
 * first letter, behind a GPS row and an optional nationwide row, and the sub pane lists the cities
 * of a tapped province. Construction builds both panes, then asks SaleRequestManager for the
 * province list; its callback rebuilds the letter-keyed LinkedHashMap and the quick index, and
 * enables the search button. Tapping a province opens the sub drawer while a worker thread copies
 * that province's cities and hands them back through the Handler as a SHOWCITY message. A keyword
 * search filters every loaded city by substring into a third list, and each final choice is
 * reported through the ItemClickCity listener.
 */
package com.calbedor.mainlib.business.view.citydrawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.commonlib.view.headerlistview.LetterListView;
import com.calbedor.commonlib.view.headerlistview.LetterListView.LetterEntity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.SaleRequestManager;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.drawerview.AHSkinMainDrawer;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择控件
 */
public class AHLocationDrawer extends AHSkinMainDrawer {
    private TextView searchBtn;
    /**
     * Message codes for handler: SHOWCITY carries a city list from loadSeriesClubThread, and
     * LOADKEY triggers doSearch on the handler's thread.
     */
    protected final int SHOWCITY = 1;
    protected final int LOADKEY = 2;
    private View mainlayout;
    private CityAdapter searchResultAdapter;
    /**
     * Single placeholder row shown in the GPS section. setLocationCity renames it, and
     * MyOnItemClick treats a base name still equal to "正在定位" as meaning no location has arrived
     * yet.
     */
    private QuickIndexBaseEntity locationEntity;

    private AHQuickIndexListView lvbrands;
    private LocationMainAdapter mBrandsMainAdapter;
    /**
     * Maps each section title to its rows, and insertion order is display order. The GPS section
     * comes first, then "全国" if enabled, then the province letter sections in the order the
     * province list delivers them.
     */
    private Map<String, List<QuickIndexBaseEntity>> mBrandMap = null;
    /**
     * Quick index entries. extractLetters rebuilds them each time province data arrives, and the
     * list stays empty until then.
     */
    private ArrayList<LetterListView.LetterEntity> letters = null;
    private RelativeLayout searchly_all, searchly_main;
    private EditText searchKeyword;
    private ImageView searchCancel;
    private ListView locationdrawer_city;
    private TextView locationdrawer_seg, locationdrawer_empty;

    /**
     * Id of the province whose cities the sub list shows. It is set in MyOnItemClick and passed to
     * the listener when one of that province's cities is tapped.
     */
    private int provinceId;

    /**
     * Backing list of searchResultAdapter. doSearch clears and refills it in place, so the adapter
     * keeps the same list instance.
     */
    private ArrayList<CityEntity> searchResultList = new ArrayList<CityEntity>();

    public AHLocationDrawer(Context context) {
        super(context);
        inits();
    }

    public AHLocationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits();
    }

    public AHLocationDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inits();
    }

    private boolean isHaveAllCity;
    private boolean isHaveProvince;

    /**
     * Constructors without these flags leave isHaveAllCity and isHaveProvince false. The flags are
     * assigned before inits so that the "全国" section and the "全省" row can depend on them.
     */
    public AHLocationDrawer(Context context, boolean isHaveAllCity) {
        super(context);
        this.isHaveAllCity = isHaveAllCity;
        inits();
    }

    public AHLocationDrawer(Context context, boolean isHaveAllCity, boolean isHaveProvince) {
        super(context);
        this.isHaveAllCity = isHaveAllCity;
        this.isHaveProvince = isHaveProvince;
        inits();
    }

    /**
     * Builds the initial sections, binds views from the main and sub layouts, wires the listeners
     * and starts the province request. It reads subview, so getSubView must already have run
     * before this is called.
     */
    private void inits() {

        mBrandsMainAdapter = new LocationMainAdapter(context);
        mBrandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        letters = new ArrayList<LetterEntity>();
        List<QuickIndexBaseEntity> locationCity = new ArrayList<QuickIndexBaseEntity>();
        // Id 1 marks the GPS row and id 0 the nationwide row; MyOnItemClick dispatches on these
        // two ids.
        locationEntity = new QuickIndexBaseEntity();
        locationEntity.setId(1);
        locationEntity.setBaseName("正在定位");
        locationCity.add(locationEntity);
        mBrandMap.put("GPS定位城市", locationCity);
        if (isHaveAllCity) {
            List<QuickIndexBaseEntity> allCity = new ArrayList<QuickIndexBaseEntity>();
            QuickIndexBaseEntity allCityEntity = new QuickIndexBaseEntity();
            allCityEntity.setId(0);
            allCityEntity.setBaseName("全国");
            allCity.add(allCityEntity);
            mBrandMap.put("全国", allCity);
        }

        lvbrands = (AHQuickIndexListView) findMainViewById(R.id.locationdrawer_list);
        lvbrands.enableOffSet(true);
        searchly_all = (RelativeLayout) findMainViewById(R.id.locationdrawer_searchly);
        searchly_main = (RelativeLayout) findMainViewById(R.id.locationdrawer_searchly_main);
        searchKeyword = (EditText) findMainViewById(R.id.locationdrawer_searchkeyword);
        searchBtn = (TextView) findMainViewById(R.id.locationdrawer_search);
        searchCancel = (ImageView) findMainViewById(R.id.locationdrawer_search_delete);

        searchCancel.setBackgroundDrawable(ResUtil.getDrawable(getContext(), "ahlib_publish_icon_delete"));

        locationdrawer_city = (ListView) findMainViewById(R.id.locationdrawer_city);
        locationdrawer_seg = (TextView) findMainViewById(R.id.locationdrawer_seg);
        locationdrawer_empty = (TextView) findMainViewById(R.id.locationdrawer_empty);
        locationdrawer_seg.setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor02"));
        searchly_all.setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor05"));
        searchly_main.setBackgroundDrawable(ResUtil.getDrawable(getContext(), "ahlib_main_btn_corners_grey"));
        mBrandsMainAdapter.setData(mBrandMap);
        // At this point letters is empty, so the list shows only the GPS section and the optional
        // nationwide section until province data arrives.
        lvbrands.setAdapter(mBrandsMainAdapter, letters);

        lvbrands.setOnItemClickListener(new MyOnItemClick());

        // subdrawer
        cityList = new ArrayList<CityEntity>();
        // Both city adapters cast context to Activity, so the drawer must be built with an
        // Activity context or a ClassCastException is thrown here.
        cityAdapter = new CityAdapter((Activity) context);
        lvseriesclub = (ListView) subview.findViewById(R.id.lvseriesclub);
        cityAdapter.setList(cityList);

        // subdrawer
        mainlayout = subview.findViewById(R.id.mainlayout);
        mainlayout.setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor01"));
        lvseriesclub.setAdapter(cityAdapter);
        lvseriesclub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (parent != null && parent.getAdapter() != null && mItemClickCity != null) {
                    CityEntity result = (CityEntity)parent.getAdapter().getItem(position);
                    // provinceId is the field last set in MyOnItemClick; it is not read from the
                    // tapped city.
                    mItemClickCity.onItemClick(false, provinceId, result);
                }
            }
        });

        // Starts the asynchronous province request. Its callback ends in onPostExecute, which
        // rebinds the index list and enables the search button.
        new loadBrandsTask().execute();

        // subsearch
        searchResultAdapter = new CityAdapter((Activity) context);
        searchResultAdapter.setList(searchResultList);
        locationdrawer_city.setAdapter(searchResultAdapter);
        locationdrawer_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CityEntity result = (CityEntity)parent.getAdapter().getItem(position);
                // Rows here come from doSearch, which writes the owning province's id onto each
                // matched city, so that id is parsed back here.
                mItemClickCity.onItemClick(false, Integer.parseInt(result.getProvinceId()), result);
            }
        });
        searchKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while there is text. Tapping it empties the
                // field, which hides the button again through this watcher.
                if (s.length() == 0) {
                    searchCancel.setVisibility(View.GONE);
                } else {
                    searchCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchKeyword.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both the down and up events of a key. Dropping any pending
                // LOADKEY before posting a new one with a 200 ms delay collapses those events, and
                // fast repeated presses, into one doSearch call. Returning true stops the key from
                // reaching the EditText's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (handler.hasMessages(LOADKEY)) {
                        handler.removeMessages(LOADKEY);
                    }
                    handler.sendEmptyMessageDelayed(LOADKEY, 200);
                    return true;
                }
                return false;
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        // Disabled until onPostExecute, because doSearch needs the province list.
        searchBtn.setClickable(false);
        searchCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchKeyword.setText("");
            }
        });

        onSkinChanged();
    }

    /**
     * Filters the loaded cities by the current keyword and switches which of the three lists is
     * visible. An empty keyword restores the province index. Otherwise every city whose name
     * contains the keyword is collected; for example, "州" matches each city with 州 anywhere in its
     * name. It returns early, leaving the keyboard up, when provinces have not loaded yet.
     */
    private void doSearch() {
        // Concatenating with "" turns the Editable into a String. There is no trimming, so a
        // keyword of spaces is searched as it is.
        String searchWord = "" + searchKeyword.getText();
        if ("".equals(searchWord)) {
            setTitleText("选择省份");
            lvbrands.setVisibility(View.VISIBLE);
            locationdrawer_city.setVisibility(View.GONE);
            locationdrawer_empty.setVisibility(View.GONE);
        } else {
            setTitleText("选择城市");
            // 清空搜索列表
            if (provinceList == null)
                return;
            if (searchResultList != null)
                searchResultList.clear();
            for (ProvinceEntity provinceEntity : provinceList) {
                List<CityEntity> _cityList = provinceEntity.getCityList();
                for (CityEntity cityEntity : _cityList) {
                    if (cityEntity.getName().contains(searchWord)) {
                        // Writes the province id onto the CityEntity held in provinceList, so the
                        // search result click can recover it later.
                        cityEntity.setProvinceId(provinceEntity.getId());
                        if (searchResultList != null)
                            searchResultList.add(cityEntity);
                    }
                }
            }
            if (searchResultList != null && searchResultList.size() > 0) {
                searchResultAdapter.notifyDataSetChanged();
                lvbrands.setVisibility(View.GONE);
                locationdrawer_city.setVisibility(View.VISIBLE);
                locationdrawer_empty.setVisibility(View.GONE);
            } else {
                lvbrands.setVisibility(View.GONE);
                locationdrawer_empty.setVisibility(View.VISIBLE);
            }
        }
        // 如果软键盘处于显示状态，关闭软键盘
        if (((Activity) getContext()).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
        }
        // Re-applying skin resources also notifies all three adapters.
        onSkinChanged();
    }

    @Override
    public View getMainView() {
        return View.inflate(context, R.layout.ahlib_location_drawer, null);
    }

    private View subview;

    @Override
    public View getSubView() {
        // Keeps the inflated sub layout in subview, because inits looks up the city list and its
        // background inside it.
        subview = View.inflate(context, R.layout.ahlib_location_subdrawer, null);
        return subview;
    }

    private ItemClickCity mItemClickCity;

    public void setOnItemClickListener(ItemClickCity itemClickCity) {
        this.mItemClickCity = itemClickCity;
    }

    /**
     * Replaces the GPS placeholder text. Once it differs from "正在定位", tapping the GPS row looks
     * for a matching city.
     */
    public void setLocationCity(String city) {
        locationEntity.setBaseName(city);
        lvbrands.notifyDataSetChanged();
    }

    /**
     * isAllCity is true only for the nationwide row, which passes province id 0 and a null city.
     */
    public interface ItemClickCity {
        public void onItemClick(boolean isAllCity, int provinceId, CityEntity cityEntity);
    }

    @Override
    public void onClickFinish() {

    }

    @Override
    public void onClickCancel() {

    }

    @Override
    public String getTitleName() {
        return "选择省份";
    }

    protected String getSubTitleName() {
        return "选择城市";
    }

    /**
     * Dispatches taps in the sectioned province list by entry id: 0 is nationwide, 1 is the GPS
     * row, and any other id is a province.
     */
    private class MyOnItemClick extends AHPinnedHeaderListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
            QuickIndexBaseEntity brand = (QuickIndexBaseEntity)lvbrands.getItem(section, position);

            if (brand.getId() == 0) {
                mItemClickCity.onItemClick(true, 0, null);
            } else if (brand.getId() == 1) {
                // While the placeholder text is still shown, the tap does nothing, because there
                // is no located city to match.
                if (!"正在定位".equals(locationEntity.getBaseName())) {
                    if (provinceList == null)
                        return;
                    if (provinceList != null) {
                        for (ProvinceEntity provinceEntity : provinceList) {
                            // provinceId is updated for each province during the scan, so the
                            // callback receives the id of the province that owns the matched city.
                            provinceId = Integer.parseInt(provinceEntity.getId());
                            List<CityEntity> _cityList = provinceEntity.getCityList();
                            for (CityEntity cityEntity : _cityList) {
                                // Matches by prefix, so a located name like "北京市" matches the city
                                // "北京". Only the first matching city fires the callback.
                                if (locationEntity.getBaseName().startsWith(cityEntity.getName())) {
                                    mItemClickCity.onItemClick(false, provinceId, cityEntity);
                                    return;
                                }
                            }
                        }
                    }
                }
            } else {
                // Opens the sub drawer at once; its list is refilled when the worker thread's
                // SHOWCITY message is handled.
                provinceId = brand.getId();
                openSubDrawer();
                new loadSeriesClubThread(brand).start();
            }
        }

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
        }
    }

    @Override
    public void closeDrawer() {
        // Resets to the province view on close. Clearing the keyword also hides the clear button
        // through the TextWatcher, and the list is scrolled back to the top with its index popup
        // dismissed.
        super.closeDrawer();
        searchKeyword.setText("");
        searchKeyword.clearFocus();
        setTitleText("选择省份");
        // 处理一级列表显示问题
        lvbrands.setVisibility(View.VISIBLE);
        locationdrawer_city.setVisibility(View.GONE);
        locationdrawer_empty.setVisibility(View.GONE);

        if (lvbrands != null) {
            lvbrands.scrollToTop();
            lvbrands.dismissPopup();
        }
    }

    /**
     * Passes the host activity and view on to the quick index list for its letter overlay.
     */
    public void initOverlay(Activity parent, View parentView) {
        if (lvbrands != null) {
            lvbrands.initOverlay(parent, parentView);
        }
    }

    private CityAdapter cityAdapter;
    private ListView lvseriesclub;
    private ArrayList<CityEntity> cityList;

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that built the drawer. SHOWCITY swaps the sub list contents in place and scrolls to
     * the first row.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOWCITY:
                    cityList.clear();
                    cityList.addAll((ArrayList<CityEntity>)msg.obj);
                    cityAdapter.notifyDataSetChanged();
                    lvseriesclub.setSelection(0);
                    break;

                case LOADKEY:
                    doSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Finds the province whose name equals the tapped row's name and posts a fresh list of its
     * cities as SHOWCITY. Cities are copied rather than shared, and each copy takes the tapped
     * entry's id as its province id. An extra "全省" row with id "0" is added first when
     * isHaveProvince is set. If no province matches, nothing is posted and the sub list keeps its
     * previous contents.
     */
    private class loadSeriesClubThread extends Thread {
        private QuickIndexBaseEntity bEntity;

        public loadSeriesClubThread(QuickIndexBaseEntity bEntity) {
            this.bEntity = bEntity;
        }

        @Override
        public void run() {
            List<ProvinceEntity> provinces = provinceList;
            for (int i = 0; i < provinces.size(); i++) {
                ProvinceEntity province = provinces.get(i);
                if (!province.getName().equals(bEntity.getBaseName())) {
                    continue;
                }
                ArrayList<CityEntity> temp = new ArrayList<CityEntity>();
                if (isHaveProvince) {
                    CityEntity mProvince = new CityEntity();
                    mProvince.setId("0");
                    mProvince.setFirstLetter("");
                    mProvince.setName("全省");
                    mProvince.setNameShow(province.getName());
                    mProvince.setProvinceId("" + bEntity.getId());
                    temp.add(mProvince);
                }
                for (CityEntity ct : province.getCityList()) {
                    CityEntity tt = new CityEntity();
                    tt.setId(ct.getId());
                    tt.setFirstLetter(ct.getFirstLetter());
                    tt.setName(ct.getName());
                    tt.setProvinceId("" + bEntity.getId());
                    temp.add(tt);
                }
                // Returns after the first name match, so each tap posts at most one message.
                handler.obtainMessage(SHOWCITY, temp).sendToTarget();
                return;
            }
        }

    }

    private List<ProvinceEntity> provinceList;

    /**
     * Not an AsyncTask: execute only registers a response listener, and all list rebuilding
     * happens in onReceiveData.
     */
    private class loadBrandsTask {

        public loadBrandsTask() {
        }

        public void execute() {
            // Requested with the ReadCacheAndNet policy. The listener is written so it can run
            // more than once, each time replacing the previous province sections.
            SaleRequestManager.getInstance().getProvinceList(context, AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true, new ResponseListener<List<ProvinceEntity>>() {

                @Override
                public void onReceiveData(List<ProvinceEntity> data, EDataFrom dataFrom, Object tag) {
                    if (!ListUtils.equalsNull(data)) {
                        // Removes the letter sections built from the previous province list before
                        // adding new ones, so a second delivery doesn't append every province
                        // again. Re-added sections land after the GPS and nationwide sections, in
                        // the new list's order.
                        if (!ListUtils.equalsNull(provinceList)) {
                            for (ProvinceEntity provinceEntity : provinceList) {
                                if (provinceEntity != null) {
                                    String firstLetter = provinceEntity.getFirstLetter();
                                    if (mBrandMap.containsKey(firstLetter)) {
                                        mBrandMap.remove(firstLetter);
                                    }
                                }
                            }
                        }

                        provinceList = data;
                        for (ProvinceEntity provinceEntity : provinceList) {
                            String firstLetter = provinceEntity.getFirstLetter();
                            if (mBrandMap.containsKey(firstLetter)) {
                                // This local provinceList shadows the field and holds the
                                // section's rows. A province whose first letter already has a
                                // section is appended to it; for example, two provinces under "H"
                                // share one section.
                                List<QuickIndexBaseEntity> provinceList = mBrandMap.get(firstLetter);
                                QuickIndexBaseEntity brands = new QuickIndexBaseEntity();
                                brands.setId(Integer.parseInt(provinceEntity.getId()));
                                brands.setBaseName(provinceEntity.getName());
                                provinceList.add(brands);
                            } else {
                                List<QuickIndexBaseEntity> provinceList = new ArrayList<QuickIndexBaseEntity>();
                                QuickIndexBaseEntity brands = new QuickIndexBaseEntity();
                                brands.setId(Integer.parseInt(provinceEntity.getId()));
                                brands.setBaseName(provinceEntity.getName());
                                provinceList.add(brands);
                                mBrandMap.put(firstLetter, provinceList);

                            }
                        }

                        if (mBrandMap != null && mBrandMap.size() > 0) {
                            // Built only after the map is complete, so each LetterEntity.section
                            // index matches the entry's position in the map.
                            letters = extractLetters(mBrandMap);
                        }

                        onPostExecute();
                    }
                }
            });
        }

        private void onPostExecute() {
            // Rebinding with the rebuilt map and letters redraws the index. Enabling the search
            // button here keeps search off until provinces exist.
            mBrandsMainAdapter.setData(mBrandMap);
            lvbrands.setAdapter(mBrandsMainAdapter, letters);
            searchBtn.setClickable(true);
        }
    }

    /**
     * Builds the quick index letters for every non-empty section except the GPS and "全国" ones.
     */
    private ArrayList<LetterEntity> extractLetters(Map<String, List<QuickIndexBaseEntity>> map) {
        // Returns null for a null or empty map; the caller only passes a non-empty one.
        ArrayList<LetterEntity> letters = null;
        if (map != null && map.size() > 0) {
            letters = new ArrayList<LetterEntity>();

            List<Map.Entry<String, List<QuickIndexBaseEntity>>> list = new ArrayList<Map.Entry<String, List<QuickIndexBaseEntity>>>(map.entrySet());
            for (int i = 0; i < list.size(); i++) {
                Map.Entry<String, List<QuickIndexBaseEntity>> entity = list.get(i);
                if (entity.getKey().contains("GPS")){
                    continue;
                }
                // Uses the first character of the key as the index label. A key beginning with 全
                // is the nationwide section and is skipped below.
                String firstLetter = entity.getKey().substring(0, 1);
                ArrayList<QuickIndexBaseEntity> carlist = (ArrayList<QuickIndexBaseEntity>)entity.getValue();
                if (carlist == null || carlist.size() <= 0){
                    continue;
                }else if (firstLetter.startsWith("全")){
                    continue;
                }
                LetterEntity le = new LetterEntity();
                le.letter = firstLetter;
                
                le.data = entity.getKey();
                // section is the entry's index over all map entries, skipped ones included, so it
                // lines up with the adapter's sections. With GPS at 0 and "全国" at 1, the first
                // letter section gets 2; without "全国" it gets 1.
                le.section = i;
                letters.add(le);
            }
        }
        return letters;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the view grew back (soft keyboard hidden)
        if (h > oldh && oldh != 0) {
            searchKeyword.clearFocus();
        }
    }

    @Override
    public void onSkinChanged() {
        // Re-reads colors and drawables by resource name through ResUtil, reapplies them to each
        // view styled in inits, then notifies the adapters so rows rebind with the current skin.
        // It touches views from both panes, so it can run only after inits has bound them.
        super.onSkinChanged();
        locationdrawer_seg.setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor02"));
        searchly_all.setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor05"));
        searchly_main.setBackgroundDrawable(ResUtil.getDrawable(getContext(), "ahlib_main_btn_corners_grey"));
        searchCancel.setBackgroundDrawable(ResUtil.getDrawable(getContext(), "ahlib_publish_icon_delete"));
        mainlayout.setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor01"));
        lvbrands.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
        lvbrands.setDividerHeight(1);
        lvseriesclub.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
        lvseriesclub.setDividerHeight(1);
        locationdrawer_city.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
        locationdrawer_city.setDividerHeight(1);
        if (mBrandsMainAdapter != null) {
            mBrandsMainAdapter.notifyDataSetChanged();
        }
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
        if (searchResultAdapter != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }
}
