/*
 * Hosts a three-level location picker from one inflated layout: a province list, a city list that
 * slides in over it, and a district list that slides in over that. Configuration is read once in
 * onCreateView from the host activity's intent and its data URI, and from values stored earlier by
 * setData, setCustomView and setAllFlag. Taps on any level flow through the list listeners
 * registered in onCreateView and end in calls to whichever of the two public selection listeners
 * is set, with the province as a LocationEntity plus a CityEntity and, for the three-argument
 * form, a DistrictEntity. The shared flag isAnimRun, toggled by the two animation listeners,
 * blocks back presses and close taps while a slide-out runs. An optional React Native view, built
 * only when a custom view name is set, becomes the province list's hot-city view and is torn down
 * in onDestroyView.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.anim.AnimViews;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;

/**
 * Expects its host activity's intent to carry the configuration extras below; onCreateView reads
 * getActivity().getIntent() without a null check.
 */
public class LocationProvinceCityFragment extends Fragment {
    /** 是否开始GPS */
    public static final String IS_GPS = "is_gps";
    /** gps城市 */
    public static final String GPS_CITY = "gps_city";
    /** 是否国内 */
    public static final String IS_CHINA = "is_china";
    /** 内置数据 */
    public static final String SET_DATA = "set_data";
    /** 不显示全部省份 */
    public static final String HIDE_CITYLIST_PROVINCE = "hide_all_province";
    /* 只选择省份 */
    public static final String PROVINCE_ONLY = "province_only";
    /**
     * String extra naming the province to preselect. It is passed to mLocationList.setDefProvice
     * and compared by exact name in autoIntDefaultProvice.
     */
    public static final String DEFAULT_PROVICE = "def_provice";
    /**
     * String extra naming the city to preselect; it is handed to the city list through setDefCity
     * each time a province opens it.
     */
    public static final String DEFAULT_CITY = "def_city";
    /**
     * Keys for the three list titles; an absent or empty extra falls back to the matching private
     * default title in onCreateView.
     */
    public static final String PROVINCE_TITLE = "province_title";
    private static final String PROVINCE_TITLE_NAME = "选择省份";
    public static final String CITY_TITLE = "city_title";
    private static final String CITY_TITLE_NAME = "选择城市";
    public static final String COUNTRY_TITLE = "country_title";
    private static final String COUNTRY_TITLE_NAME = "选择区县";
    /**
     * Boolean extra that turns on the district level, so that city picks open mLocationCountryList
     * instead of being reported straight away. The host activity can also turn it on, but neither
     * source can turn it off once the other has set it.
     */
    public static final String SHOW_COUNTRY_LIST = "all_country";
    /**
     * React module name and bundle path extras, read only when a custom view name is set. An empty
     * path with a non-empty name becomes the name plus ".jsbundle".
     */
    public static final String MODULE_NAME = "module_name";
    public static final String MODULE_PATH = "module_path";


    /**
     * Stored in onAttach and used only to construct the AHReactRootView.
     */
    private Activity mActivity;

    /**
     * Backdrop that fades in when the city or district list slides in, and is hidden again by the
     * animation listeners when a slide-out ends.
     */
    View mAnimBgView;
    private boolean isGps = false;
    private boolean isChina = false;
    private boolean isStartGps = false;
    /**
     * Province data supplied through the SET_DATA extra. isDatas is true only when it is non-null
     * and non-empty, and in that case it is used instead of loadProvince.
     */
    private ArrayList<ProvinceEntity> externalData;
    private boolean isDatas = false;
    private boolean isHideAllProvince = false;
    /**
     * True from the start of a slide-out animation until its end. While it is set, back presses
     * are swallowed and the close buttons do nothing.
     */
    boolean isAnimRun = false;
    /**
     * When true and a selection listener is set, a province tap is reported directly with a null
     * city instead of opening the city list.
     */
    boolean provinceOnly = false;
    private String defProvice;
    /**
     * Set by setAllFlag and read once in onCreateView to add the nationwide entry.
     */
    private boolean allCountryFlag;
    String defCity;
    private String defCountry;

    /**
     * Created only when the React view is built and null otherwise, which is why every lifecycle
     * notification checks it first.
     */
    AHRNSurfaceStatusNotifier mSurfaceStatusNotifier;
    LocationProvinceListView mLocationList;
    LocationCityListView mLocationCtiyList;
    LocationCountryListView mLocationCountryList;
    /**
     * Whether choosing a city leads on to mLocationCountryList; it is read by every tap handler.
     */
    boolean showCountry;

    /**
     * Both listeners may be set at once; each handler calls the two-argument one first, then the
     * three-argument one.
     */
    public ProvinceCityOnItemClickListener mProvinceCityOnItemClickListener;
    public ProvinceCityCountyOnItemClickListener mProvinceCityCountyOnItemClickListener;

    /**
     * Created in onCreateView only when mCustomView is non-empty, and unmounted in onDestroyView.
     */
    AHReactRootView mReactRootView;
    /**
     * Assigned by the builder callback, then destroyed and cleared in onDestroyView.
     */
    ReactInstanceManager mReactInstanceManager;
    /**
     * Name of the React component to start. It is set through setCustomView and checked in
     * onCreateView to decide whether React is used at all.
     */
    String mCustomView;


    /**
     * Set together by setData. When the flag is true and the string is non-empty, onCreateView
     * parses the string instead of using externalData or loadProvince.
     */
    private boolean mUseRNDataFlag = false;
    private String mRNData = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * The body that the woven closure runs; here onCreateView is not woven, so it is that body.
     */
    static final View onCreateView_aroundBody0(LocationProvinceCityFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // container; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.ahlib_fragment_location_province_city, null);

        mLocationList = (LocationProvinceListView) view.findViewById(R.id.location_list_view);
        mAnimBgView = view.findViewById(R.id.anim_bg_view);
        mLocationCtiyList = (LocationCityListView) view.findViewById(R.id.city_list_view_1);
        // The city list shows its own title bar. Its close button reverses the slide-in, and is
        // ignored while an animation runs or when the list is hidden.
        mLocationCtiyList.setTitleLayoutVisibility(View.VISIBLE);
        mLocationCtiyList.setCloseAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationCtiyList.getVisibility() == View.VISIBLE && !isAnimRun) {
                    toAnimCityList();
                }
            }
        });
        mLocationCtiyList.setCloseIcon(R.drawable.ahlib_left_arrow_bg);

        // Same arrangement for the district list, whose close button runs hideCountryList.
        mLocationCountryList = (LocationCountryListView) view.findViewById(R.id.country_list_view);
        mLocationCountryList.setTitleLayoutVisibility(View.VISIBLE);
        mLocationCountryList.setCloseAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationCountryList.getVisibility() == View.VISIBLE && !isAnimRun) {
                    hideCountryList();
                }
            }
        });
        mLocationCountryList.setCloseIcon(R.drawable.ahlib_left_arrow_bg);

        Intent intent = getActivity().getIntent();
        isGps = intent.getBooleanExtra(IS_GPS, false);
        isChina = intent.getBooleanExtra(IS_CHINA, false);
        externalData = intent.getParcelableArrayListExtra(SET_DATA);
        isHideAllProvince = intent.getBooleanExtra(HIDE_CITYLIST_PROVINCE, false);
        showCountry = intent.getBooleanExtra(SHOW_COUNTRY_LIST, false);
        if(getActivity() instanceof LocationProvinceCityActivity){
            if(((LocationProvinceCityActivity) getActivity()).isNeedShowCountry()){
                showCountry = true;
            }
        }
        mLocationList.setShowCountry(showCountry);
        isDatas = externalData != null && !externalData.isEmpty();
        Uri data = intent.getData();
        // With a data URI, hide-all-province and province-only come from query parameters instead:
        // the URI value replaces the HIDE_CITYLIST_PROVINCE extra, and the PROVINCE_ONLY extra is
        // ignored. getBooleanQueryParameter treats "false" or "0" as false and any other present
        // value as true, so "?province_only=1" sets provinceOnly.
        if (data != null) {
            isHideAllProvince = data.getBooleanQueryParameter(HIDE_CITYLIST_PROVINCE, false);
            provinceOnly = data.getBooleanQueryParameter(PROVINCE_ONLY, false);
        } else {
            provinceOnly = intent.getBooleanExtra(PROVINCE_ONLY, false);
        }

        defProvice = intent.getStringExtra(DEFAULT_PROVICE);
        defCity = intent.getStringExtra(DEFAULT_CITY);
        mLocationList.setDefProvice(defProvice);

        Log.i("860rn","onCreateView:");

        // GPS mode shows the passed city name, or the "正在定位" placeholder text when none is given,
        // and then starts the list's location client.
        if (isGps) {
            String gps_city = intent.getStringExtra(GPS_CITY);
            mLocationList.setLocationCity(TextUtils.isEmpty(gps_city) ? "正在定位" : gps_city);
            mLocationList.startLocationClient();
        }

        // allCountryFlag must be set with setAllFlag before onCreateView; isChina below adds the
        // same nationwide entry.
        if (allCountryFlag) {
            mLocationList.setNationwide();
        }
        // React setup runs only when setCustomView supplied a non-empty name before onCreateView.
        if (!TextUtils.isEmpty(mCustomView)) {
            //初始化rn
            final String moduleName = intent.getStringExtra(LocationProvinceCityFragment.MODULE_NAME);
            String modulePath = intent.getStringExtra(LocationProvinceCityFragment.MODULE_PATH);
            // Derives the bundle file from the module name when no path is given; for example,
            // module "picker" with no path gives "picker.jsbundle".
            if (TextUtils.isEmpty(modulePath) && !TextUtils.isEmpty(moduleName)) {
                modulePath = moduleName + ".jsbundle";
            }
            mReactRootView = new AHReactRootView(mActivity);
            // Reports the first appearance of React content as a boot resume, but only while the
            // fragment is resumed and visible to the user.
            mReactRootView.setAHRootViewStatusListener(new AHReactRootView.AHRootViewStatusListener() {
                @Override
                public void isFirstShouldContentAppeared() {
                    if (isResumed() && getUserVisibleHint()) {
                        mSurfaceStatusNotifier.notifyOnBootResume();
                    }
                }
            });
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new MainReactPackage());
            packages.add(new AHCommonReactPackage());
            // The custom options carry empty launch options, the module name, its version from
            // AHRNDirManager, and the status notifier, which is put as a Serializable.
            Bundle mLaunchOptions = new Bundle();
            Bundle param = new Bundle();
            param.putBundle("PARAM_LAUNCH_OPTIONS", mLaunchOptions);
            param.putString("PARAM_MODULE_NAME", moduleName);
            param.putString("PARAM_MODULE_VERSION", AHRNDirManager.getModuleVersion(moduleName));
            // Created once per fragment and reused if onCreateView runs again.
            if (mSurfaceStatusNotifier == null) {
                mSurfaceStatusNotifier = new AHRNSurfaceStatusNotifier();
            }
            param.putSerializable("PARAM_STATE_NOTIFIER", mSurfaceStatusNotifier);
            AHReactInstanceManagerBuilder builder = TextUtils.isEmpty(moduleName) ?
                    new AHReactInstanceManagerBuilder()
                            .setCurrentActivity(getActivity())
                            .setJSMainModulePath("index")
                            .setFilePath("assets://index.jsbundle")
                            .addPackages(packages)
                            .setCustomOptions(param)
                    : new AHReactInstanceManagerBuilder()
                    .setCurrentActivity(getActivity())
                    .setModuleName(moduleName)
                    .setFileName(modulePath)
                    .addPackages(packages)
                    .setCustomOptions(param);
            // On success the manager is kept for onDestroyView and the component named mCustomView
            // is started. The root view then becomes the province list's hot-city view, titled by
            // "rNCustomViewTitle" and sized by "rnCustomViewHeight" (0 when absent).
            builder.build(new IReactInstanceBuilderListener() {
                @Override
                public void onInstanceMangerBuilder(ReactInstanceManager manager) {
                    mReactInstanceManager = manager;
                    mReactRootView.startReactApplication(mReactInstanceManager, mCustomView, null);
                    mLocationList.setHotCityView(intent.getStringExtra("rNCustomViewTitle"), mReactRootView, intent.getIntExtra("rnCustomViewHeight", 0));
                }

                @Override
                public void onError() {

                }
            });
        }

        if (isChina) {
            mLocationList.setNationwide();
        }

        List<ProvinceEntity> mDataList = new ArrayList<>();
        // Parses mRNData when setData enabled it. The data is an object with a "provinces" array,
        // where each province needs id, name and firstletter and may hold "citys". Each city needs
        // the same three keys and may hold "county" entries, which are read with optString.
        if (mUseRNDataFlag && !TextUtils.isEmpty(mRNData)) {
            try {
                JSONObject object = new JSONObject(mRNData);
                JSONArray result = object.getJSONArray("provinces");
                for (int i = 0; i < result.length(); i++) {
                    ProvinceEntity pv = new ProvinceEntity();
                    JSONObject data2 = result.getJSONObject(i);
                    pv.setId(data2.getString("id"));
                    pv.setName(data2.getString("name"));
                    pv.setFirstLetter(data2.getString("firstletter"));
                    JSONArray cityArr = data2.optJSONArray("citys");
                    List<CityEntity> clist = new ArrayList<>();
                    // The null check in the loop condition gives a province without "citys" an
                    // empty city list instead of failing.
                    for (int j = 0; cityArr != null && j < cityArr.length(); j++) {
                        CityEntity ct = new CityEntity();
                        JSONObject city = cityArr.getJSONObject(j);
                        ct.setId(city.getString("id"));
                        ct.setName(city.getString("name"));
                        ct.setFirstLetter(city.getString("firstletter"));
                        // Each city copies its province id and name, so later handlers can rebuild
                        // the province LocationEntity from a CityEntity alone; for example, a city
                        // under province id "3" reports provinceId "3".
                        ct.setProvinceId(pv.getId());
                        ct.setProvinceName(pv.getName());
                        List<DistrictEntity> countyList = new ArrayList<>();
                        JSONArray countyArr = city.optJSONArray("county");
                        if (countyArr != null && countyArr.length() > 0) {
                            for (int k = 0; k < countyArr.length(); k++) {
                                JSONObject country = countyArr.getJSONObject(k);
                                DistrictEntity de = new DistrictEntity();
                                de.setId(country.optString("id"));
                                de.setName(country.optString("name"));
                                de.setFirstLetter(country.optString("firstletter"));
                                countyList.add(de);
                            }
                        }
                        // Every city gets a list, empty when "county" is missing or empty, so the
                        // city tap handler sees size 0 rather than null for such cities.
                        ct.setDistrictList(countyList);
                        clist.add(ct);
                    }
                    pv.setCityList(clist);
                    mDataList.add(pv);
                }
                // setData runs only after the whole parse succeeds. Any exception, including a
                // missing required key, leaves the list without data and shows its error layout
                // instead.
                mLocationList.setData(mDataList);
                autoIntDefaultProvice(mDataList);
            } catch (Exception e) {
                mLocationList.setErrorLayoutVisibility(View.VISIBLE);
            }
        } else {
            // Without React data, externalData is used when non-empty. Otherwise the list loads
            // provinces itself and later reports them through the data-receive listener registered
            // below.
            if (isDatas) {
                mLocationList.setData(externalData);
                autoIntDefaultProvice(externalData);
            } else {
                mLocationList.loadProvince();
            }
        }

        String ptitle = intent.getStringExtra(PROVINCE_TITLE);
        String ctitle = intent.getStringExtra(CITY_TITLE);
        String countryTitle = intent.getStringExtra(COUNTRY_TITLE);
        // Applied here, after the possible URI override above.
        mLocationList.setHideAllProvince(isHideAllProvince);
        mLocationList.setTitle(TextUtils.isEmpty(ptitle) ? PROVINCE_TITLE_NAME : ptitle);
        mLocationCtiyList.setTitle(TextUtils.isEmpty(ctitle) ? CITY_TITLE_NAME : ctitle);
        mLocationCountryList.setTitle(TextUtils.isEmpty(countryTitle) ? COUNTRY_TITLE_NAME : countryTitle);

        // Province taps resolve in this order: province-only reporting, the "gps" entry, the
        // "china" entry, and finally any other province, which opens the city list.
        mLocationList.addProvinceOnItemClickListener(new LocationProvinceListView.ProvinceOnItemClickListener() {
            @Override
            public void onCityList(LocationEntity entity, List<CityEntity> list) {
                // Province-only needs at least one listener; without one, the tap falls through to
                // the type checks. The tapped name is looked up in the list's data. An unmatched
                // name is reported as id "0" with an empty name, after a province_dismatch_status
                // event that records the tapped name.
                if (provinceOnly && (mProvinceCityOnItemClickListener != null || mProvinceCityCountyOnItemClickListener != null)) {
                    LocationEntity locationEntity = mLocationList.findByProvinceName(entity.getName());
                    if(locationEntity == null){
                        locationEntity = new LocationEntity();
                        locationEntity.setId("0");
                        locationEntity.setName("");
                        HashMap<String,String> map = new HashMap<>();
                        map.put("province",entity.getName());
                        UmsAnalytics.postEvent(AHBaseApplication.getContext(),"province_dismatch_status",null,map);
                    }
                    if (mProvinceCityOnItemClickListener != null) {
                        mProvinceCityOnItemClickListener.onProvinceCityOnItem(locationEntity, null);
                    }
                    if (mProvinceCityCountyOnItemClickListener != null) {
                        mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(locationEntity, null, null);
                    }
                    return;
                }

                // The gps entry carries the located city's name. findByCityName maps it to its
                // province and rewrites the entity's id and name in place; without a match the
                // entity keeps its values and the city passed on is null.
                if (TextUtils.equals(entity.getType(), "gps")) {
                    if (mProvinceCityOnItemClickListener == null && mProvinceCityCountyOnItemClickListener == null) {
                        return;
                    }

                    CityEntity ce = mLocationList.findByCityName(entity.getName());
                    if (ce != null) {
                        entity.setId(ce.getProvinceId());
                        entity.setName(ce.getProvinceName());
                    }

                    // With showCountry the located city goes straight to the district list, and a
                    // null city there shows an empty list.
                    if (showCountry) {
                        showCountryList(ce);
                    } else {
                        // Without a district level, the three-argument listener receives an empty
                        // DistrictEntity rather than null.
                        DistrictEntity districtEntity = new DistrictEntity();
                        if (mProvinceCityOnItemClickListener != null) {
                            mProvinceCityOnItemClickListener.onProvinceCityOnItem(entity, ce);
                        }

                        if (mProvinceCityCountyOnItemClickListener != null) {
                            mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(entity, ce, districtEntity);
                        }
                    }
                } else if (TextUtils.equals(entity.getType(), "china")) {
                    if (mProvinceCityOnItemClickListener == null && mProvinceCityCountyOnItemClickListener == null) {
                        return;
                    }

                    // The nationwide entry is reported with a placeholder city whose id and
                    // province id are "0" and whose name and province name are "全国".
                    CityEntity cityEntity = new CityEntity();
                    cityEntity.setId("0");
                    cityEntity.setName("全国");
                    cityEntity.setFirstLetter("");
                    cityEntity.setProvinceId("0");
                    cityEntity.setProvinceName("全国");
                    DistrictEntity districtEntity = new DistrictEntity();
                    if (mProvinceCityOnItemClickListener != null) {
                        mProvinceCityOnItemClickListener.onProvinceCityOnItem(entity, cityEntity);
                    }
                    if (mProvinceCityCountyOnItemClickListener != null) {
                        mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(entity, cityEntity, districtEntity);
                    }
                } else {
                    mLocationCtiyList.clear();
                    mLocationCtiyList.setData(list);
                    mLocationCtiyList.setDefCity(defCity);
                    mLocationCtiyList.setVisibility(View.VISIBLE);
                    mAnimBgView.setVisibility(View.VISIBLE);
                    mAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_in));
                    AnimViews.viewTransSlideFromRight2LeftAinm(mLocationCtiyList, null, null);
                }
            }
        });

        mLocationList.addSearchCityOnItemClickListener(new LocationProvinceListView.SearchCityOnItemClickListener() {
            @Override
            public void onCity(CityEntity cityEntity) {
                if (showCountry) {
                    showCountryList(cityEntity);
                } else if (mProvinceCityOnItemClickListener != null || mProvinceCityCountyOnItemClickListener != null) {
                    LocationEntity le = new LocationEntity();
                    le.setId(cityEntity.getProvinceId());
                    le.setName(cityEntity.getProvinceName());
                    le.setType("normal");
                    DistrictEntity districtEntity = new DistrictEntity();

                    if (mProvinceCityOnItemClickListener != null) {
                        mProvinceCityOnItemClickListener.onProvinceCityOnItem(le, cityEntity);
                    }

                    if (mProvinceCityCountyOnItemClickListener != null) {
                        mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le, cityEntity, districtEntity);
                    }
                }

                // The soft keyboard is hidden after every search pick, whichever branch ran.
                if (mLocationList != null) {
                    mLocationList.isShowKeyBoard(false);
                }
            }
        });

        mLocationCtiyList.addOnItemClickListener(new LocationCityListView.OnItemClickListener() {
            @Override
            public void onItemClick(CityEntity cityEntity) {
                // With showCountry, a city that has districts opens the district list, while a
                // city whose district list is null or empty is reported at once with an empty
                // DistrictEntity.
                if (showCountry) {
                    if (cityEntity.getDistrictList() != null && cityEntity.getDistrictList().size() != 0) {
                        showCountryList(cityEntity);
                    } else {
                        LocationEntity le = new LocationEntity();
                        le.setId(cityEntity.getProvinceId());
                        le.setName(cityEntity.getProvinceName());
                        le.setType("normal");
                        DistrictEntity districtEntity = new DistrictEntity();

                        if (mProvinceCityOnItemClickListener != null) {
                            mProvinceCityOnItemClickListener.onProvinceCityOnItem(le, cityEntity);
                        }

                        if (mProvinceCityCountyOnItemClickListener != null) {
                            mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le, cityEntity, districtEntity);
                        }
                    }
                } else if (mProvinceCityOnItemClickListener != null || mProvinceCityCountyOnItemClickListener != null) {
                    LocationEntity le = new LocationEntity();
                    le.setId(cityEntity.getProvinceId());
                    le.setName(cityEntity.getProvinceName());
                    le.setType("normal");
                    DistrictEntity districtEntity = new DistrictEntity();

                    if (mProvinceCityOnItemClickListener != null) {
                        mProvinceCityOnItemClickListener.onProvinceCityOnItem(le, cityEntity);
                    }

                    if (mProvinceCityCountyOnItemClickListener != null) {
                        mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le, cityEntity, districtEntity);
                    }
                }
            }
        });

        // The city comes from whatever showCountryList last stored with setCityData, and the
        // province is rebuilt from that city's province fields.
        mLocationCountryList.addOnItemClickListener(new LocationCountryListView.OnItemClickListener() {
            @Override
            public void onItemClick(DistrictEntity districtEntity) {
                if (mProvinceCityOnItemClickListener != null || mProvinceCityCountyOnItemClickListener != null) {
                    CityEntity ce = mLocationCountryList.getCityEntity();
                    LocationEntity le = new LocationEntity();
                    le.setId(ce.getProvinceId());
                    le.setName(ce.getProvinceName());
                    le.setType("normal");

                    if (mProvinceCityOnItemClickListener != null) {
                        mProvinceCityOnItemClickListener.onProvinceCityOnItem(le, ce);
                    }

                    if (mProvinceCityCountyOnItemClickListener != null) {
                        mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le, ce, districtEntity);
                    }
                }
            }
        });

        // Provinces loaded by loadProvince arrive here and go through the same default-province
        // check as the other data sources.
        mLocationList.setOnProviceDataReceiveListener(new LocationProvinceListView.OnProviceDataReceiveListener() {
            @Override
            public void onProviceDataReceived(List<ProvinceEntity> data) {


                autoIntDefaultProvice(data);
            }
        });
        mLocationList.showLetterOverlay(getActivity());
        return view;
    }

    /**
     * Read only in onCreateView, so it must be called before the view is created; dataStr uses the
     * "provinces" format parsed there.
     */
    public void setData(boolean useRNDataFlag, String dataStr) {
        mUseRNDataFlag = useRNDataFlag;
        mRNData = dataStr;
    }

    /**
     * Returns at once when defProvice is empty or data is null or empty. Otherwise it scans for
     * the first province whose name equals defProvice, reads that province's city list and stops
     * at that match.
     */
    final void autoIntDefaultProvice(List<ProvinceEntity> data) {
        if (TextUtils.isEmpty(defProvice)) {
            return;
        }

        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            String pName = data.get(i).getName();
            if (defProvice.equals(pName)) {
                List<CityEntity> cityEntityList = data.get(i).getCityList();
                return;
            }
        }
    }

    /**
     * 解析区域文件
     */
    private void parseArea(String data) {
        List<ProvinceEntity> mDataList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(data);
            // Expects a "returncode" plus a "result" object holding "timestamp" and "provinces",
            // and parses only when the code is 0; here every province must have a "citys" array. A
            // non-numeric returncode throws NumberFormatException, which the JSONException handler
            // does not catch.
            int code = Integer.parseInt(object.getString("returncode"));
            if (code == 0) {
                JSONObject result = object.getJSONObject("result");
                long timestamp = result.getLong("timestamp");
                JSONArray provinces = result.getJSONArray("provinces");
                for (int i = 0; i < provinces.length(); i++) {
                    ProvinceEntity pv = new ProvinceEntity();
                    JSONObject data2 = provinces.getJSONObject(i);
                    pv.setId(data2.getString("id"));
                    pv.setName(data2.getString("name"));
                    pv.setFirstLetter(data2.getString("firstletter"));
                    JSONArray cityArr = data2.getJSONArray("citys");
                    List<CityEntity> clist = new ArrayList<>();
                    for (int j = 0; j < cityArr.length(); j++) {
                        CityEntity ct = new CityEntity();
                        JSONObject city = cityArr.getJSONObject(j);
                        ct.setId(city.getString("id"));
                        ct.setName(city.getString("name"));
                        ct.setFirstLetter(city.getString("firstletter"));
                        ct.setProvinceId(pv.getId());
                        ct.setProvinceName(pv.getName());
                        clist.add(ct);
                    }
                    pv.setCityList(clist);
                    mDataList.add(pv);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect only if called before onCreateView, which is the only reader of allCountryFlag.
     */
    public void setAllFlag(boolean flag) {
        allCountryFlag = flag;
    }

    public void setProvinceCityOnItemClickListener(ProvinceCityOnItemClickListener listener) {
        mProvinceCityOnItemClickListener = listener;
    }

    public void setProvinceCityCountyOnItemClickListener(ProvinceCityCountyOnItemClickListener listener) {
        mProvinceCityCountyOnItemClickListener = listener;
    }

    /**
     * This setter and the ones below, up to setCloseAction, forward to the list views directly, so
     * they need the view to exist; before onCreateView, mLocationList is null.
     */
    public void setHideAllProvince(boolean hide) {
        isHideAllProvince = hide;
        mLocationList.setHideAllProvince(isHideAllProvince);
    }

    public void setLocationCity(String gpsCity) {
        mLocationList.setLocationCity(gpsCity);
    }

    public void setNationwide() {
        mLocationList.setNationwide();
    }

    public void startLocationClient() {
        mLocationList.startLocationClient();
    }

    public void setProvinceTitle(String title) {
        mLocationList.setTitle(title);
    }

    public void setCityTitle(String title) {
        mLocationCtiyList.setTitle(title);
    }

    public void setCloseAction(View.OnClickListener action) {
        mLocationList.setCloseAction(action);
    }

    /**
     * 设备返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragment has no key callback of its own, so the host must forward key events here. Back
        // is consumed while an animation runs, or to close the city list before the district list.
        // Any other key, or a back press with neither list open, returns false for the host to
        // handle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAnimRun) {
                return true;
            }

            if (mLocationCtiyList.getVisibility() == View.VISIBLE && !isAnimRun) {
                toAnimCityList();
                return true;
            } else if (mLocationCountryList.getVisibility() == View.VISIBLE && !isAnimRun) {
                hideCountryList();
                return true;
            }
        }
        return false;
    }

    /**
     * 城市列表做动画
     */
    final void toAnimCityList() {
        mAnimBgView.setVisibility(View.VISIBLE);
        // The province list is made visible beneath before the city list slides out to the right;
        // mAnimListener then hides the city list and the backdrop and clears isAnimRun.
        mLocationList.setVisibility(View.VISIBLE);
        mAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_out));
        AnimViews.viewTransSlideFromLeft2RightAnim(mLocationCtiyList, null, mAnimListener);
    }

    /**
     * 显示三级列表
     */
    final void showCountryList(CityEntity cityEntity) {
        // A null city yields an empty district list. The city is also stored with setCityData
        // because district taps read it back to build their report.
        List<DistrictEntity> districtEntities = new ArrayList<>();
        if (cityEntity != null) {
            districtEntities = cityEntity.getDistrictList();
        }
        mLocationCountryList.clear();
        mLocationCountryList.setData(districtEntities);
        mLocationCountryList.setCityData(cityEntity);
        mLocationCountryList.setVisibility(View.VISIBLE);
        mAnimBgView.setVisibility(View.VISIBLE);
        mAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_in));
        AnimViews.viewTransSlideFromRight2LeftAinm(mLocationCountryList, null, null);
    }

    /**
     * 隐藏三级列表
     */
    final void hideCountryList() {
        // mAnimCountryListener hides the list and the backdrop when the slide-out ends; the lists
        // underneath keep their own visibility.
        mAnimBgView.setVisibility(View.VISIBLE);
        mAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_out));
        AnimViews.viewTransSlideFromLeft2RightAnim(mLocationCountryList, null, mAnimCountryListener);
    }

    public void showSearchView(boolean show) {
        // Does nothing before the view exists; otherwise it toggles the list's search layout
        // between VISIBLE and GONE.
        if (mLocationList == null) {
            return;
        }

        if (show) {
            mLocationList.getSearchLayout().setVisibility(View.VISIBLE);
        } else {
            mLocationList.getSearchLayout().setVisibility(View.GONE);
        }
    }

    public void showLocationView(boolean show) {
        // Showing fills the located entry from LocationHelper's current city name; hiding clears
        // the list's location map if there is one.
        if (mLocationList == null) {
            return;
        }

        if (show) {
            mLocationList.setLocationCity(LocationHelper.getInstance().getCurrentCityName());
        } else {
            if (mLocationList.getLocationMap() != null) {
                mLocationList.getLocationMap().clear();
            }
        }
    }

    /**
     * Must be called before onCreateView to enable the React view; the name is the component
     * started in it.
     */
    public void setCustomView(String name) {
        mCustomView = name;
    }

    /**
     * isAnimRun is set when the slide-out starts and cleared only at its end, so a repeat press
     * during the slide is ignored. At the end the city list is hidden, its animation is cleared
     * and the backdrop is hidden.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnimRun = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mLocationList.setVisibility(View.VISIBLE);
            mLocationCtiyList.setVisibility(View.GONE);
            mLocationCtiyList.clearAnimation();
            mAnimBgView.setVisibility(View.GONE);
            isAnimRun = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Same pattern for the district list; it leaves the visibility of the province and city lists
     * as it is.
     */
    private Animation.AnimationListener mAnimCountryListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnimRun = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mLocationCountryList.setVisibility(View.GONE);
            mLocationCountryList.clearAnimation();
            mAnimBgView.setVisibility(View.GONE);
            isAnimRun = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The React surface is told about resume only when the fragment is user-visible; otherwise
        // setUserVisibleHint sends it later.
        if (getUserVisibleHint()) {
            if (mSurfaceStatusNotifier != null) {
                mSurfaceStatusNotifier.notifyOnResume();
            }
        }
        // In GPS mode an analytics event fires on each resume once LocationHelper has a non-empty
        // current city id. pvBegin here pairs with pvEnd in onPause.
        if(isGps && !TextUtils.isEmpty(LocationHelper.getInstance().getCurrentCityId(false))){
            UmsAnalytics.postEventWithShowParams("app_cityselect_bendi", new UmsParams());
        }
        UmsAnalytics.pvBegin("app_city_page_list",null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers becoming visible after already being resumed; before resume, onResume handles the
        // notification instead.
        if (isVisibleToUser && isResumed()) {
            if (mSurfaceStatusNotifier != null) {
                mSurfaceStatusNotifier.notifyOnResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is reported regardless of visibility, so it also follows a resume that was never
        // reported.
        if (mSurfaceStatusNotifier != null) {
            mSurfaceStatusNotifier.notifyOnPause();
        }
        UmsAnalytics.pvEnd("app_city_page_list");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The React application is unmounted from the root view before its manager is destroyed.
        // The manager field is cleared so that a later onDestroyView skips it.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    /**
     * Province-and-city result. The city is null for province-only picks and for a gps entry whose
     * city is not found.
     */
    public interface ProvinceCityOnItemClickListener {
        void onProvinceCityOnItem(LocationEntity entity, CityEntity cityEntity);
    }

    /**
     * Adds the district to the result: an empty DistrictEntity when none was chosen, and null for
     * province-only picks.
     */
    public interface ProvinceCityCountyOnItemClickListener {
        void onProvinceCityCountyOnItem(LocationEntity entity, CityEntity cityEntity, DistrictEntity districtEntity);
    }
}
